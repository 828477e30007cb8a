/*
 * Holds the integer validators and the parsers to the same edges: the full signed 32-bit range, a
 * lone sign, stray characters, radix limits and case-insensitive hex digits.
 */
package unnamed;

import static org.junit.jupiter.api.Assertions.*;

import org.junit.jupiter.api.Test;

class TextParsingTest {

    @Test
    void validatesLikeTheParserAccepts() {
        assertTrue(GeneralUtil.isValidInteger("-2147483648", 0));
        // One past Integer.MAX_VALUE is refused, although Integer.MIN_VALUE, the negative of that
        // same magnitude, is accepted above.
        assertFalse(GeneralUtil.isValidInteger("2147483648", 0));
        assertFalse(GeneralUtil.isValidInteger("-", 0));
        assertFalse(GeneralUtil.isValidInteger("12a", 0));
        assertTrue(RadixParser.isValidRadixInt("ff", 16, true, 0));
        // Radix 37 is beyond Character.MAX_RADIX, and the test expects an exception rather than a
        // false answer.
        assertThrows(IllegalArgumentException.class, () -> RadixParser.isValidRadixInt("1", 37, true, 0));
    }

    @Test
    void parsesDecimalThroughPolynomial() {
        assertEquals(42, Polynomial.indexOfNewline("42", 0));
        assertEquals(-17, Polynomial.indexOfNewline("-17", 0));
        assertEquals(9, Polynomial.indexOfNewline("+9", 0));
        assertEquals(Integer.MIN_VALUE, Polynomial.indexOfNewline("-2147483648", 0));
    }

    @Test
    void parserRejectsWhatTheValidatorRejects() {
        assertThrows(NumberFormatException.class, () -> TextUtil.indexOf("2147483648", 10, true, (byte) 0));
        assertThrows(NumberFormatException.class, () -> TextUtil.indexOf("", 10, true, (byte) 0));
        // With the boolean argument false, a leading plus sign makes the input invalid.
        assertThrows(NumberFormatException.class, () -> TextUtil.indexOf("+1", 10, false, (byte) 0));
        assertThrows(NumberFormatException.class, () -> TextUtil.indexOf("19", 8, true, (byte) 0));
        assertEquals(255, TextUtil.indexOf("Ff", 16, true, (byte) 0));
    }
}
