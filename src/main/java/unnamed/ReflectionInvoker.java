/*
 * Maps a widget action number to one of ten packet types and queues a packet holding the widget
 * id, slot and item id on the client's packet writer.
 */
package unnamed;

/**
 * Sends the packet of a widget action 1 to 10 (one packet type per action): the widget id, the
 * child slot and the item id, 8 bytes.
 */
public class ReflectionInvoker {

    /**
     * Action n uses entry n - 1, so action 1 sends type13 and action 10 sends type97.
     */
    static final MessageType[] ACTION_TYPES = {MessageType.type13, MessageType.type23, MessageType.type25,
            MessageType.type27, MessageType.type29, MessageType.type32, MessageType.type51, MessageType.type67,
            MessageType.type81, MessageType.type97};

    static void sendActionPacket(int op, int widgetId, int slot, int itemId, String target, int unused) {
        // Actions outside 1 to 10 send nothing.
        if (op < 1 || op > ACTION_TYPES.length) {
            return;
        }
        PoolNode packet = PacketFactory.create(ACTION_TYPES[op - 1], client.packetWriter.cipher, (byte) 0);
        // Field sizes are 4 + 2 + 2 bytes. The target string is not written.
        packet.scene.writeInt(widgetId, (byte) 0);
        packet.scene.writeShort(slot, 0);
        packet.scene.writeShort(itemId, 0);
        client.packetWriter.queuePacket(packet, (short) 0);
    }
}
