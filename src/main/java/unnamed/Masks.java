/*
 * Low-bit masks: NIBBLE_MASK is 15 and BYTE_MASK is 255.
 */
package unnamed;

public class Masks {
	static final int NIBBLE_MASK = (int) (Math.pow(2d, 4d) - 1d);
	static final int BYTE_MASK = (int) (Math.pow(2d, 8d) - 1d);
}
