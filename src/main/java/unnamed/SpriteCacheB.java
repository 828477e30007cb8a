/*
 * drawMapSquare decodes one map square's object list and passes each placement inside the bounds
 * to LandscapeDecoder.addObject, with the collision map of its plane.
 */
package unnamed;

public class SpriteCacheB {
    static Bundle arrow;

    /**
     * Places the objects of one 64 x 64 map square whose south-west tile is (baseX, baseY) in the
     * scene. The encoding is the one ClientLoader.applyLandscape reads: object id deltas, each
     * followed by position deltas and an attribute byte (type above the two orientation bits).
     */
    static void drawMapSquare(byte[] data, int baseX, int baseY, CollisionMap2 scene,
                              CollisionMap[] collisionMaps, byte unused) {
        PacketBuffer buffer = new PacketBuffer(data);
        // Ids start at -1, so a first delta of 1 gives id 0; a delta of 0 ends the data.
        int objectId = -1;
        while (true) {
            int idDelta = buffer.readSmartExtended(0);
            if (idDelta == 0) {
                return;
            }
            objectId += idDelta;
            int position = 0;
            while (true) {
                int positionDelta = buffer.readSmartUnsigned(0);
                if (positionDelta == 0) {
                    break;
                }
                // Positions restart at 0 for each object and each delta is stored plus one, with 0
                // closing the object's list. Bits 0-5 hold y, 6-11 x, and 12 up the level: 4161 is
                // level 1, x 1, y 1.
                position += positionDelta - 1;
                int localY = position & 63;
                int localX = position >> 6 & 63;
                int level = position >> 12;
                int attributes = buffer.readUByte((byte) 0);
                int type = attributes >> 2;
                int orientation = attributes & 3;
                int x = baseX + localX;
                int y = baseY + localY;
                // Edge tiles are left out: only 1 to 102 on each axis are placed.
                if (x > 0 && y > 0 && x < 103 && y < 103) {
                    int mapPlane = level;
                    // When flag 2 is set on plane 1 of this tile, collision uses the plane below;
                    // at level 0 that is -1, and no collision map is passed.
                    if ((ClientLoader.tileBlockFlags[1][x][y] & 2) == 2) {
                        mapPlane = level - 1;
                    }
                    CollisionMap collisionMap = mapPlane >= 0 ? collisionMaps[mapPlane] : null;
                    LandscapeDecoder.addObject(level, x, y, objectId, orientation, type, scene,
                        collisionMap, 0);
                }
            }
        }
    }
}
