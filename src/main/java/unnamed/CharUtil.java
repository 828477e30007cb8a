/*
 * Tests for ASCII digits and letters only; accented Latin-1 letters give false.
 */
package unnamed;

public class CharUtil {

    static boolean isAlphanumeric(char c, int unused) {
        return c >= '0' && c <= '9' || c >= 'A' && c <= 'Z' || c >= 'a' && c <= 'z';
    }
}
