package unnamed;

/**
 * Maps one 8x8 block of one region onto a block of another region; containment uses whole-region
 * coordinates shifted by 6 and 8-tile block coordinates shifted by 3.
 */
public class TileObject implements MapPart {
	int tileY;

	int layerCount;

	int tileX;

	int subY;

	int originTileY;

	int originSubX;

	int baseLayer;

	int subX;

	int originTileX;

	int originSubY;

	@Override
	public void applyBounds(MapZone zone, byte b) {
		if (zone.minX > originTileX) {
			zone.minX = originTileX;
		}
		if (zone.maxX < originTileX) {
			zone.maxX = originTileX;
		}
		if (zone.minY > originTileY) {
			zone.minY = originTileY;
		}
		if (zone.maxY < originTileY) {
			zone.maxY = originTileY;
		}
	}

	@Override
	public boolean containsLocal(int i, int i_0_, int i_1_, int i_2_) {
		// Layers run from baseLayer up to but not including baseLayer + layerCount.
		if (i >= baseLayer && i < baseLayer + layerCount) {
			// Both bounds are inclusive and cover 8 tiles: tileX 50 and subX 3 give 3200+24, so
			// 3224..3231.
			if (i_0_ >= (tileX << 6) + (subX << 3) && i_0_ <= (tileX << 6)
					+ (subX << 3) + 7) {
				if (i_1_ >= (tileY << 6) + (subY << 3)
						&& i_1_ <= (subY << 3) + (tileY << 6) + 7)
					return true;
			}
			return false;
		}
		return false;
	}

	@Override
	public boolean containsTile(int i, int i_3_, short i_4_) {
		return i >= ((originTileX << 6) + (originSubX << 3))
				&& i <= (originTileX << 6) + (originSubX << 3) + 7
				&& (i_3_ >= (originSubY << 3) + (originTileY << 6)
						&& i_3_ <= (originSubY << 3) + (originTileY << 6) + 7);
	}

	TileObject() {
	    
	}

	@Override
	public int[] getLocalTiles(int i, int i_5_, int i_6_, byte i_7_) {
		if (!containsLocal(i, i_5_, i_6_, 824720057))
			return null;
		int[] is = new int[2];
		// Keeps the offset inside the block and moves it to the origin block: with tileX 50, subX
		// 3, originTileX 40, originSubX 1, x 3226 becomes 3226 - 640 - 16 = 2570.
		is[0] = (i_5_ + (originTileX * 64 - tileX * 64) + (originSubX * 8 - subX * 8));
		is[1] = (i_6_ + ((originTileY * 64 - tileY * 64) + (originSubY * 8 - subY * 8)));
		return is;
	}

	void init(int i) {

		/* empty */
	}

	@Override
	public void read(PacketBuffer buffer, int i) {
		baseLayer = buffer.readUByte((byte) -19);
		layerCount = buffer.readUByte((byte) -49);
		tileX = buffer.readUShort((byte) -42);
		subX = buffer.readUByte((byte) -11);
		tileY = buffer.readUShort((byte) -15);
		subY = buffer.readUByte((byte) -48);
		originTileX = buffer.readUShort((byte) -22);
		originSubX = buffer.readUByte((byte) -13);
		originTileY = buffer.readUShort((byte) -86);
		originSubY = buffer.readUByte((byte) -24);
		init(556947124);
	}

	@Override
	public PackedPosition getPosition(int i, int i_8_, int i_9_) {
		// Inverse of getLocalTiles: origin coordinates come back out as coordinates on baseLayer.
		if (!containsTile(i, i_8_, (short) -26668))
			return null;
		int i_10_ = (tileX * 64 - originTileX * 64 + i
				+ (subX * 8 - originSubX * 8));
		int i_11_ = (subY * 8 - originSubY * 8 + (i_8_ + (tileY * 64 - originTileY * 64)));
		return new PackedPosition(baseLayer, i_10_, i_11_);
	}

	static byte[][] tileBytes;

	public static void clearSelection(byte i) {
		if (null != ResourceFactory.owner)
			ResourceFactory.owner.close(1042822776);
	}
}
