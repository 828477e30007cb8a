/*
 * Decodes and caches one map square's tile layers and object stacks. Subclasses decode the header
 * and allocate the arrays in decodeTiles, calling decodeTile for each tile, and flush frees the
 * arrays again.
 */
package unnamed;

/**
 * A world map square's tile data: the header fields, and per plane the underlay, overlay, shape,
 * rotation and object stack of each of its 64 x 64 tiles. Overlay and underlay ids are stored
 * 1-based, with 0 for none. regionX/regionY place the data on the map; originX/originY and
 * minPlane give the game square it was taken from.
 */
public abstract class ArchiveHeader {

    int minPlane;
    int planeCount;
    int originX;
    int originY;
    int regionX;
    int regionY;
    int groupId = -1;
    int fileId = -1;
    short[][][] underlays;
    short[][][] overlays;
    byte[][][] shapes;
    byte[][][] rotations;
    TileCell[][][][] cells;

    abstract void decodeTiles(PacketBuffer buffer, int unused);

    /**
     * Decodes the tile data from the archive once its file is there; until then does nothing.
     */
    void prepare(IndexedArchive archive, int unused) {
        // Skips the work once decoded. It also does nothing while the archive file has not
        // arrived, so callers may call it again each frame until it has.
        if (!isLoaded(0) && archive.isFileLoaded(groupId, fileId, (byte) 0)) {
            byte[] data = archive.getFileBytes(groupId, fileId, (byte) 1);
            // When no bytes come back, nothing is decoded and a later prepare tries again.
            if (data != null) {
                decodeTiles(new PacketBuffer(data), 0);
            }
        }
    }

    boolean isLoaded(int unused) {
        // Loaded is judged by cells alone, so decodeTiles must set cells for the data to count as
        // loaded.
        return cells != null;
    }

    /**
     * Drops the decoded tiles once they are drawn; prepare decodes them again when needed.
     */
    void flush(int unused) {
        underlays = null;
        overlays = null;
        shapes = null;
        rotations = null;
        cells = null;
    }

    /**
     * Reads one tile. A flag byte says what follows: bit 0 an underlay id (2 bytes); bit 1 + p an
     * overlay id (2 bytes) and a shape byte (shape << 2 | rotation) on plane p; bit 5 a count byte
     * per plane, each followed by that many objects as an id (2 bytes) and a byte of type << 2 |
     * variant.
     */
    void decodeTile(int x, int y, PacketBuffer buffer, int unused) {
        int flags = buffer.readUByte((byte) 0);
        // Underlays are stored on plane 0 only.
        if ((flags & 1) != 0) {
            underlays[0][x][y] = (short) buffer.readUShort((byte) 0);
        }
        for (int plane = 0; plane < planeCount; plane++) {
            // Plane p uses flag bit 1 + p. For example, flags 38 (bits 1, 2 and 5) give overlays
            // on planes 0 and 1 and then object stacks.
            if ((flags & 2 << plane) != 0) {
                overlays[plane][x][y] = (short) buffer.readUShort((byte) 0);
                int shape = buffer.readUByte((byte) 0);
                // A shape byte of 13 gives shape 3 and rotation 1.
                shapes[plane][x][y] = (byte) (shape >> 2);
                rotations[plane][x][y] = (byte) (shape & 3);
            }
        }
        if ((flags & 32) != 0) {
            for (int plane = 0; plane < planeCount; plane++) {
                int count = buffer.readUByte((byte) 0);
                // A count of 0 leaves the tile's stack null rather than an empty array.
                if (count > 0) {
                    TileCell[] stack = cells[plane][x][y] = new TileCell[count];
                    for (int i = 0; i < count; i++) {
                        int id = buffer.readUShort((byte) 0);
                        int info = buffer.readUByte((byte) 0);
                        // An info byte of 42 gives type 10 and variant 2.
                        stack[i] = new TileCell(id, info >> 2, info & 3);
                    }
                }
            }
        }
    }
}
