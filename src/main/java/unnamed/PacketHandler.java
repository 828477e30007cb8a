package unnamed;

/**
 * A page of a table read as opcodes: read hands each nonzero opcode to update until a 0 ends
 * the stream.
 */
public abstract class PacketHandler extends PageRef {
    final int id;

    PacketHandler(int id) {
        this.id = id;
    }

    abstract void update(PacketBuffer buffer, int opcode, int unused);

    void read(PacketBuffer buffer, byte unused) {
        while (buffer.pos < buffer.buf.length) {
            int opcode = buffer.readUByte((byte) 0);
            if (opcode == 0) {
                return;
            }
            update(buffer, opcode, 0);
        }
    }
}
