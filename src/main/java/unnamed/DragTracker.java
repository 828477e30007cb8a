/*
 * A single static slot shared by all code; there is no per-instance state.
 */
package unnamed;

/**
 * The widget being dragged, or null.
 */
public class DragTracker {

    static Widget draggedWidget;
}
