/*
 * Static selection values plus, per instance, the widget it belongs to; selectedSlot starts at -1.
 */
package unnamed;

/**
 * The selected inventory slot; as an instance, the click handler of a text field widget, which
 * gives the field keyboard focus.
 */
public class SelectionHolder {

    static int selectedSlot = -1;
    static int altYaw;
    final Widget widget;

    SelectionHolder(Widget widget) {
        this.widget = widget;
    }
}
