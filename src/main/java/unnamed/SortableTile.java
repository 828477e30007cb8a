package unnamed;

/**
 * Maps one whole 64x64 region onto another region on a range of layers.
 */
public class SortableTile implements MapPart {
	int originTileX;

	int layerCount;

	int tileX;

	int tileY;

	int originTileY;

	int baseLayer;

	static int sortCount;

	/**
	 * Sorts ArrayUtil.entries from i to i_0_ inclusive using EntryComparator with the given keys;
	 * both bounds must be valid indices.
	 */
	static void quickSort(int i, int i_0_, int i_1_, boolean bool, int i_2_, boolean bool_3_, int i_4_) {
		if (i < i_0_) {
			int i_5_ = (i + i_0_) / 2;
			int i_6_ = i;
			// move the middle element to the end as pivot
			ArrayUtil i_7_ = ArrayUtil.entries[i_5_];
			ArrayUtil.entries[i_5_] = ArrayUtil.entries[i_0_];
			ArrayUtil.entries[i_0_] = i_7_;
			// Elements that compare at most equal to the pivot move left of i_6_; i_6_ ends as the
			// pivot's final place.
			for (int i_8_ = i; i_8_ < i_0_; i_8_++) {
				if (EntryComparator.compare(ArrayUtil.entries[i_8_], ArrayUtil.entries[i_0_], i_1_, bool, i_2_, bool_3_, 2109338644) <= 0) {
					i_7_ = ArrayUtil.entries[i_8_];
					ArrayUtil.entries[i_8_] = ArrayUtil.entries[i_6_];
					ArrayUtil.entries[i_6_++] = i_7_;
				}
			}
			i_7_ = ArrayUtil.entries[i_0_];
			ArrayUtil.entries[i_0_] = ArrayUtil.entries[i_6_];
			ArrayUtil.entries[i_6_] = i_7_;
			// Two recursive calls with no depth limit, so a badly split range recurses once per
			// element.
			quickSort(i, i_6_ - 1, i_1_, bool, i_2_, bool_3_, -961210708);
			quickSort(i_6_ + 1, i_0_, i_1_, bool, i_2_, bool_3_, -1412324514);
		}
	}

	@Override
	public boolean containsLocal(int i, int i_9_, int i_10_, int i_11_) {
		if (i >= baseLayer && i < baseLayer + layerCount)
			if (tileX == i_9_ >> 6) {
				if (i_10_ >> 6 == tileY)
					return true;
			}
		return false;
	}

	@Override
	public boolean containsTile(int i, int i_12_, short i_13_) {
		return i >> 6 == originTileX ? originTileY == i_12_ >> 6 : false;
	}

	@Override
	public int[] getLocalTiles(int i, int i_14_, int i_15_, byte i_16_) {
		if (!containsLocal(i, i_14_, i_15_, 591277175))
			return null;
		int[] is = new int[2];
		// Moves by whole regions only: regions 50 to 40 subtract 640 and keep the offset inside
		// the region.
		is[0] = i_14_ + (originTileX * 64 - tileX * 64);
		is[1] = originTileY * 64 - tileY * 64 + i_15_;
		return is;
	}

	@Override
	public void read(PacketBuffer buffer, int i) {
		baseLayer = buffer.readUByte((byte) -94);
		layerCount = buffer.readUByte((byte) -107);
		tileX = buffer.readUShort((byte) 15);
		tileY = buffer.readUShort((byte) -34);
		originTileX = buffer.readUShort((byte) 33);
		originTileY = buffer.readUShort((byte) -10);
		init(1963900296);
	}

	@Override
	public PackedPosition getPosition(int i, int i_17_, int i_18_) {
		if (!containsTile(i, i_17_, (short) 22038))
			return null;
		int i_19_ = tileX * 64 - originTileX * 64 + i;
		int i_20_ = i_17_ + (tileY * 64 - originTileY * 64);
		PackedPosition packedposition = new PackedPosition(baseLayer, i_19_, i_20_);
		return packedposition;
	}

	void init(int i) {

		/* empty */
	}

	@Override
	public void applyBounds(MapZone zone, byte b) {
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
