/*
 * Adds ring links and an age to Node, for entries kept in two structures at once.
 */
package unnamed;

/**
 * A Node with a second pair of links for the recency rings (IterableRing, NodeRing), so one entry
 * can sit in a hash table and a ring at once. unlink leaves the table, unlinkDual the ring.
 */
public class Linkable extends Node {

    public long age;

    public Linkable next;

    public Linkable previous;

    public void unlinkDual() {
        // A null previous means the entry is not in a ring, so repeated calls do nothing.
        if (this.previous != null) {
            this.previous.next = this.next;
            this.next.previous = this.previous;
            this.next = null;
            this.previous = null;
        }
    }
}
