package unnamed;

public class PoolNode extends Node {

	static IndexedArchive owner;
	public int slot;
	static PoolNode[] pool = new PoolNode[300];
	public int xPos;
	public BitBuffer scene;
	// Number of nodes held in the pool
	static int poolCount = 0;
	public MessageType link;

	// Puts this node back into the pool if there is room
	public void register(int skip) {
		// With 300 nodes held, further nodes are dropped.
		if (poolCount >= pool.length) {
			return;
		}

		// Stores at index poolCount, then counts it; from 0 this fills pool[0] and gives 1.
		pool[++poolCount - 1] = this;
	}

	PoolNode() {
	}
}
