/*
 * Three shared instances each pair a font key with a minimum zoom, and isVisibleAt compares the
 * current zoom against it.
 */
package unnamed;

/**
 * The world map label sizes. A label shows only from its size's minimum zoom (pixels per tile)
 * upward, so small labels appear when the map is zoomed in.
 */
public class LabelType {

    static final LabelType SMALL = new LabelType(0, 4.0F);
    static final LabelType MEDIUM = new LabelType(1, 2.0F);
    static final LabelType LARGE = new LabelType(2, 0.0F);
    /**
     * An alias of MEDIUM, the same object, not a fourth type.
     */
    static final LabelType DEFAULT = MEDIUM;

    final int fontKey;
    final float minZoom;

    LabelType(int fontKey, float minZoom) {
        this.fontKey = fontKey;
        this.minZoom = minZoom;
    }

    static LabelType[] all(int unused) {
        // Builds a fresh array on each call, so callers may change it without affecting others.
        return new LabelType[] {SMALL, MEDIUM, LARGE};
    }

    boolean isVisibleAt(float zoom, int unused) {
        // At zoom 3.0, MEDIUM (2.0) and LARGE (0.0) show but SMALL (4.0) does not; LARGE shows at
        // every zoom of 0 or more.
        return zoom >= minZoom;
    }
}
