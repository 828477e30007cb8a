/*
 * Maps a single 8-by-8 block inside a 64-tile region, much like SortableTile does for whole
 * regions. subX and subY pick the block, so the local and origin squares each span 8 tiles per
 * axis on planes baseLayer to baseLayer + layerCount - 1. read decodes ten fields: shorts for
 * region indices and bytes for block indices. The position methods shift coordinates by both the
 * region and the block offsets. A static helper closes ResourceFactory.owner when it is set.
 */
package unnamed;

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
	public void applyBounds(MapZone zone, byte unused) {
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
	public boolean containsLocal(int plane, int x, int y, int unused) {
		if (plane >= baseLayer && plane < baseLayer + layerCount) {
			// Block range check: tileX 50 and subX 3 cover x from 3224 to 3231 inclusive.
			if (x >= (tileX << 6) + (subX << 3) && x <= (tileX << 6)
					+ (subX << 3) + 7) {
				if (y >= (tileY << 6) + (subY << 3)
						&& y <= (subY << 3) + (tileY << 6) + 7)
					return true;
			}
			return false;
		}
		return false;
	}

	@Override
	public boolean containsTile(int x, int y, short unused) {
		return x >= ((originTileX << 6) + (originSubX << 3))
				&& x <= (originTileX << 6) + (originSubX << 3) + 7
				&& (y >= (originSubY << 3) + (originTileY << 6)
						&& y <= (originSubY << 3) + (originTileY << 6) + 7);
	}

	TileObject() {
	    
	}

	@Override
	public int[] getLocalTiles(int plane, int x, int y, byte unused) {
		if (!containsLocal(plane, x, y, 824720057))
			return null;
		int[] tiles = new int[2];
		// The offset is 64 per region step plus 8 per block step. With tileX 50, subX 3,
		// originTileX 51 and originSubX 0, x 3226 maps to 3226 + 64 - 24 = 3266.
		tiles[0] = (x + (originTileX * 64 - tileX * 64) + (originSubX * 8 - subX * 8));
		tiles[1] = (y + ((originTileY * 64 - tileY * 64) + (originSubY * 8 - subY * 8)));
		return tiles;
	}

	void init(int unused) {

		/* empty */
	}

	@Override
	public void read(PacketBuffer buffer, int unused) {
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
	public PackedPosition getPosition(int x, int y, int unused) {
		// The plane of the result is always baseLayer.
		if (!containsTile(x, y, (short) -26668))
			return null;
		int localX = (tileX * 64 - originTileX * 64 + x
				+ (subX * 8 - originSubX * 8));
		int localY = (subY * 8 - originSubY * 8 + (y + (tileY * 64 - originTileY * 64)));
		return new PackedPosition(baseLayer, localX, localY);
	}

	static byte[][] tileBytes;

	public static void clearSelection(byte unused) {
		if (null != ResourceFactory.owner)
			ResourceFactory.owner.close(1042822776);
	}
}
