package unnamed;

/**
 * Marks the outgoing packet types.
 */
public interface PacketDescriptor {
}
