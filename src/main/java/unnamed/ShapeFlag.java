/*
 * Wraps an int value and has two preset instances; its static helper tests one bit of an int.
 */
package unnamed;

public class ShapeFlag {

	static final ShapeFlag ZERO_FLAG = new ShapeFlag(0);

	static final ShapeFlag ONE_FLAG = new ShapeFlag(1);

	final int value;

	static MidiSynthesizer sharedCache;

	/**
	 * The shift is 1 + bit, so bit 0 tests bit 1 of value.
	 */
	public static boolean isBitSet(int value, int bit, byte unused) {
		return 0 != (value >> 1 + bit & 1);
	}

	ShapeFlag(int value) {
		this.value = value;
	}

}
