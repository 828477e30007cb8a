/*
 * Reading is strictly sequential through one PacketBuffer, so the three passes must stay in this
 * order. The skeleton is read only when at least two bytes remain after the labels.
 */
package unnamed;

/**
 * The base that animation frames are read against: for each transform slot its type and the
 * vertex or face labels it moves, and optionally the skeleton used by skeletal animations.
 *
 * Layout: slot count (byte), one type byte per slot, one label count byte per slot, the labels
 * (a byte each), then optionally a bone count (ushort) followed by the skeleton.
 */
public class ParamGroup extends Node {
    static TextureProvider sharedHandle;
    int groupId;
    int count;
    int[] types;
    int[][] labels;
    EntryList skeleton;

    ParamGroup(int groupId, byte[] data) {
        this.groupId = groupId;
        PacketBuffer buf = new PacketBuffer(data);
        count = buf.readUByte((byte) 0);
        types = new int[count];
        labels = new int[count][];
        for (int i = 0; i < count; i++) {
            types[i] = buf.readUByte((byte) 0);
        }
        for (int i = 0; i < count; i++) {
            // All label counts come before any label, so every array is sized before filling
            // starts.
            labels[i] = new int[buf.readUByte((byte) 0)];
        }
        for (int i = 0; i < count; i++) {
            for (int j = 0; j < labels[i].length; j++) {
                labels[i][j] = buf.readUByte((byte) 0);
            }
        }
        // For example, with 10 bytes of data, pos 8 reads the bone count and pos 9 leaves skeleton
        // null.
        if (buf.pos + 2 <= data.length) {
            int bones = buf.readUShort((byte) 0);
            // A bone count of 0 also leaves skeleton null, which getTrailer then returns.
            if (bones > 0) {
                skeleton = new EntryList(buf, bones);
            }
        }
    }

    int getCount(int unused) {
        return count;
    }

    EntryList getTrailer(int unused) {
        return skeleton;
    }

    /**
     * Tells the player that their own name cannot go on their friend list.
     */
    static void reportMissingDefinition(byte unused) {
        // Posts Strings.messageText as a type 30 message with an empty name.
        ArchiveRefs.addMessage(30, "", Strings.messageText, 0);
    }
}
