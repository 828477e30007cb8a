/*
 * Codec that moves Strings through PacketBuffer's C-string write and read calls.
 */
package unnamed;

final class StringCodec implements ValueCodec {

	void writeString(String value, PacketBuffer buffer, byte garbage) {
		buffer.writeCString(value, (byte) 57);
	}

	public Object read(PacketBuffer buffer, int garbage) {
		return buffer.readCString(262864078);
	}

	public void write(Object value, PacketBuffer buffer, int garbage) {
		writeString((String) value, buffer, (byte) -8);
	}

}
