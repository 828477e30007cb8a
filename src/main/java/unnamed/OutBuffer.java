/*
 * Adds only a constructor that passes capacity to PacketBuffer; the static z has nothing to do
 * with the buffer.
 */
package unnamed;

/**
 * An outgoing packet buffer; also holds the z of the scene camera for the current frame.
 */
public class OutBuffer extends PacketBuffer {
    static int z;

    OutBuffer(int capacity) {
        super(capacity);
    }
}
