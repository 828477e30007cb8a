/*
 * Keeps the friend entries, updated in place by decode, together with a queue of pending online
 * and offline notices. loaded separates the first fill, which queues no notices, from later
 * updates. clear resets both lists and the flag.
 */
package unnamed;

import java.util.ArrayList;

/**
 * The local player's friends, in the order the server sent them. Each entry is a PriorityEntity:
 * left is the name, right the previous name, priority the world (0 offline) and order the rank.
 */
public class FriendList {
    /**
     * isFull compares against this; decode does not check it.
     */
    static final int CAPACITY = 400;

    final Tag context;
    final ArrayList<PriorityEntity> entries = new ArrayList<PriorityEntity>();
    /**
     * Login and logout notices, each held five seconds before it is shown.
     */
    final EntityQueue pendingEntries = new EntityQueue();
    /**
     * False until the first decode ends, so the first list fills without notices.
     */
    boolean loaded;

    FriendList(Tag context) {
        this.context = context;
    }

    int size(int unused) {
        return this.entries.size();
    }

    boolean isFull(int unused) {
        return this.entries.size() >= CAPACITY;
    }

    void clear(short unused) {
        this.entries.clear();
        this.pendingEntries.clear();
        // Resetting the flag makes the next decode count as a first load.
        this.loaded = false;
    }

    /**
     * The entry under name, or under its previous name when byPrevious is set.
     */
    PriorityEntity find(UserName name, boolean byPrevious) {
        if (name == null) {
            return null;
        }
        for (PriorityEntity entry : this.entries) {
            // Entries are scanned in order, so with byPrevious an earlier entry's previous name
            // can match before a later entry's current name.
            if (name.equals(entry.left) || byPrevious && name.equals(entry.right)) {
                return entry;
            }
        }
        return null;
    }

    PriorityEntity findByName(UserName name, byte unused) {
        return this.find(name, false);
    }

    boolean hasName(UserName name, boolean byPrevious, short unused) {
        return this.find(name, byPrevious) != null;
    }

    boolean removeName(UserName name, byte unused) {
        PriorityEntity entry = this.find(name, false);
        // False when no entry has the name.
        return entry != null && this.entries.remove(entry);
    }

    /**
     * Reads size bytes of entries: name, previous name (empty for none), world as an unsigned
     * short, rank byte and a flags byte (1 members, 2 pinned, 4 flagged). An entry is matched by
     * name or previous name, so a renamed friend keeps its place. After the first load, a world
     * change to or from 0 queues a notice; a second change within the five seconds cancels it.
     */
    void decode(PacketBuffer buffer, int size, byte unused) {
        // The end is fixed from the start position, so the loop reads entries until size bytes
        // have gone.
        int end = buffer.pos + size;
        while (buffer.pos < end) {
            UserName name = new UserName(buffer.readCString(0), this.context);
            String previous = buffer.readCString(0);
            UserName previousName = previous.isEmpty() ? null : new UserName(previous, this.context);
            int world = buffer.readUShort((byte) 0);
            int rank = buffer.readUByte((byte) 0);
            int flags = buffer.readUByte((byte) 0);
            PriorityEntity entry = this.find(name, false);
            // A friend renamed from A to B arrives as name B with previous name A. No entry is
            // under B, so the entry under A is found, and set below renames it in place.
            if (entry == null && previousName != null) {
                entry = this.find(previousName, false);
            }
            if (entry == null) {
                entry = new PriorityEntity();
                this.entries.add(entry);
            } else if (this.loaded && (entry.priority > 0) != (world > 0)) {
                this.queueNotice(name, world);
            }
            entry.set(name, previousName, 0);
            entry.setPriorityAndOrder(world, rank, 0);
            entry.members = (flags & 1) != 0;
            entry.pinned = (flags & 2) != 0;
            entry.flagged = (flags & 4) != 0;
        }
        this.loaded = true;
    }

    private void queueNotice(UserName name, int world) {
        // A second change for the same name within the five seconds marks the waiting notice with
        // code -1 and returns, so no new notice is queued and the cancelled one stays in the
        // queue.
        for (TimedPayload notice = (TimedPayload) this.pendingEntries.nextFromHead(); notice != null; notice = (TimedPayload) this.pendingEntries.nextFromCursor()) {
            if (name.equals(notice.payload)) {
                notice.code = -1;
                return;
            }
        }
        this.pendingEntries.addLast(new TimedPayload(name, world));
    }
}
