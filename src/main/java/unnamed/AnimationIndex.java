/*
 * Tracks one health bar's queued width changes and picks the change to show on a given cycle.
 * update inserts changes in start order, and getBounds removes the ones that have been superseded
 * or have run out.
 */
package unnamed;

/**
 * One health bar over an actor, with its queue of pending changes. Each change is a Bounds: left
 * is the cycle it starts, top the start width, right the end width and bottom the cycles the
 * change takes. The queue is kept in start order and holds at most four changes.
 */
public class AnimationIndex extends Linkable {
    static ResourceLoader3 animations;

    HealthBarDef def;
    /**
     * Bounds entries ordered by start cycle (left), oldest first.
     */
    final EntityQueue updates = new EntityQueue();

    AnimationIndex(HealthBarDef def) {
        this.def = def;
    }

    static void setArchive(ResourceLoader3 archive, int unused) {
        HealthBarDef.definitionArchive = archive;
    }

    /**
     * A change with the same start cycle is replaced in place. With four changes queued the
     * oldest is dropped, unless the new one would be the oldest; then it is dropped instead.
     */
    void update(int startCycle, int startWidth, int endWidth, int duration, short unused) {
        Bounds before = null;
        int count = 0;
        // Counts the queue and remembers the last change starting at or before the new one; since
        // the queue is in start order, the new change goes right after it.
        for (Bounds change = (Bounds) this.updates.nextFromHead(); change != null; change = (Bounds) this.updates.nextFromCursor()) {
            ++count;
            if (change.left == startCycle) {
                change.setBounds(startCycle, startWidth, endWidth, duration, 0);
                return;
            }
            if (change.left <= startCycle) {
                before = change;
            }
        }
        Bounds change = new Bounds(startCycle, startWidth, endWidth, duration);
        // With nothing to follow, the new change would be the oldest. For example, with 10, 20, 30
        // and 40 queued, a change at 5 is dropped.
        if (before == null) {
            if (count >= 4) {
                return;
            }
            this.updates.addFirst(change);
        } else {
            // Links the new change in after before. For example, with 10, 20, 30 and 40 queued, a
            // change at 25 lands after 20 and then 10 is dropped.
            EntityQueue.insertBefore(change, before.next);
            if (count >= 4) {
                this.updates.removeFirst();
            }
        }
    }

    /**
     * The change showing at cycle, or null before the first one starts. A change is superseded
     * once a later one has started, and ends def.maxValue cycles after its transition; ended
     * changes are removed.
     */
    Bounds getBounds(int cycle, int unused) {
        Bounds current = (Bounds) this.updates.nextFromHead();
        if (current == null) {
            return null;
        }
        // Drops every change whose successor has already started. At cycle 25 with changes at 10
        // and 20, the one at 10 is unlinked and 20 becomes current.
        for (Bounds next = (Bounds) this.updates.nextFromCursor(); next != null && next.left <= cycle; next = (Bounds) this.updates.nextFromCursor()) {
            current.unlink();
            current = next;
        }
        // The change stays shown up to left + bottom + maxValue. With left 20, bottom 5 and
        // maxValue 30 it is shown through cycle 54 and unlinked at 55.
        if (current.left + current.bottom + this.def.maxValue > cycle) {
            // Null while the earliest queued change has not started yet; it is kept for later
            // cycles.
            return current.left <= cycle ? current : null;
        }
        current.unlink();
        return null;
    }

    boolean isFinished(int unused) {
        // True once every change has been removed, so the bar can be dropped.
        return this.updates.nextFromHead() == null;
    }

    void expire() {
        this.unlinkDual();
    }
}
