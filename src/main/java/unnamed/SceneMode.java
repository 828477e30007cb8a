/*
 * Wraps a label placement id and carries static helpers: an integer division, one reset that
 * empties SpotDefinition's result and model caches, and another that empties all four of Widget's
 * caches.
 */
package unnamed;

/**
 * How a world map label is placed against its anchor (see ChunkRenderer.horizontalOffset). Also
 * empties the spot and interface caches.
 */
public class SceneMode {

    final int id;

    SceneMode(int id) {
        this.id = id;
    }

    /**
     * The caller has already added half the divisor to the dividend, so this rounds to nearest.
     */
    static int divideRounded(int dividend, int divisor, short unused) {
        return dividend / divisor;
    }

    static void resetGroups(int unused) {
        SpotDefinition.resultCache.clear();
        SpotDefinition.modelCache.clear();
    }

    static void resetPanels(int unused) {
        Widget.clippedCache.clear();
        Widget.regionCache.clear();
        Widget.bundleCache.clear();
        Widget.modelCache.clear();
    }
}
