/*
 * Codec that moves Integer values through PacketBuffer's int write and read calls.
 */
package unnamed;

final class IntegerCodec implements ValueCodec {

	void writeInt(Integer value, PacketBuffer buffer, int garbage) {
		buffer.writeInt(value, (byte) 46);
	}

	public void write(Object value, PacketBuffer buffer, int garbage) {
		writeInt((Integer) value, buffer, -1706069282);
	}

	public Object read(PacketBuffer buffer, int garbage) {
		return buffer.readInt((byte) -66);
	}

}
