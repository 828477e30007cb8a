/*
 * read loops until opcode 0, so an entry may repeat opcodes and the last one wins. Opcode 2 reads
 * with the type set by opcode 1, so 1 must come before 2 in the data. present records that opcode
 * 2 was read even when the decoded value is null.
 */
package unnamed;

/**
 * One entry of a config table served by PageCache: the type of its value and, when set, the value.
 * The entry is read as opcodes ending at 0: 1 gives the type id, 2 a value of that type; other
 * opcodes go to update.
 */
public abstract class PageRef {

    int id;
    VarType definition;
    Object value;
    boolean present;

    PageRef() {
    }

    PageRef(int id) {
        this.id = id;
    }

    void read(PacketBuffer buffer, byte unused) {
        while (true) {
            int opcode = buffer.readUByte((byte) 0);
            if (opcode == 0) {
                return;
            }
            if (opcode == 1) {
                definition = CodecRegistry.forId(buffer.readUByte((byte) 0), 0);
            } else if (opcode == 2) {
                value = definition.readValue(buffer, 0);
                present = true;
            } else {
                // update must consume exactly its opcode's bytes, because the loop reads the next
                // opcode from wherever the buffer is left.
                update(buffer, opcode, 0);
            }
        }
    }

    abstract void update(PacketBuffer buffer, int opcode, int unused);

    boolean isPresent(short unused) {
        // present, not value != null, tells a value that was set apart from none.
        return present;
    }

    Object getValue(byte unused) {
        return value;
    }
}
