/*
 * Groups separate static fields and one setter under one class; the only fixed data is the code
 * page table.
 */
package unnamed;

/**
 * Shared client state kept under this name: the font archive, head-icon and hitmark sprites,
 * the scene's tile shape and orientation grids, the root interface id, and the Windows-1252 table
 * for bytes 128 to 159 (0 where the code page defines no character).
 */
public class HitmarkSprites {

    /**
     * Entry i is the character for byte 128 + i, so the 32 entries cover bytes 128..159.
     */
    static final char[] cp1252Table = {'\u20ac', 0, '\u201a', '\u0192', '\u201e', '\u2026', '\u2020', '\u2021',
            '\u02c6', '\u2030', '\u0160', '\u2039', '\u0152', 0, '\u017d', 0, 0, '\u2018', '\u2019', '\u201c',
            '\u201d', '\u2022', '\u2013', '\u2014', '\u02dc', '\u2122', '\u0161', '\u203a', '\u0153', 0, '\u017e',
            '\u0178'};
    static ResourceLoader3 fontMetrics;
    static Bundle[] headIconsHint;
    static Bundle[] hitmarkIcons;
    static byte[][][] tileShapes;
    /**
     * Starts true until setVisible changes it.
     */
    static boolean visible = true;

    static void setVisible(boolean value, int unused) {
        visible = value;
    }
}
