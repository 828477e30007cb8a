package unnamed;

/**
 * The font used for overhead text.
 */
public class FontMetrics2 {

    static BitmapFont metrics;
}
