/*
 * Walks a map square's tile records in order and hands each one to FontCache.decodeMapSquare.
 */
package unnamed;

public class MapDecoder {

    /**
     * Reads the tiles of one 64 x 64 map square, plane by plane and column by column, into the
     * scene tile arrays with its south-west tile at (baseX, baseY). sceneX and sceneY are the
     * world tile of scene tile (0, 0).
     */
    static void decodeRegion(byte[] data, int baseX, int baseY, int sceneX, int sceneY,
                             CollisionMap[] collisionMaps, int unused) {
        PacketBuffer buffer = new PacketBuffer(data);
        // The buffer is read in sequence, so this loop order (plane, then x, then y) must match
        // the data layout; each square holds 4 x 64 x 64 = 16384 tiles.
        for (int plane = 0; plane < 4; plane++) {
            for (int x = 0; x < 64; x++) {
                for (int y = 0; y < 64; y++) {
                    FontCache.decodeMapSquare(buffer, plane, baseX + x, baseY + y,
                        sceneX + baseX + x, sceneY + baseY + y, 0, 0);
                }
            }
        }
    }
}
