package unnamed;

/**
 * The fonts used for menus and overhead text.
 */
public class FontMetrics2 {

    static BitmapFont boldFont;
    static BitmapFont metrics;
}
