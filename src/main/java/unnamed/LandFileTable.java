/*
 * A static id array shared by the region loading code; it has no behavior.
 */
package unnamed;

/**
 * Landscape file group ids of the regions being loaded, in load order.
 */
public class LandFileTable {
    static int[] landscapeIds;
}
