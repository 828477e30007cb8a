/*
 * Keeps a circular doubly linked list around a sentinel Node that marks both ends, so a queue is
 * empty when its sentinel links to itself. Each insertion first passes a node whose previous link
 * is set to unlink. The cursor lets callers walk the list: nextFromHead or prevFromTail starts a
 * walk, and nextFromCursor or prevFromCursor steps it. Each of these returns null and clears the
 * cursor on reaching the sentinel.
 */
package unnamed;

public class EntityQueue {

    Node cursor;
    public Node sentinel;

    public void addLast(Node next) {
        if (next.previous != null) {
            next.unlink();
        }

        next.previous = this.sentinel.previous;
        next.next = this.sentinel;
        next.previous.next = next;
        next.next.previous = next;
    }

    public void addFirst(Node next) {

        if (next.previous != null) {
            next.unlink();
        }

        next.previous = this.sentinel;
        next.next = this.sentinel.next;
        next.previous.next = next;
        next.next.previous = next;
    }

    /**
     * Splices current in just before next, in whatever list next is linked into; next must already
     * be linked, because its previous link is dereferenced.
     */
    public static void insertBefore(Node current, Node next) {
        if (current.previous != null) {
            current.unlink();
        }

        current.previous = next.previous;
        current.next = next;
        current.previous.next = current;
        current.next.previous = current;
    }

    public Node removeFirst() {

        Node first = this.sentinel.next;

        if (first == this.sentinel) {
            return null;
        }

        first.unlink();
        return first;

    }

    public Node nextFromHead() {

        Node first = this.sentinel.next;

        if (first == this.sentinel) {
            this.cursor = null;
            return null;
        }

        this.cursor = first.next;
        return first;
    }

    public Node prevFromTail() {

        Node last = this.sentinel.previous;

        if (last == this.sentinel) {
            this.cursor = null;
            return null;
        }

        this.cursor = last.previous;
        return last;
    }

    /**
     * Needs a cursor set by nextFromHead or by an earlier step; once the sentinel is reached, it
     * returns null.
     */
    public Node nextFromCursor() {

        Node next = this.cursor;

        if (next == this.sentinel) {
            this.cursor = null;
            return null;
        }

        this.cursor = next.next;
        return next;
    }

    public void clear() {

        while (true) {

            Node node = this.sentinel.next;

            if (node == this.sentinel) {
                this.cursor = null;
                return;
            }

            node.unlink();
        }
    }

    public Node prevFromCursor() {

        Node prev = this.cursor;

        if (prev == this.sentinel) {
            this.cursor = null;
            return null;
        }

        this.cursor = prev.previous;
        return prev;
    }

    public EntityQueue() {

        this.sentinel = new Node();
        this.sentinel.next = this.sentinel;
        this.sentinel.previous = this.sentinel;
    }

    public Node removeLast() {

        Node last = this.sentinel.previous;

        if (last == this.sentinel) {
            return null;
        }

        last.unlink();
        return last;
    }

}
