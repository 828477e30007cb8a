package unnamed;

/**
 * Marks the classes that draw 2D overlays over the 3D scene.
 */
public interface OverlayDrawer {
}
