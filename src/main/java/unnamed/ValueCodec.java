/*
 * Contract for writing one value to, and reading it from, a PacketBuffer.
 */
package unnamed;

public interface ValueCodec {

	void write(Object value, PacketBuffer buffer, int unused);

	Object read(PacketBuffer buffer, int unused);

}
