/*
 * Abstract base for records coded to and from packets. It also holds a helper that builds a
 * command packet from text and queues it on the client's packet writer.
 */
package unnamed;

/**
 * A record that reads itself from and writes itself to a packet.
 */
public abstract class WidgetNode {

    abstract void decode(PacketBuffer buffer, int unused);

    abstract void encode(OutBuffer buffer, int unused);

    /**
     * Sends a typed command line to the server as a command packet.
     */
    static void handleCommand(String command, int unused) {
        // The packet is built with the current ArchiveKeys.language.
        PoolNode packet = SlotArray.buildCommand(0, command, ArchiveKeys.language, -1, 0);
        client.packetWriter.queuePacket(packet, (short) 0);
    }
}
