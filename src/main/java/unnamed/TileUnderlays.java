/*
 * One array of 4 × 104 × 104 shorts (43,264 entries), allocated when the class loads.
 */
package unnamed;

/**
 * Underlay id of each tile of the loaded scene, by plane, x and y.
 */
public class TileUnderlays {
    static short[][][] underlays = new short[4][104][104];
}
