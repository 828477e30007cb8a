/*
 * A minimal circular list of Linkable nodes with a self-linked sentinel. It supports insertion at
 * either end and peeking at the first node.
 */
package unnamed;

public final class NodeRing {

	Linkable sentinel = new Linkable();

	public void addLast(Linkable node) {
		if (node.previous != null) {
			node.unlinkDual();
		}

		node.previous = sentinel.previous;
		node.next = sentinel;
		node.previous.next = node;
		node.next.previous = node;
	}

	public void addFirst(Linkable node) {
		if (node.previous != null) {
			node.unlinkDual();
		}

		node.previous = sentinel;
		node.next = sentinel.next;
		node.previous.next = node;
		node.next.previous = node;
	}

	public Linkable peekFirst() {
		Linkable first = sentinel.next;
		// Returns null when the list is empty, rather than the sentinel.
		return first == sentinel ? null : first;
	}

	public NodeRing() {
		sentinel.next = sentinel;
		sentinel.previous = sentinel;
	}
}
