/*
 * Returns a widget's hover text only when its config grants target bits, and treats
 * whitespace-only text as none.
 */
package unnamed;

/**
 * The target verb a widget offers (its hover text) when its flags give it a target mask
 * (bits 11 to 16); null otherwise or when the text is blank.
 */
public class WidgetText {

    static String getWidgetText(Widget widget, int unused) {
        // Shifting right by 11 and masking with 63 keeps six bits; for example, config 0x800 gives
        // 1.
        if ((Config.getWidgetConfig(widget, (byte) 0) >> 11 & 63) == 0) {
            return null;
        }
        return widget.hoverText == null || widget.hoverText.trim().isEmpty() ? null : widget.hoverText;
    }
}
