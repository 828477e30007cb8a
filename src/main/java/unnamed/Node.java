/*
 * A linked node has both links set; unlink joins its neighbours and clears them.
 */
package unnamed;

/**
 * Intrusive doubly linked node with a long key, shared by the hash tables and EntityQueue. A node
 * whose previous link is null is in no list.
 */
public class Node {

    public long key;

    public Node next;

    public Node previous;

    public void unlink() {
        if (this.previous != null) {
            this.previous.next = this.next;
            // next is used without a null check, so a node with a previous link must also have a
            // next one.
            this.next.previous = this.previous;
            this.next = null;
            this.previous = null;
        }
    }
}
