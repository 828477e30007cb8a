/*
 * Holds the config, animation and skeleton archives set by setArchives. It also maps ligature
 * characters to their second letter and turns decoded tile flags into collision after the regions
 * of a map are read. build must follow the region decoding that fills the tile arrays.
 */
package unnamed;

public class LocLoader {
    static IndexedArchive configArchive;
    static IndexedArchive animationArchive;
    static IndexedArchive skeletonArchive;

    static void setArchives(IndexedArchive config, IndexedArchive animations,
                            IndexedArchive skeletons, int unused) {
        configArchive = config;
        animationArchive = animations;
        skeletonArchive = skeletons;
    }

    /**
     * Replaces only the config archive; the other two keep their values.
     */
    static void setArchives(IndexedArchive config, int unused) {
        configArchive = config;
    }

    /**
     * The second letter that a ligature stands for (the e of \u00e6 or \u0153, the s of
     * \u00df), or 0 when c stands for one letter.
     */
    static char normalize(char c, int unused) {
        // Upper-case ligatures give an upper-case letter and lower-case ones a lower-case letter.
        switch (c) {
            case '\u00c6':
            case '\u0152':
                return 'E';
            case '\u00e6':
            case '\u0153':
                return 'e';
            case '\u00df':
                return 's';
            default:
                return 0;
        }
    }

    /**
     * Gives the scene the tile heights just decoded, blocks the collision tiles that the tile
     * flags mark as solid (bit 1), and opens for walking (clears bit 24) the tiles that have
     * ground. A tile under a bridge (bit 2 on plane 1) blocks the plane below instead.
     */
    static void build(CollisionMap2 scene, CollisionMap[] collisionMaps, int unused) {
        scene.heights = ClientLoader.tileHeights;
        for (int plane = 0; plane < 4; plane++) {
            for (int x = 0; x < 104; x++) {
                for (int y = 0; y < 104; y++) {
                    // The bridge test always reads plane 1's flags, whichever plane is being
                    // built.
                    int mapPlane = plane;
                    if ((ClientLoader.tileBlockFlags[1][x][y] & 2) == 2) {
                        mapPlane--;
                    }
                    // A bridge tile on plane 0 has no plane below, so it adds nothing; a bridge
                    // tile on plane 2 marks collision map 1.
                    if (mapPlane < 0) {
                        continue;
                    }
                    if ((ClientLoader.tileBlockFlags[plane][x][y] & 1) == 1) {
                        collisionMaps[mapPlane].markImpassable(x, y, (byte) 0);
                    }
                    if (TileUnderlays.underlays[plane][x][y] != 0 || ClientLoader.tileOverlays[plane][x][y] != 0) {
                        collisionMaps[mapPlane].clearFlags(x, y, 16777216, 0);
                    }
                }
            }
        }
    }
}
