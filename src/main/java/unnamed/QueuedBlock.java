/*
 * Queue node carrying a block of data, the BlockStore it belongs to, its key and a state;
 * ResourceLoader3 appends these to PendingQueue.queue and scans them for data not yet written. The
 * static decoder reads one player update from a BitBuffer: type 0 creates the player at index from
 * the stored per-index ClientFlags data and returns true, while types 1 to 3 only adjust that
 * index's packed position and return false.
 */
package unnamed;

public class QueuedBlock extends Node {

    public ResourceLoader3 loader;
    public byte[] data;
    public BlockStore key;
    /**
     * Group index for group blocks, or the archive's fileId for index blocks.
     */
    int blockKey;
    /**
     * ResourceLoader3 creates blocks with 0 and only reuses data from blocks still at 0.
     */
    int state;

    QueuedBlock() {
    }

    // packed positions hold the plane in bits 28-29, the region x in bits 14-21 and the region y
    // in bits 0-7; a region is 8192 tiles each way
    static boolean decodeEntityUpdate(BitBuffer buffer, int index, int dummy) {
        int type = buffer.readBits(2, -1119572030);
        int x;
        int stepX;
        if (type == 0) {
            // A set bit means another update for the same index is decoded from the following bits
            // before this one's offsets.
            if (buffer.readBits(1, -1119572030) != 0) {
                decodeEntityUpdate(buffer, index, 1693424102);
            }

            // x and stepX are 13-bit offsets, 0 to 8191, inside the region.
            x = buffer.readBits(13, -1119572030);
            stepX = buffer.readBits(13, -1119572030);
            boolean hasNewLook = buffer.readBits(1, -1119572030) == 1;

            if (hasNewLook) {
                ClientFlags.stack[++ClientFlags.stackSize - 1] = index;
            }

            if (null != client.players[index]) {
                // A slot that already holds a player is an error.
                throw new RuntimeException();
            }

            Player player = client.players[index] = new Player();
            player.index = index;

            if (null != ClientFlags.looks[index]) {
                player.setLook(ClientFlags.looks[index], (byte) -126);
            }

            player.orientation = ClientFlags.orientations[index];
            player.interactingIndex = ClientFlags.targetIndices[index];
            int packed = ClientFlags.packedPositions[index];
            int plane = packed >> 28;
            int regionX = packed >> 14 & 255;
            int regionY = packed & 255;
            player.pathSpeeds[0] = ClientFlags.moveSpeeds[index];
            player.plane = (byte) plane;
            // Region 3 with offset 100 gives 100 + (3 << 13) = 24676 before the camera base is
            // subtracted.
            player.setPosition(x + (regionX << 13) - Camera.baseX, stepX + (regionY << 13) - Camera.originY, (byte) 1);
            player.instantTurn = false;
            return true;
        }

        if (1 == type) {
            stepX = buffer.readBits(2, -1119572030);
            int position = ClientFlags.packedPositions[index];
            // Keeps the low 28 bits and adds the 2-bit delta to the plane, wrapping: plane 3 plus
            // 2 becomes 1.
            ClientFlags.packedPositions[index] = (position & 268435455) + ((stepX + (position >> 28) & 3) << 28);
            return false;
        }

        if (type == 2) {
            stepX = buffer.readBits(5, -1119572030);
            // The top two of the 5 bits are the plane delta and the low three the direction: 13
            // gives delta 1, direction 5.
            x = stepX >> 3;
            int direction = stepX & 7;
            int position = ClientFlags.packedPositions[index];
            int plane = position >> 28;
            int regionX = position >> 14 & 255;
            int regionY = position & 255;
            // Directions 0-2 lower regionY and 5-7 raise it. Directions 0, 3 and 5 lower
            // regionX, while 2, 4 and 7 raise it.
            if (0 == direction) {
                --regionX;
                --regionY;
            }

            if (1 == direction) {
                --regionY;
            }

            if (2 == direction) {
                ++regionX;
                --regionY;
            }

            if (direction == 3) {
                --regionX;
            }

            if (4 == direction) {
                ++regionX;
            }

            if (direction == 5) {
                --regionX;
                ++regionY;
            }

            if (direction == 6) {
                ++regionY;
            }

            if (direction == 7) {
                ++regionX;
                ++regionY;
            }

            int newPlane = x + plane & 3;
            ClientFlags.packedPositions[index] = regionY + (regionX << 14) + (newPlane << 28);
            return false;
        }

        // 18 bits: 2 for the plane and 8 each for the regionX and regionY deltas, each wrapping
        // within its field. regionX 250 plus 10 gives 4.
        stepX = buffer.readBits(18, -1119572030);
        x = stepX >> 16;
        int deltaX = stepX >> 8 & 255;
        int deltaY = stepX & 255;
        int pos = ClientFlags.packedPositions[index];
        int plane = pos >> 28;
        int regionX = pos >> 14 & 255;
        int regionY = pos & 255;
        int newPlane = plane + x & 3;
        int newRegionX = regionX + deltaX & 255;
        int newRegionY = regionY + deltaY & 255;
        ClientFlags.packedPositions[index] = newRegionY + (newRegionX << 14) + (newPlane << 28);
        return false;
    }
}
