/*
 * Both methods clear the entity count and hit flag, so each pick starts empty. reset also turns
 * viewport picking off; handleSelect turns it on and stores the pointer in view-relative pixels.
 */
package unnamed;

/**
 * The mouse point used to pick objects in the 3D view (kept in MiscUtil).
 */
public class Selection {

    static void reset(short unused) {
        MiscUtil.isInViewport = false;
        MiscUtil.entityCount = 0;
        MiscUtil.hasEntity = false;
    }

    /**
     * Starts picking at the pointer, taken relative to the view's top-left (left, top).
     */
    static void handleSelect(int pointerX, int pointerY, int left, int top, int unused) {
        MiscUtil.mouseX = pointerX - left;
        MiscUtil.mouseY = pointerY - top;
        MiscUtil.isInViewport = true;
        MiscUtil.entityCount = 0;
        MiscUtil.hasEntity = false;
    }
}
