/*
 * Plain holder of buffer position, bit and length fields, plus two static integers.
 */
package unnamed;

public class ByteBuffer3 {

	int limit;
	int bitPos;
	int bitOffset;
	int mark;
	byte[] outBuffer;

	byte[] data;
	int offset;
	int bitCount;
	int length;

	static int hashBase;
	static int timeLimit;

	ByteBuffer3() {
	}

}
