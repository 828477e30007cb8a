/*
 * A single shared bold font, null until assigned; Game.drawLoadingMessage draws with it.
 */
package unnamed;

public class FontHolder {
    static ClippedRasterizer boldFont;
}
