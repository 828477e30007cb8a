/*
 * Tells whether a character can be drawn: ASCII from space to tilde, or Latin-1 from 0xA0 to 0xFF.
 */
package unnamed;

public class CharFilter {

    /**
     * Visible ASCII and the visible Latin-1 range; control characters are not printable.
     */
    static boolean isPrintable(char c, int unused) {
        return c >= ' ' && c <= '~' || c >= '\u00a0' && c <= '\u00ff';
    }
}
