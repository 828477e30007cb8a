/*
 * Wraps Integer.parseInt, which accepts an optional sign and throws NumberFormatException for
 * empty text, non-digit text or text outside the int range.
 */
package unnamed;

public class NumberText {

    /**
     * The decimal value of text, which the caller has already checked is a whole number.
     */
    static int indexOfNewline(String text, int unused) {
        return Integer.parseInt(text);
    }
}
