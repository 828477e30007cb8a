/*
 * Accepts only the ASCII digits '0' to '9'; other Unicode digits give false.
 */
package unnamed;

public class DigitChecker {

    static boolean isDigit(char c, int unused) {
        return c >= '0' && c <= '9';
    }
}
