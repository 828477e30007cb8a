/*
 * Holds the client's font keys as shared constants, plus two static globals: a world map loader
 * and a drawing switch.
 */
package unnamed;

/**
 * The fonts the client loads at start, each found by its name in the sprite and font archives.
 * The name of each is a placeholder until the archive's font names are known.
 */
public class WidgetIds {
    static final WidgetIds smallFontKey = new WidgetIds("small_font");
    static final WidgetIds mediumFontKey = new WidgetIds("medium_font");
    static final WidgetIds boldFontKey = new WidgetIds("bold_font");
    /**
     * This is the same instance as smallFontKey, so identity comparisons with either one match.
     */
    static final WidgetIds fontId = smallFontKey;
    static ResourceLoader3 worldMap;
    /**
     * Starts true; setDrawing overwrites it.
     */
    static boolean drawing = true;
    final String name;

    WidgetIds(String name) {
        this.name = name;
    }

    /**
     * Builds a fresh array on every call, so callers may reorder or overwrite it without touching
     * the constants.
     */
    static WidgetIds[] fontKeys(int unused) {
        return new WidgetIds[]{smallFontKey, mediumFontKey, boldFontKey};
    }

    static void setDrawing(boolean drawing, int unused) {
        WidgetIds.drawing = drawing;
    }
}
