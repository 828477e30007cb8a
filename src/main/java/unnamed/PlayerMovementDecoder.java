/*
 * Reads one player's movement from the bit buffer and applies it to that player in client.players.
 * The player may step, jump to a tile or leave view. decode is the entry point. For a player
 * leaving view it calls leaveView, which saves the player's state into ClientFlags arrays indexed
 * by player and then clears the player slot. Players that carry an update block are pushed onto
 * ClientFlags.stack as they are read, so that list is built in decode order.
 */
package unnamed;

/**
 * Reads the movement of one player in view. A first bit marks an update block to follow, then a
 * 2-bit type: 0 stays (or leaves view when no block follows), 1 walks one step (3-bit
 * direction), 2 runs two steps (two 3-bit directions) and 3 jumps to a tile given as 2-bit plane
 * and 5-bit x and y offsets from the current tile (signed), or with a leading 1 bit as an
 * absolute 30-bit position packed as PlayerSync.addLocalPlayer reads it.
 */
public class PlayerMovementDecoder {

    static void decode(BitBuffer buffer, int index, int unused) {
        boolean hasBlock = buffer.readBits(1, -1119572030) == 1;
        if (hasBlock) {
            // Grows stackSize first, then writes into the new top slot, so the stack always holds
            // stackSize indices.
            ClientFlags.stack[++ClientFlags.stackSize - 1] = index;
        }
        int type = buffer.readBits(2, -1119572030);
        Player player = client.players[index];
        if (type == 0) {
            if (hasBlock) {
                player.instantTurn = false;
            } else if (index == client.localPlayerIndex) {
                // The local player can never leave its own view, so this bit pattern stops
                // decoding with an exception.
                throw new RuntimeException();
            } else {
                leaveView(player, index);
                // One more bit, read after the player has already been removed, says whether
                // QueuedBlock.decodeEntityUpdate reads further data for this index.
                if (buffer.readBits(1, -1119572030) != 0) {
                    QueuedBlock.decodeEntityUpdate(buffer, index, 0);
                }
            }
        } else if (type == 1) {
            player.move(buffer.readBits(3, -1119572030), MoveSpeed.WALK);
        } else if (type == 2) {
            // A run is two single steps applied in order, each with its own direction.
            player.move(buffer.readBits(3, -1119572030), MoveSpeed.RUN);
            player.move(buffer.readBits(3, -1119572030), MoveSpeed.RUN);
        } else if (buffer.readBits(1, -1119572030) == 0) {
            int packed = buffer.readBits(12, -1119572030);
            // Bits 5-9 are the x offset and bits 0-4 the y offset, each a 5-bit value in two's
            // complement.
            int dx = packed >> 5 & 31;
            int dy = packed & 31;
            // Values 16 to 31 wrap to -16 to -1: a raw 31 becomes -1, 16 becomes -16, and 15 stays
            // 15.
            if (dx > 15) {
                dx -= 32;
            }
            if (dy > 15) {
                dy -= 32;
            }
            // The addition binds tighter than the mask, so the plane wraps within 0 to 3: plane 3
            // plus a delta of 2 gives 5 & 3 = 1.
            player.plane = (byte) (player.plane + (packed >> 10) & 3);
            // pathX[0] and pathY[0] are the current tile, so the offsets are relative to where the
            // player stands now.
            player.setPosition(player.pathX[0] + dx, player.pathY[0] + dy, (byte) 0);
            player.instantTurn = false;
        } else {
            int packed = buffer.readBits(30, -1119572030);
            // Bits 28-29 are the plane, bits 14-27 the absolute x and bits 0-13 the absolute y.
            // Subtracting the region origin turns the absolute position into local tile
            // coordinates.
            player.plane = (byte) (packed >> 28);
            player.setPosition((packed >> 14 & 16383) - Camera.baseX, (packed & 16383) - Camera.originY, (byte) 0);
            player.instantTurn = false;
        }
        // Only the local player's plane is copied to ValueComparator.sharedValue, and this happens
        // after every kind of movement.
        if (index == client.localPlayerIndex) {
            ValueComparator.sharedValue = player.plane;
        }
    }

    /**
     * Keeps what QueuedBlock needs to add the player back: its region position, facing, target
     * and last step speed.
     */
    static void leaveView(Player player, int index) {
        int x = player.pathX[0] + Camera.baseX;
        int y = player.pathY[0] + Camera.originY;
        // Only the coarse part of each coordinate is kept, the value divided by 8192. For x = y =
        // 3200 both parts are 0 and only the plane bits remain.
        ClientFlags.packedPositions[index] = (player.plane << 28) + (x >> 13 << 14) + (y >> 13);
        // A pending turn not yet applied (not -1) is saved in preference to the current facing.
        ClientFlags.orientations[index] = player.pendingOrientation != -1 ? player.pendingOrientation : player.orientation;
        ClientFlags.targetIndices[index] = player.interactingIndex;
        ClientFlags.moveSpeeds[index] = player.pathSpeeds[0];
        // The slot is cleared last, because every read above still needs the player object.
        client.players[index] = null;
    }
}
