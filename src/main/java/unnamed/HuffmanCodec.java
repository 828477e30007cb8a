/*
 * The constructor assigns canonical codes from the length table once. encode then packs the codes
 * of a byte run into a destination array bit by bit, most significant bit first. formatInt is a
 * separate decimal formatter that passes straight to Widget.toRadix.
 */
package unnamed;

/**
 * Huffman code for chat text, built from the code length of each of the 256 byte values (0 when
 * a value has no code). Codes are canonical: shorter codes first, equal lengths in byte order.
 */
public class HuffmanCodec {

    final int[] codes;
    final byte[] lengths;

    public HuffmanCodec(byte[] lengths) {
        this.lengths = lengths;
        this.codes = new int[lengths.length];
        int code = 0;
        // Within each length, codes count up in symbol order, and the shift after each length
        // makes the next length's codes start past all shorter ones. Lengths 1, 2, 2 for a, b, c
        // give a = 0, b = 10, c = 11.
        for (int length = 1; length <= 32; length++) {
            for (int symbol = 0; symbol < lengths.length; symbol++) {
                if (lengths[symbol] == length) {
                    codes[symbol] = code++;
                }
            }
            code <<= 1;
        }
    }

    /**
     * Writes the codes of src[srcOffset..srcOffset+length) to dest from destOffset, high bit
     * first, and returns the number of bytes used. The last byte is padded with zero bits.
     */
    public int encode(byte[] src, int srcOffset, int length, byte[] dest, int destOffset, byte unused) {
        // The bit position is a long so that destOffset * 8 cannot overflow an int.
        long bitPos = (long) destOffset << 3;
        for (int i = srcOffset; i < srcOffset + length; i++) {
            int symbol = src[i] & 255;
            // A symbol of length 0 adds no bits at all.
            int size = lengths[symbol];
            int code = codes[symbol];
            for (int bit = size - 1; bit >= 0; bit--) {
                int index = (int) (bitPos >> 3);
                // Each destination byte is zeroed when its first bit is written, so earlier
                // contents never mix into the output.
                if ((bitPos & 7) == 0) {
                    dest[index] = 0;
                }
                if ((code >>> bit & 1) != 0) {
                    dest[index] |= (byte) (0x80 >>> (int) (bitPos & 7));
                }
                bitPos++;
            }
        }
        // Rounds the bit count up to whole bytes: 9 bits written from offset 0 return 2.
        return (int) ((bitPos + 7 >> 3) - destOffset);
    }

    /**
     * The number in decimal; with sign set, a value of zero or more gets a leading '+'.
     */
    static String formatInt(int value, boolean sign, short unused) {
        return Widget.toRadix(value, 10, sign, (byte) 0);
    }
}
