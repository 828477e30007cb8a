/*
 * Shared static buffers: two 128 by 128 grids and two 4096-entry arrays allocated at class load;
 * sortIndex is not allocated here.
 */
package unnamed;

public class PathBuffers {
    static int[][] tileHeights = new int[128][128];
    static int[] sortKeys;
    static int[][] tileFlags = new int[128][128];
    static int cursor;
    static int[] sortValues;
    static int[] sortIndex;
    static int loadCount;

    static {
        sortKeys = new int[4096];
        sortValues = new int[4096];
    }
}
