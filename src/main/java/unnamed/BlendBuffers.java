/*
 * Holds one static int array and has no behaviour of its own.
 */
package unnamed;

/**
 * Per-column counts used while blending underlay colours across the scene.
 */
public class BlendBuffers {

    static int[] blendCounts;
}
