/*
 * Holds two fixed id instances, a routine that refreshes a shared map state and an in-place string
 * sort. The sort keeps a parallel value array aligned with the names.
 */
package unnamed;

public class SortHelper {

	static Widget clientRef;

	static final SortHelper ONE;

	final static SortHelper ZERO = new SortHelper(0);

	final int id;

	static {
		ONE = new SortHelper(1);
	}

	SortHelper(int id) {
		this.id = id;
	}

	/**
	 * Does nothing when there is no shared state. Otherwise it clears the state and adds each
	 * present player's tile. The tile is fine position >> 7 plus the base offset, so fineX 640
	 * gives tile 5 before the offset.
	 */
	static void refreshClientMap(byte unused) {
		if(GameApplet.sharedState != null) {
			client.lastMapUpdate = client.cycle;

			GameApplet.sharedState.reset(210500293);

			for(int i = 0; i < client.players.length; ++i) {
				if(client.players[i] != null) {
					GameApplet.sharedState.addPoint((client.players[i].fineX >> 7) + OffsetsA.baseX, OffsetsB.baseY + (client.players[i].fineY >> 7), 1766411929);
				}
			}

		}
	}

	/**
	 * Quicksort that swaps the middle pivot to high and partitions with store as the boundary.
	 * Equal names move left only at odd indexes, which spreads duplicates across both sides. A
	 * null pivot moves every element left.
	 */
	static void quickSortStrings(String[] names, int[] values, int low, int high, int unused) {//quicksort algorithm

		if(low < high) {
			int mid = (low + high) / 2;
			int store = low;
			String pivot = names[mid];
			names[mid] = names[high];
			names[high] = pivot;
			int pivotValue = values[mid];
			values[mid] = values[high];
			values[high] = pivotValue;

			for(int i = low; i < high; ++i) {
				if(null == pivot || names[i] != null && names[i].compareTo(pivot) < (i & 1)) {
					String tmpName = names[i];
					names[i] = names[store];
					names[store] = tmpName;
					int tmpValue = values[i];
					values[i] = values[store];
					values[store++] = tmpValue;
				}
			}

			names[high] = names[store];
			names[store] = pivot;
			values[high] = values[store];
			values[store] = pivotValue;
			quickSortStrings(names, values, low, store - 1, -71600503);
			quickSortStrings(names, values, store + 1, high, -71600503);
		}

	}

}
