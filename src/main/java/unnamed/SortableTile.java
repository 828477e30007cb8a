/*
 * Maps a block of planes in one 64-tile region (tileX, tileY) to another region (originTileX,
 * originTileY) and back. Before use, read decodes the six fields in order: two unsigned bytes,
 * then four unsigned shorts. containsLocal and getLocalTiles work from the local side,
 * containsTile and getPosition work from the origin side, and applyBounds widens a MapZone to
 * cover the origin region. A static quicksort over ArrayUtil.entries is also kept here.
 */
package unnamed;

public class SortableTile implements MapPart {
	/**
	 * Region indices, not tile coordinates: the origin region that local positions translate to.
	 */
	int originTileX;

	int layerCount;

	int tileX;

	int tileY;

	int originTileY;

	int baseLayer;

	static int sortCount;

	/**
	 * Sorts ArrayUtil.entries from low to high inclusive using EntryComparator with the given
	 * keys; both bounds must be valid indices.
	 */
	static void quickSort(int low, int high, int primary, boolean primaryAscending, int secondary, boolean secondaryAscending, int unused) {
		// Ranges of zero or one element end the recursion. Taking the middle element as pivot
		// splits already sorted input evenly.
		if (low < high) {
			int middle = (low + high) / 2;
			int store = low;
			// move the middle element to the end as pivot
			ArrayUtil swap = ArrayUtil.entries[middle];
			ArrayUtil.entries[middle] = ArrayUtil.entries[high];
			ArrayUtil.entries[high] = swap;
			// Elements that compare at most equal to the pivot move left of store; store ends as
			// the pivot's final place.
			for (int index = low; index < high; index++) {
				if (EntryComparator.compare(ArrayUtil.entries[index], ArrayUtil.entries[high], primary, primaryAscending, secondary, secondaryAscending, 2109338644) <= 0) {
					swap = ArrayUtil.entries[index];
					ArrayUtil.entries[index] = ArrayUtil.entries[store];
					ArrayUtil.entries[store++] = swap;
				}
			}
			// Puts the pivot at store. For example, entries ordered like 5,1,4,2,3 with low 0 and
			// high 4 take 4 as pivot and end as 1,3,2,4,5 with store 3, then recurse on 0..2 and
			// 4..4.
			swap = ArrayUtil.entries[high];
			ArrayUtil.entries[high] = ArrayUtil.entries[store];
			ArrayUtil.entries[store] = swap;
			quickSort(low, store - 1, primary, primaryAscending, secondary, secondaryAscending, -961210708);
			quickSort(store + 1, high, primary, primaryAscending, secondary, secondaryAscending, -1412324514);
		}
	}

	@Override
	public boolean containsLocal(int plane, int x, int y, int unused) {
		// True when plane lies in baseLayer to baseLayer + layerCount - 1 and x, y fall in region
		// tileX, tileY. For non-negative x, x >> 6 equals x / 64.
		if (plane >= baseLayer && plane < baseLayer + layerCount)
			if (tileX == x >> 6) {
				if (y >> 6 == tileY)
					return true;
			}
		return false;
	}

	@Override
	public boolean containsTile(int x, int y, short unused) {
		// Checks only the origin region; no plane test is made on this side.
		return x >> 6 == originTileX ? originTileY == y >> 6 : false;
	}

	@Override
	public int[] getLocalTiles(int plane, int x, int y, byte unused) {
		if (!containsLocal(plane, x, y, 591277175))
			return null;
		int[] tiles = new int[2];
		// Shifts by the region offset. With tileX 50, originTileX 52 and x 3210, the result is
		// 3210 + 128 = 3338, so the position keeps its place within the region.
		tiles[0] = x + (originTileX * 64 - tileX * 64);
		tiles[1] = originTileY * 64 - tileY * 64 + y;
		return tiles;
	}

	@Override
	public void read(PacketBuffer buffer, int unused) {
		baseLayer = buffer.readUByte((byte) -94);
		layerCount = buffer.readUByte((byte) -107);
		tileX = buffer.readUShort((byte) 15);
		tileY = buffer.readUShort((byte) -34);
		originTileX = buffer.readUShort((byte) 33);
		originTileY = buffer.readUShort((byte) -10);
		init(1963900296);
	}

	@Override
	public PackedPosition getPosition(int x, int y, int unused) {
		if (!containsTile(x, y, (short) 22038))
			return null;
		// Reverse of getLocalTiles. The result always carries baseLayer as its plane, whatever
		// plane the caller works with.
		int localX = tileX * 64 - originTileX * 64 + x;
		int localY = y + (tileY * 64 - originTileY * 64);
		PackedPosition position = new PackedPosition(baseLayer, localX, localY);
		return position;
	}

	void init(int unused) {

		/* empty */
	}

	@Override
	public void applyBounds(MapZone zone, byte unused) {
		// Widens the zone just enough to cover the origin region; the zone bounds here are region
		// indices.
		if (zone.minX > originTileX)
			zone.minX = originTileX;
		if (zone.maxX < originTileX)
			zone.maxX = originTileX;
		if (zone.minY > originTileY)
			zone.minY = originTileY;
		if (zone.maxY < originTileY)
			zone.maxY = originTileY;
	}

	SortableTile() {

		/* empty */
	}
}
