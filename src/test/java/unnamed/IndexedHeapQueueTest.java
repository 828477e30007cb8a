/*
 * Checks the indexed heap queue: priority order after growing from capacity 0 and removal from the
 * middle under a reversed comparator. It also checks that a duplicate offer is refused and that an
 * iterator fails after the queue changes.
 */
package unnamed;

import static org.junit.jupiter.api.Assertions.*;

import java.util.Comparator;
import java.util.ConcurrentModificationException;
import java.util.Iterator;
import org.junit.jupiter.api.Test;

class IndexedHeapQueueTest {

    @Test
    void pollsInPriorityOrderAfterGrowing() {
        // Starting at capacity 0 forces the backing array to grow during the offers.
        IndexedHeapQueue queue = new IndexedHeapQueue(0);
        for (int value : new int[] {5, 1, 4, 2, 3}) {
            queue.offer(value);
        }
        for (int expected = 1; expected <= 5; expected++) {
            assertEquals(expected, queue.poll());
        }
        assertNull(queue.poll());
    }

    @Test
    void removeFromTheMiddleKeepsHeapOrder() {
        // With reverseOrder the largest value comes out first.
        IndexedHeapQueue queue = new IndexedHeapQueue(4, Comparator.reverseOrder());
        for (int value = 1; value <= 7; value++) {
            queue.offer(value);
        }
        // Removing 6 from inside the heap must restore order, as the following polls show.
        assertTrue(queue.remove(6));
        // A second removal finds nothing, so it returns false.
        assertFalse(queue.remove(6));
        assertFalse(queue.contains(6));
        assertEquals(7, queue.poll());
        assertEquals(5, queue.poll());
        // peek shows the head without removing it.
        assertEquals(4, queue.peek());
    }

    @Test
    void duplicatesAreRejected() {
        IndexedHeapQueue queue = new IndexedHeapQueue(2);
        queue.offer("a");
        // Offering the same element twice is refused with an exception, not stored twice.
        assertThrows(IllegalArgumentException.class, () -> queue.offer("a"));
    }

    @Test
    void iteratorFailsAfterModification() {
        IndexedHeapQueue queue = new IndexedHeapQueue(2);
        queue.offer(1);
        queue.offer(2);
        Iterator it = queue.iterator();
        it.next();
        queue.offer(3);
        // Any offer after the iterator was made makes its next call throw.
        assertThrows(ConcurrentModificationException.class, it::next);
    }
}
