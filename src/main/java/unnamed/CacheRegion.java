/*
 * Plain holder: the slot address goes in, and the resolved model fields are written back into it.
 */
package unnamed;

/**
 * A scene object looked up by tile: kind picks the wall, decoration, game object or ground
 * decoration slot of tile (tileX, tileY) on plane, and QComparator.resolveRegion fills modelId
 * (-1 for none), objectIndex and objectType from what the scene holds there.
 */
public class CacheRegion {
    int kind;
    int plane;
    int tileX;
    int tileY;
    /**
     * Starts at -1, so an unresolved lookup reads as no model.
     */
    int modelId = -1;
    int objectIndex;
    int objectType;
}
