/*
 * A sentinel-based circular list of Node objects that supports appending and a cursor walk from
 * the head.
 */
package unnamed;

public class LinkedRing {

	Node sentinel;

	Node cursor;

	/**
	 * Returns the first node without unlinking it and points the cursor at that node's successor,
	 * which starts a walk for nextCursor.
	 */
	public Node popHead() {
		Node first = sentinel.next;
		if (first == sentinel) {
			this.cursor = null;
			return null;
		} else {
			this.cursor = first.next;
			return first;
		}
	}

	public void addLast(Node node) {
		if (node.previous != null) {
			node.unlink();
		}

		node.previous = sentinel.previous;
		node.next = sentinel;
		node.previous.next = node;
		node.next.previous = node;
	}

	public LinkedRing() {
		this.sentinel = new Node();
		this.sentinel.next = this.sentinel;
		this.sentinel.previous = this.sentinel;
	}

	/**
	 * Returns the cursor node and advances the cursor; returns null once the sentinel is reached.
	 */
	public Node nextCursor() {
		Node current = this.cursor;
		if (current == this.sentinel) {
			this.cursor = null;
			return null;
		} else {
			this.cursor = current.next;
			return current;
		}
	}
}
