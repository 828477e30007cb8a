/*
 * Holds an array of Skeleton entries decoded from a PacketBuffer and links each one to a parent in
 * the same array. The constructor reads a one-byte group key, builds count entries with it, then
 * calls linkEntries. writeEntries later walks the array in order and hands each selected entry,
 * with its slot number, to AnimationFrames.animate.
 */
package unnamed;

public class EntryList {

    Skeleton[] entries;
    static ResourcePool sharedPool;
    int groupKey;


    /**
     * An entry's id is used as the index of its parent in this array. A negative id leaves parent
     * untouched, and an id at or beyond the length throws ArrayIndexOutOfBoundsException.
     */
    void linkEntries(int unused) {
        Skeleton[] entries = this.entries;

        for (int i = 0; i < entries.length; ++i) {
            Skeleton entry = entries[i];
            if (entry.id >= 0) {
                entry.parent = this.entries[entry.id];
            }
        }

    }


    public int size(int unused) {
        return this.entries.length;
    }


    /**
     * An index at or past size returns null; a negative index is not checked and throws.
     */
    Skeleton getEntry(int index, int unused) {
        return index >= this.size(189419169) ? null : this.entries[index];
    }


    void writeTo(AnimationFrames frames, int frame, byte unused) {
        this.writeEntries(frames, frame, null, false, 1665155959);
    }


    Skeleton[] getEntries(int unused) {
        return this.entries;
    }


    /**
     * With a null mask every entry is animated. Otherwise entry i is animated only when mask[i]
     * equals include, so the mask must be at least as long as the array. Example: mask {true,
     * false} with include false animates only slot 1.
     */
    void writeEntries(AnimationFrames frames, int frame, boolean[] mask, boolean include, int unused) {
        int frameIndex = frames.getFrameIndex(854058965);
        int slot = 0;
        Skeleton[] all = this.getEntries(-777333146);

        for (int i = 0; i < all.length; ++i) {
            Skeleton entry = all[i];
            if (mask == null || include == mask[slot]) {
                frames.animate(frame, entry, slot, frameIndex, 2132738190);
            }

            ++slot;
        }

    }


    EntryList(PacketBuffer buffer, int count) {
        this.entries = new Skeleton[count];
        this.groupKey = buffer.readUByte((byte) -25);

        for (int i = 0; i < this.entries.length; ++i) {
            Skeleton entry = new Skeleton(this.groupKey, buffer, false);
            this.entries[i] = entry;
        }

        // Linking waits until every entry exists, because an entry may point at a parent decoded
        // after it.
        this.linkEntries(1801753384);
    }

    public static boolean isClientLoaded(short unused) {
        return SceneHolder.scene != null;
    }
}
