/*
 * Counts the set bits of an int by summing bit pairs, then nibbles, then bytes.
 */
package unnamed;

public class BitCount {

	public static int bitCount(int value, int ignored) {
		value = (value & 0x55555555) + (value >>> 1 & 0x55555555);
		value = (value >>> 2 & 0x33333333) + (value & 0x33333333);
		value = (value >>> 4) + value & 0xf0f0f0f;
		value += value >>> 8;
		value += value >>> 16;
		return value & 0xff;
	}
}
