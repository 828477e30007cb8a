/*
 * Extends PacketBuffer with byte reads and writes masked by a StreamCipher key stream, plus a
 * bit-level read cursor. Each masked read subtracts the next key from the stored byte and each
 * write adds it, so a key stream must be set through setKeyStream or setKeys first. Bit reads are
 * bracketed by beginBitAccess and endBitAccess, which convert between pos and bitOffset.
 */
package unnamed;

public class BitBuffer extends PacketBuffer {

	int bitOffset;
	StreamCipher keyStream;
	/**
	 * Entry n keeps the low n bits, so index 32 is all ones.
	 */
	static final int[] BIT_MASKS = new int[] { 0, 1, 3, 7, 15, 31, 63, 127, 255, 511, 1023, 2047, 4095, 8191, 16383, 32767, 65535, 131071, 262143, 524287, 1048575, 2097151, 4194303, 8388607, 16777215, 33554431, 67108863, 134217727, 268435455, 536870911, 1073741823, Integer.MAX_VALUE, -1 };
	protected static boolean enabled;

	public void readBytes(byte[] dest, int offset, int length, byte unused) {
		for (int i = 0; i < length; ++i) {
			dest[i + offset] = (byte) (this.buf[++this.pos - 1] - this.keyStream.nextKey((byte) -88));
		}
	}

	public void setKeyStream(StreamCipher keyStream, int unused) {
		this.keyStream = keyStream;
	}

	public void setKeys(int[] keys, int unused) {
		this.keyStream = new StreamCipher(keys);
	}

	public int readUnsignedByte(byte unused) {
		return this.buf[++this.pos - 1] - this.keyStream.nextKey((byte) -1) & 255;
	}

	public boolean peekIsLarge(int unused) {
		return (this.buf[this.pos] - this.keyStream.peekKey(-309498745) & 255) >= 128;
	}

	public void writeByte2(int value, int unused) {
		this.buf[++this.pos - 1] = (byte) (value + this.keyStream.nextKey((byte) -93));
	}

	public void beginBitAccess(int unused) {
		this.bitOffset = this.pos * 8;
	}

	public void endBitAccess(int unused) {
		this.pos = (7 + this.bitOffset) / 8;
	}

	public BitBuffer(int size) {
		super(size);
	}

	public int readBits(int count, int unused) {
		// Reads most significant bit first: with bitOffset 5 and count 6, the low 3 bits of byte 0
		// become the top bits, then byte 1 is shifted right 5 and masked to 3 bits.
		int byteIndex = this.bitOffset >> 3;
		int bitsLeftInByte = 8 - (this.bitOffset & 7);
		int result = 0;
		this.bitOffset += count;
		for (; count > bitsLeftInByte; bitsLeftInByte = 8) {
			result += (this.buf[byteIndex++] & BIT_MASKS[bitsLeftInByte]) << count - bitsLeftInByte;
			count -= bitsLeftInByte;
		}
		if (bitsLeftInByte == count) {
			result += this.buf[byteIndex] & BIT_MASKS[bitsLeftInByte];
		} else {
			result += this.buf[byteIndex] >> bitsLeftInByte - count & BIT_MASKS[count];
		}
		return result;
	}

	public int readSmart(byte unused) {
		int first = this.buf[++this.pos - 1] - this.keyStream.nextKey((byte) -24) & 255;
		// Below 128 one byte is the value; otherwise the top bit is dropped and a second byte
		// appended, giving up to 32767.
		return first < 128 ? first : (first - 128 << 8) + (this.buf[++this.pos - 1] - this.keyStream.nextKey((byte) -26) & 255);
	}

	public int bitsRemaining(int length, int unused) {
		return length * 8 - this.bitOffset;
	}

}
