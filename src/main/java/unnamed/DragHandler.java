/*
 * Holds the one widget its drags refer to, fixed when the handler is built.
 */
package unnamed;

/**
 * The drag handler of a text field widget: dragging marks the widget as the one being dragged.
 */
public class DragHandler {

    final Widget widget;

    DragHandler(Widget widget) {
        this.widget = widget;
    }
}
