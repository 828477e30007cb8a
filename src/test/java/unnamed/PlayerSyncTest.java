/*
 * Tests the decoding of player synchronisation. PlayerSync.addLocalPlayer,
 * SocialActionHandler.updatePlayerFlags and PlayerMovementDecoder read bit-packed positions and
 * movement from a BitBuffer, while RenderMode.processPending and UpdateSkips handle follow-up
 * data. Bits writes the test input most significant bit first. World coordinates become local by
 * subtracting Camera.baseX and Camera.originY, so reset fixes those at 3000 and 3100 and clears
 * the player table before every test.
 */
package unnamed;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertNull;
import static org.junit.jupiter.api.Assertions.assertSame;

import org.junit.jupiter.api.BeforeEach;
import org.junit.jupiter.api.Test;

class PlayerSyncTest {

    /** Writes values most significant bit first, as BitBuffer.readBits reads them. */
    static final class Bits {
        final BitBuffer buffer = new BitBuffer(8192);
        int offset;

        /**
         * Writes the low count bits of value from the top down, ORing them into bytes that start
         * at zero, so bits can only be set and never cleared.
         */
        Bits put(int count, int value) {
            for (int i = count - 1; i >= 0; --i) {
                if ((value >> i & 1) != 0) {
                    buffer.buf[offset >> 3] |= (byte) (0x80 >> (offset & 7));
                }
                ++offset;
            }
            return this;
        }
    }

    @BeforeEach
    void reset() {
        Camera.baseX = 3000;
        Camera.originY = 3100;
        client.localPlayerIndex = 1;
        client.players = new Player[2048];
        Player.resetState(0, 0);
    }

    @Test
    void addLocalPlayerPlacesThePlayerAndPacksEveryOtherRegion() {
        // Plane 1 sits in bits 28 and up, x 3010 in bits 14 to 27 and y 3120 below, giving local
        // tile (3010 - 3000, 3120 - 3100) = (10, 20).
        Bits bits = new Bits().put(30, (1 << 28) + (3010 << 14) + 3120);
        // Each of the 2046 other indices gets an 18-bit region entry; only index 5 is non-zero.
        for (int index = 2; index < 2048; ++index) {
            // region x 200 needs the full 8-bit mask to survive
            bits.put(18, index == 5 ? (2 << 16) + (200 << 8) + 77 : 0);
        }
        PlayerSync.addLocalPlayer(bits.buffer, 0);

        Player local = client.players[1];
        assertSame(local, LocalPlayerHolder.localPlayer);
        assertEquals(10, local.pathX[0]);
        assertEquals(20, local.pathY[0]);
        // Fine coordinates put the player at the middle of its tile: 10 * 128 + 64.
        assertEquals(10 * 128 + 64, local.fineX);
        assertEquals(20 * 128 + 64, local.fineY);
        assertEquals(1, local.plane);
        assertEquals(1, ClientFlags.activeCount);
        assertEquals(2046, ClientFlags.inactiveCount);
        // The 18-bit entry for plane 2, region x 200 and region y 77 is widened to the same layout
        // as the local position.
        assertEquals((2 << 28) + (200 << 14) + 77, ClientFlags.packedPositions[5]);
        assertEquals(-1, ClientFlags.targetIndices[5]);
    }

    @Test
    void smoothCameraStepsByBaseStepPlusAShareOfTheDistanceWithoutOvershoot() {
        CameraPos.x = 0;
        StreamWrapper.counter = 500;
        OutBuffer.z = 999;
        PropertyNode.tickCounter = 2;
        ScriptState.tickCount = 100;
        // x moves 2 + 1000 * 100 / 1000 = 102 toward 1000. The counter is already at its target of
        // 500 and stays there. z is one short of 1000, so its step of 2 would overshoot, and it
        // stops at 1000 instead.
        PlayerSync.smoothCamera(1000, 500, 1000, (byte) 0);
        assertEquals(102, CameraPos.x);
        assertEquals(500, StreamWrapper.counter);
        assertEquals(1000, OutBuffer.z);
    }

