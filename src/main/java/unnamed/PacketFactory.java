/*
 * Update entries work in two steps: readFrom fills the entry from a packet, and writeTo later
 * applies it to a target. create takes a node from HttpLoader's pool and gives it a new buffer
 * sized for the type. The buffer is keyed to the cipher, and the opcode is written first so the
 * payload follows it.
 */
package unnamed;

/**
 * An update entry that reads itself from a packet and applies itself to an UpdateTarget. Also
 * builds outgoing packets.
 */
public abstract class PacketFactory {

    abstract void readFrom(PacketBuffer buffer, int unused);

    abstract void writeTo(UpdateTarget target, int unused);

    /**
     * A pooled packet node for type whose buffer starts with the opcode, masked by cipher. The
     * buffer fits the type's fixed payload, or 255 bytes after a length byte (weight -1), or up to
     * 5000 bytes after a length short (weight -2).
     */
    static PoolNode create(MessageType type, StreamCipher cipher, byte unused) {
        PoolNode node = HttpLoader.obtainNode((byte) 0);
        node.link = type;
        // slot records the type's weight: -1, -2 or a fixed size.
        node.slot = type.weight;
        int size;
        if (type.weight == -1) {
            // 260 covers 1 opcode byte, 1 length byte and up to 255 payload bytes, with 3 bytes to
            // spare.
            size = 260;
        } else if (type.weight == -2) {
            size = 5000;
        } else {
            // The fixed payload plus the opcode byte, so weight 4 gives 5.
            size = type.weight + 1;
        }
        node.scene = new BitBuffer(size);
        node.scene.setKeyStream(cipher, 0);
        node.scene.writeByte2(type.code, 0);
        node.xPos = 0;
        return node;
    }

    /**
     * True when bit 20 of a widget's config is set: the widget accepts dragged widgets.
     */
    static boolean matches(int config, int unused) {
        // For example, config 1048576 (1 << 20) gives true and 1048575 gives false.
        return (config >> 20 & 1) != 0;
    }
}
