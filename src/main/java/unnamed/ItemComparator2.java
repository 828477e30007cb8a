/*
 * Compares Renderable items by their getLeft values when both have client.activePriority, swapping
 * the operands for descending; otherwise uses the inherited compareWith. acquireRow hands out
 * ArrayUtil entries in order from a shared cursor, then null.
 */
package unnamed;

public class ItemComparator2 extends ChainedComparator {

	final boolean ascending;

	int compareItems(Renderable item1, Renderable item2, int dummy) {
		if (client.activePriority == item1.priority && item2.priority == client.activePriority) {
			return ascending ? item1.getLeft(-1902661490)
					.compareWith(item2.getLeft(-1902661490), (byte) 115) : item2.getLeft(-1902661490)
							.compareWith(item1.getLeft(-1902661490), (byte) 115);
		} else {
			return compareWith(item1, item2,  -2019398170);
		}
	}

	public ItemComparator2(boolean ascending) {
		this.ascending = ascending;
	}

	@Override
	public int compare(Object first, Object second) {
		return this.compareItems((Renderable) first, (Renderable) second, 1712293259);
	}

	static ArrayUtil acquireRow(int dummy) {
		// Returns the entry at the cursor and then advances it, or returns null once cursor
		// reaches count.
		return ArrayUtil.cursor < ArrayUtil.count ? ArrayUtil.entries[++ArrayUtil.cursor - 1]
				: null;
	}
}
