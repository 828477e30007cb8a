/*
 * One static array with no behavior, filled and read by region loading.
 */
package unnamed;

/**
 * Raw map bytes of the regions being loaded, in the order of LandFileTable.landscapeIds.
 */
public class MapBlobStore {
    static byte[][] mapData;
}