    @Test
    void playerUpdateMovesPlayersInViewAndAddsNewOnes() {
        Player walker = new Player();
        client.players[7] = walker;
        walker.setPosition(10, 10, (byte) 0);
        ClientFlags.activeIndices[0] = 7;
        ClientFlags.activeCount = 1;
        ClientFlags.inactiveIndices[0] = 9;
        ClientFlags.inactiveCount = 1;
        ClientFlags.packedPositions[9] = 1 << 28;

        // first pass: player 7 updates, no block, walks (type 1) east (direction 4)
        Bits bits = new Bits().put(1, 1).put(1, 0).put(2, 1).put(3, 4);
        // The first pass used 7 bits, and the remaining passes are read from the next byte, so
        // writing resumes at bit 8.
        bits.offset = 8;
        // last pass: player 9 updates, is added (type 0) at region offset (3020, 3130), same look
        bits.put(1, 1).put(2, 0).put(1, 0).put(13, 3020).put(13, 3130).put(1, 0);
        SocialActionHandler.updatePlayerFlags(bits.buffer, 0);

        // Direction 4 moved the walker one tile east from x = 10.
        assertEquals(11, walker.pathX[0]);
        Player added = client.players[9];
        // 3020 - 3000 = 20 and 3130 - 3100 = 30; the plane comes from packedPositions[9], where 1
        // << 28 means plane 1.
        assertEquals(20, added.pathX[0]);
        assertEquals(30, added.pathY[0]);
        assertEquals(1, added.plane);
        assertEquals(2, ClientFlags.activeCount);
        assertEquals(1, ClientFlags.flags[9]);
    }

    @Test
    void movementDecoderRunsAndLetsAPlayerLeaveView() {
        Player player = new Player();
        client.players[7] = player;
        player.setPosition(10, 10, (byte) 0);

        // block follows, type 2, directions 6 then 7 (north, north-east)
        PlayerMovementDecoder.decode(new Bits().put(1, 1).put(2, 2).put(3, 6).put(3, 7).buffer, 7, 0);
        // North takes (10, 10) to (10, 11), then north-east takes it to (11, 12); both steps are
        // queued, so pathLength is 2.
        assertEquals(11, player.pathX[0]);
        assertEquals(12, player.pathY[0]);
        assertEquals(2, player.pathLength);
        assertSame(MoveSpeed.RUN, player.pathSpeeds[0]);
        // The block bit pushed index 7 onto the stack that processPending later works through.
        assertEquals(7, ClientFlags.stack[ClientFlags.stackSize - 1]);

        // no block, type 0, no follow-up update: the player leaves view
        player.interactingIndex = 33;
        PlayerMovementDecoder.decode(new Bits().put(1, 0).put(2, 0).put(1, 0).buffer, 7, 0);
        // Leaving view frees the slot, but the player's target and last speed stay in ClientFlags
        // under index 7.
        assertNull(client.players[7]);
        assertEquals(33, ClientFlags.targetIndices[7]);
        assertSame(MoveSpeed.RUN, ClientFlags.moveSpeeds[7]);
    }

    @Test
    void pendingLooksAreAppliedToThePlayersListed() {
        TriState.lookupTable = new short[5][0];
        PacketBuffer look = new PacketBuffer(64);
        look.writeByte(0, 0);
        look.writeByte(0, 0);
        look.writeByte(-1, 0);
        look.writeByte(2, 0);
        look.writeByte(5, 0);
        look.writeByte(0, 0);
        // These bytes are skipped because the test does not check them; the eight shorts after
        // them are sequence ids 808 to 815.
        look.pos += 12 + 5;
        for (int i = 0; i < 8; ++i) {
            look.writeShort(808 + i, 0);
        }
        look.writeCString("Alice", (byte) 0);
        look.writeByte(126, 0);
        ClientFlags.looks[7] = look;
        Player player = new Player();
        player.index = 7;
        client.players[7] = player;
        ClientFlags.stack[0] = 7;
        ClientFlags.stackSize = 1;
        RenderMode.processPending((short) 0);
        assertEquals("Alice", player.username.getName(0));
        assertEquals(126, player.combatLevel);
        // The fourth byte written set the prayer icon to 2, and the fourth sequence, 808 + 3 =
        // 811, is the walk sequence.
        assertEquals(2, player.prayerIcon);
        assertEquals(811, player.walkSequence);
    }

    @Test
    void skipCountsUseTheWidthCode() {
        // Each count starts with a 2-bit width code: 0 means the count is zero, and 1, 2 and 3
        // mean 5, 8 and 11 bits follow.
        Bits bits = new Bits().put(2, 0).put(2, 1).put(5, 31).put(2, 2).put(8, 200).put(2, 3).put(11, 2000);
        // beginBitAccess switches the buffer to bit reads starting from byte 0.
        bits.buffer.beginBitAccess(0);
        assertEquals(0, UpdateSkips.readSkipCount(bits.buffer, 0));
        assertEquals(31, UpdateSkips.readSkipCount(bits.buffer, 0));
        assertEquals(200, UpdateSkips.readSkipCount(bits.buffer, 0));
        assertEquals(2000, UpdateSkips.readSkipCount(bits.buffer, 0));
    }

    @Test
    void packBitsMasksWithTheBitTable() {
        // Bits 3 through 5 are set; lookupTable(32) is the mask of all 32 bits, which is -1.
        assertEquals(0b111000, PackedTuple.packBits(0, 3, 5, 0));
        assertEquals(-1, Actor.lookupTable(32, 0));
    }
}
