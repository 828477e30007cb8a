/*
 * Codec that moves Long values through PacketBuffer's long write and read calls.
 */
package unnamed;

final class LongCodec implements ValueCodec {
	void writeLong(Long object, PacketBuffer buffer, byte garbage) {
		buffer.writeLong(object);
	}

	public Object read(PacketBuffer buffer, int garbage) {
		return buffer.readLong((byte) -97);
	}

	public void write(Object value, PacketBuffer buffer, int garbage) {
		writeLong((Long) value, buffer, (byte) 1);
	}

}
