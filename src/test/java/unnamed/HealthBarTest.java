/*
 * Drives a health-bar update queue through AnimationIndex. update adds a timed change, and
 * getBounds returns the change visible at a given tick, or null. The queue replaces entries with
 * the same start, lets a later start take over and keeps at most four changes.
 */
package unnamed;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertNull;
import static org.junit.jupiter.api.Assertions.assertTrue;

import org.junit.jupiter.api.Test;

class HealthBarTest {

    static AnimationIndex bar() {
        HealthBarDef def = new HealthBarDef();
        def.maxValue = 70;
        // Each test gets a fresh bar, so the queues never share entries.
        return new AnimationIndex(def);
    }

    @Test
    void aChangeShowsFromItsStartUntilItFadesOut() {
        AnimationIndex bar = bar();
        bar.update(100, 30, 15, 20, (short) 0);
        assertNull(bar.getBounds(99, 0));
        Bounds shown = bar.getBounds(100, 0);
        assertEquals(30, shown.top);
        assertEquals(15, shown.right);
        assertEquals(20, shown.bottom);
        // The change stays visible through tick 189, vanishes at 190, and the bar then reports it
        // is finished.
        assertEquals(shown, bar.getBounds(189, 0));
        assertNull(bar.getBounds(190, 0));
        assertTrue(bar.isFinished(0));
    }

    @Test
    void aLaterChangeSupersedesAndTheSameStartReplaces() {
        AnimationIndex bar = bar();
        bar.update(100, 30, 15, 20, (short) 0);
        bar.update(110, 15, 5, 10, (short) 0);
        // The same start, 110, replaces the previous entry, so only right 0 remains from tick 110
        // on.
        bar.update(110, 15, 0, 10, (short) 0);
        // Before 110 the earlier change at 100 still shows.
        assertEquals(15, bar.getBounds(105, 0).right);
        Bounds later = bar.getBounds(111, 0);
        assertEquals(110, later.left);
        assertEquals(0, later.right);
    }

    @Test
    void atMostFourChangesAreQueued() {
        AnimationIndex bar = bar();
        for (int start = 100; start < 150; start += 10) {
            bar.update(start, 0, 0, 1, (short) 0);
        }
        // Five changes were added, and the oldest, 100, was dropped to keep four.
        assertEquals(110, ((Bounds) bar.updates.nextFromHead()).left);
        bar.update(90, 0, 0, 1, (short) 0);
        // With the queue full, a change older than every queued one is not added.
        assertEquals(110, ((Bounds) bar.updates.nextFromHead()).left);
    }
}
