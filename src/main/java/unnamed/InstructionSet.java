/*
 * The constructor reads a frame's bytes with two cursors over the same array: one walks the flag
 * bytes, the other the values after them. It keeps only slots that carry data and exist in the
 * group.
 */
package unnamed;

/**
 * One animation frame: the transforms it applies, each a slot of its ParamGroup with x, y and z
 * values.
 *
 * Layout: the group key (ushort), the slot count (byte), one flags byte per slot (1 x, 2 y, 4 z
 * present; 0 leaves the slot out), then the present values as signed smarts. A missing value is
 * 128 for scale slots (type 3) and 0 otherwise.
 */
public class InstructionSet {
    final ParamGroup group;
    int count;
    int[] slots;
    int[] deltaX;
    int[] deltaY;
    int[] deltaZ;
    boolean hasSpecialEntry;

    InstructionSet(byte[] data, ParamGroup group) {
        this.group = group;
        PacketBuffer flagsBuf = new PacketBuffer(data);
        // Bytes 0 and 1 are the group key, which this constructor does not read; byte 2 is the
        // slot count, and the flags follow from byte 3.
        flagsBuf.pos = 2;
        int slotCount = flagsBuf.readUByte((byte) 0);
        PacketBuffer values = new PacketBuffer(data);
        // Values start right after the flag bytes: with 2 slots, the flags are bytes 3 and 4 and
        // the values begin at 5.
        values.pos = 3 + slotCount;
        slots = new int[slotCount];
        deltaX = new int[slotCount];
        deltaY = new int[slotCount];
        deltaZ = new int[slotCount];
        for (int slot = 0; slot < slotCount; slot++) {
            int flags = flagsBuf.readUByte((byte) 0);
            // Skipped slots leave no hole, because count only grows for kept slots and only the
            // first count entries of each array are filled. Slots past group.count can only come
            // after all valid ones, so leaving their values unread cannot shift later reads.
            if (flags == 0 || slot >= group.count) {
                continue;
            }
            int missing = group.types[slot] == 3 ? 128 : 0;
            slots[count] = slot;
            deltaX[count] = (flags & 1) != 0 ? values.readSmartOffsetByte((byte) 0) : missing;
            deltaY[count] = (flags & 2) != 0 ? values.readSmartOffsetByte((byte) 0) : missing;
            deltaZ[count] = (flags & 4) != 0 ? values.readSmartOffsetByte((byte) 0) : missing;
            hasSpecialEntry |= group.types[slot] == 5;
            count++;
        }
    }
}
