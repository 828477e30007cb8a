/*
 * Holds the config archive and the fonts used for text that names no font.
 */
package unnamed;

public class ArchiveIndex {
    static ClippedRasterizer smallFont;
    static BitmapFont defaultRasterizer;
    static IndexedArchive archive;

    /**
     * Keeps the config archive and makes the small font the one drawn when a definition has none.
     */
    static void setArchive(IndexedArchive configArchive, byte unused) {
        archive = configArchive;
        // Copies the small font as it is now, so smallFont must be set before this is called.
        defaultRasterizer = smallFont;
    }
}
