/*
 * Checks the intrusive linked structures that nodes live in: EntityQueue and its cursor,
 * NodeIterator, the keyed buckets of NodeTable and LinkedNodeTable, and the IterableRing and
 * NodeRing rings, which use a second set of links on Linkable. The cases show three things.
 * Linking a node into a new structure detaches it from the old one. insert assigns the key. The
 * table links and ring links of one object move independently of each other.
 */
package unnamed;

import static org.junit.jupiter.api.Assertions.*;

import java.time.Duration;
import java.util.Iterator;
import org.junit.jupiter.api.Test;

class NodeCollectionsTest {

    /**
     * Only the key is set here; insert overwrites it, as the tests that insert under a different
     * key show.
     */
    static Node node(long key) {
        Node n = new Node();
        n.key = key;
        return n;
    }

    @Test
    void entityQueueKeepsOrderAndMovesRelinkedNodes() {
        EntityQueue queue = new EntityQueue();
        EntityQueue other = new EntityQueue();
        Node a = node(1), b = node(2), c = node(3);
        queue.addLast(a);
        queue.addLast(b);
        // addFirst puts c ahead of a and b, so the cursor walk is c, a, b, then null.
        queue.addFirst(c);
        assertSame(c, queue.nextFromHead());
        assertSame(a, queue.nextFromCursor());
        assertSame(b, queue.nextFromCursor());
        assertNull(queue.nextFromCursor());

        // Adding a to another queue unlinks it from this one, leaving only c and b here.
        other.addLast(a);
        assertSame(c, queue.removeFirst());
        assertSame(b, queue.removeLast());
        assertNull(queue.removeFirst());
        assertSame(a, other.removeFirst());
    }

    @Test
    void nodeIteratorRemoveUnlinksFromQueue() {
        EntityQueue queue = new EntityQueue();
        for (int i = 0; i < 4; i++) {
            queue.addLast(node(i));
        }
        NodeIterator it = new NodeIterator(queue);
        // remove throws when called before any next, and when called twice for the same element.
        assertThrows(IllegalStateException.class, it::remove);
        while (it.hasNext()) {
            Node n = (Node) it.next();
            // Keys 0 and 2 are removed mid-walk without disturbing the iteration, leaving 1 and 3.
            if (n.key % 2 == 0) {
                it.remove();
                assertThrows(IllegalStateException.class, it::remove);
            }
        }
        assertEquals(1, queue.removeFirst().key);
        assertEquals(3, queue.removeFirst().key);
        assertNull(queue.removeFirst());
    }

    @Test
    void nodeTableFindsByKeyAndKeepsEarliestDuplicate() {
        NodeTable table = new NodeTable(8);
        Node first = node(0), second = node(0), other = node(13);
        // Both nodes carry key 0, but insert gives them 13, and find returns the one inserted
        // first until it is unlinked.
        table.insert(first, 13);
        table.insert(second, 13);
        table.insert(other, 5);
        assertSame(first, table.find(13));
        assertSame(other, table.find(5));
        // find compares whole keys, so 21, which no node has, gives null.
        assertNull(table.find(21));
        first.unlink();
        assertSame(second, table.find(13));
    }

    @Test
    void nodeTableWalksAllBucketsAndIteratorRemoves() {
        NodeTable table = new NodeTable(4);
        // Ten nodes in four buckets means several share a bucket; first and next must still visit
        // each one exactly once.
        for (int key = 0; key < 10; key++) {
            table.insert(node(key), key);
        }
        int walked = 0;
        for (Node n = table.first(); n != null; n = table.next()) {
            walked++;
        }
        assertEquals(10, walked);

        Iterator it = table.iterator();
        int seen = 0;
        while (it.hasNext()) {
            Node n = (Node) it.next();
            seen++;
            if (n.key % 2 == 0) {
                it.remove();
            }
        }
        // Removing through the iterator mid-walk still lets all ten nodes be seen.
        assertEquals(10, seen);
        assertNull(table.find(4));
        assertNotNull(table.find(7));
        table.clear();
        assertNull(table.first());
    }

    @Test
    void linkedNodeTableInsertMovesNodeBetweenTables() {
        LinkedNodeTable pending = new LinkedNodeTable(32);
        LinkedNodeTable inFlight = new LinkedNodeTable(32);
        Node request = node(0);
        // insert stores the key on the node, so moving it only needs request.key; inserting into
        // the second table unlinks it from the first.
        pending.insert(request, 131082L);
        assertSame(request, pending.first());
        inFlight.insert(request, request.key);
        assertNull(pending.find(131082L));
        assertSame(request, inFlight.find(131082L));
    }

    @Test
    void ringAndTableLinksAreIndependent() {
        NodeTable table = new NodeTable(4);
        IterableRing ring = new IterableRing();
        Linkable entry = new Linkable();
        table.insert(entry, 9);
        ring.addLast(entry);

        // The timeouts fail the test instead of hanging if clear never finishes.
        assertTimeoutPreemptively(Duration.ofSeconds(2), ring::clear);
        assertTrue(ring.isEmpty());
        assertSame(entry, table.find(9));

        // Once relinked into the ring, the entry must survive the table's clear.
        ring.addLast(entry);
        assertTimeoutPreemptively(Duration.ofSeconds(2), table::clear);
        assertNull(table.find(9));
        assertSame(entry, ring.getFirst());
    }

    @Test
    void iterableRingInsertAfterAndIteratorRemove() {
        IterableRing ring = new IterableRing();
        Linkable a = new Linkable(), b = new Linkable(), c = new Linkable();
        ring.addLast(a);
        ring.addLast(c);
        // insertAfter is static: it splices b in after a without naming the ring.
        IterableRing.insertAfter(b, a);
        assertSame(a, ring.getFirst());
        assertSame(b, ring.next());
        assertSame(c, ring.next());
        assertNull(ring.next());

        Iterator it = ring.iterator();
        // The iterator's first element is a, so remove takes a and leaves b, then c.
        it.next();
        it.remove();
        assertSame(b, ring.popFirst());
        assertSame(c, ring.popFirst());
        assertNull(ring.popFirst());
    }

    @Test
    void nodeRingPeekDoesNotRemove() {
        NodeRing ring = new NodeRing();
        Linkable a = new Linkable(), b = new Linkable();
        ring.addLast(a);
        // addFirst places b before a; unlinkDual takes an entry off the ring through its ring
        // links alone.
        ring.addFirst(b);
        assertSame(b, ring.peekFirst());
        b.unlinkDual();
        assertSame(a, ring.peekFirst());
        a.unlinkDual();
        assertNull(ring.peekFirst());
    }
}
