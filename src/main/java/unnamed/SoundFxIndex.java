/*
 * Reads a rectangle mapping into the TileObject fields and answers lookups both ways.
 * containsLocal and getLocalTiles take a point in the first rectangle and give the matching point
 * in the origin rectangle; containsTile and getPosition go from the origin back. Each edge is
 * tileX * 64 plus a block times 8.
 */
package unnamed;

/**
 * World map part that maps a rectangle of 8x8 blocks of one region onto an equal rectangle of
 * blocks of another region; TileObject's single block is the case of one block. Also holds the
 * sound effect archive.
 */
public class SoundFxIndex extends TileObject {

    static ResourceLoader3 soundEffects;

    int minSubX;
    int maxSubX;
    int minSubY;
    int maxSubY;
    int originMinSubX;
    int originMaxSubX;
    int originMinSubY;
    int originMaxSubY;

    SoundFxIndex() {
    }

    @Override
    public void read(PacketBuffer buffer, int unused) {
        // File order: the layer range, then for each axis of the first rectangle a short and two
        // block bytes, then the same for the origin rectangle.
        baseLayer = buffer.readUByte((byte) 0);
        layerCount = buffer.readUByte((byte) 0);
        tileX = buffer.readUShort((byte) 0);
        minSubX = buffer.readUByte((byte) 0);
        maxSubX = buffer.readUByte((byte) 0);
        tileY = buffer.readUShort((byte) 0);
        minSubY = buffer.readUByte((byte) 0);
        maxSubY = buffer.readUByte((byte) 0);
        originTileX = buffer.readUShort((byte) 0);
        originMinSubX = buffer.readUByte((byte) 0);
        originMaxSubX = buffer.readUByte((byte) 0);
        originTileY = buffer.readUShort((byte) 0);
        originMinSubY = buffer.readUByte((byte) 0);
        originMaxSubY = buffer.readUByte((byte) 0);
    }

    @Override
    public boolean containsLocal(int plane, int x, int y, int unused) {
        // Only layers from baseLayer up to, but not including, baseLayer + layerCount match.
        if (plane < baseLayer || plane >= baseLayer + layerCount) {
            return false;
        }
        // Bounds are inclusive, the max block adding 7 for its last tile. Example: tileX 50,
        // minSubX 2 and maxSubX 3 cover x from 3216 to 3231.
        return x >= (tileX << 6) + (minSubX << 3) && x <= (tileX << 6) + (maxSubX << 3) + 7
            && y >= (tileY << 6) + (minSubY << 3) && y <= (tileY << 6) + (maxSubY << 3) + 7;
    }

    @Override
    public boolean containsTile(int x, int y, short unused) {
        return x >= (originTileX << 6) + (originMinSubX << 3) && x <= (originTileX << 6) + (originMaxSubX << 3) + 7
            && y >= (originTileY << 6) + (originMinSubY << 3) && y <= (originTileY << 6) + (originMaxSubY << 3) + 7;
    }

    @Override
    public int[] getLocalTiles(int plane, int x, int y, byte unused) {
        if (!containsLocal(plane, x, y, 0)) {
            return null;
        }
        // Shifts by the distance between the two rectangles' lower corners. Example: tileX 50 with
        // minSubX 2, and originTileX 40 with originMinSubX 0, send x 3220 to 3220 - 640 - 16 =
        // 2564.
        return new int[] {x + (originTileX * 64 - tileX * 64) + (originMinSubX * 8 - minSubX * 8),
            y + (originTileY * 64 - tileY * 64) + (originMinSubY * 8 - minSubY * 8)};
    }

    @Override
    public PackedPosition getPosition(int x, int y, int unused) {
        if (!containsTile(x, y, (short) 0)) {
            return null;
        }
        int localX = x + (tileX * 64 - originTileX * 64) + (minSubX * 8 - originMinSubX * 8);
        int localY = y + (tileY * 64 - originTileY * 64) + (minSubY * 8 - originMinSubY * 8);
        // The result always lies on baseLayer.
        return new PackedPosition(baseLayer, localX, localY);
    }
}
