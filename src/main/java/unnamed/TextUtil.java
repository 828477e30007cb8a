/*
 * Parses a signed integer in any radix straight from a CharSequence, rejecting bad digits and
 * overflow.
 */
package unnamed;

public class TextUtil {

    /**
     * Parses text as an integer in the given radix (2-36), with the rules of
     * RadixParser.isValidRadixInt: a leading minus is always allowed, a leading plus only with
     * allowSign. Text that the validator rejects throws NumberFormatException.
     */
    static int indexOf(CharSequence text, int radix, boolean allowSign, byte unused) {
        if (radix < 2 || radix > 36) {
            throw new IllegalArgumentException("" + radix);
        }
        boolean negative = false;
        boolean anyDigit = false;
        int value = 0;
        int length = text.length();
        for (int index = 0; index < length; ++index) {
            char c = text.charAt(index);
            // Only the first character may be a sign; a sign anywhere else fails as a non-digit,
            // and a lone sign fails below because no digit was seen.
            if (index == 0) {
                if (c == '-') {
                    negative = true;
                    continue;
                }
                if (c == '+' && allowSign) {
                    continue;
                }
            }
            int digit;
            if (c >= '0' && c <= '9') {
                digit = c - '0';
            } else if (c >= 'A' && c <= 'Z') {
                digit = c - 'A' + 10;
            } else if (c >= 'a' && c <= 'z') {
                digit = c - 'a' + 10;
            } else {
                throw new NumberFormatException();
            }
            // Letters map past 9 in either case, so in radix 16 both 'f' and 'F' are 15, and 'g'
            // (16) throws.
            if (digit >= radix) {
                throw new NumberFormatException();
            }
            // Digits accumulate negatively after a minus, so Integer.MIN_VALUE parses.
            int next = value * radix + (negative ? -digit : digit);
            // Overflow shows as a result that no longer divides back to value. In radix 10,
            // 214748364 followed by 8 wraps to a negative number and throws, while after a minus
            // the same digits reach -2147483648 exactly.
            if (next / radix != value) {
                throw new NumberFormatException();
            }
            value = next;
            anyDigit = true;
        }
        if (!anyDigit) {
            throw new NumberFormatException();
        }
        return value;
    }
}
