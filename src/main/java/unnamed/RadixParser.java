/*
 * Checks, without building a value, whether a char sequence is an int in a radix from 2 to 36 that
 * does not overflow. Negative input accumulates downward, so -2147483648 in radix 10 passes.
 */
package unnamed;

public class RadixParser extends Linkable {

	static Widget stringCache;

	static {
		new EntryCache(64);
	}

	/**
	 * A sign alone or an empty sequence returns false; letters of either case map to 10 through
	 * 35.
	 */
	static boolean isValidRadixInt(CharSequence seq, int radix, boolean allowSign, int dummy) {
		if (radix >= 2 && radix <= 36) {
			int offset = 0;
			boolean validChar = false;
			int accumulator = 0;
			int seqLen = seq.length();

			for (int index = 0; index < seqLen; ++index) {
				int currentChar = seq.charAt(index);
				if (0 == index) {
					if (45 == currentChar) {
						offset = 1;
						continue;
					}

					if (currentChar == 43 && allowSign) {
						continue;
					}
				}

				if (currentChar >= '0' && currentChar <= '9') {
					currentChar -= 48;
				} else if (currentChar >= 'A' && currentChar <= 'Z') {
					currentChar -= 55;
				} else {
					if (currentChar < 'a' || currentChar > 'z') {
						return false;
					}

					currentChar -= 'W';
				}

				if (currentChar >= radix) {
					return false;
				}

				if (0 != offset) {
					currentChar = -currentChar;
				}

				// overflow check
				int newAccum = radix * accumulator + currentChar;
				// In radix 10, 214748364 then 8 wraps to -2147483648, and dividing back gives
				// -214748364, so the check fails.
				if (newAccum / radix != accumulator) {
					return false;
				}

				accumulator = newAccum;
				validChar = true;
			}

			return validChar;
		} else {
			throw new IllegalArgumentException("" + radix);
		}
	}
}
