/*
 * Feeds ResultTask.readPlayerUpdates hand-built update blocks for one pending NPC and checks the
 * fields each block sets. setUp registers the NPC at index 5 as the only pending entry, fixes
 * client.cycle at 100 and caches definition 77, so the transform block has a definition to
 * resolve.
 */
package unnamed;

import static org.junit.jupiter.api.Assertions.*;

import org.junit.jupiter.api.BeforeEach;
import org.junit.jupiter.api.Test;

class NpcUpdateTest {

    Npc npc;

    @BeforeEach
    void setUp() {
        npc = new Npc();
        client.npcs[5] = npc;
        client.pendingNpcIndices[0] = 5;
        client.pendingNpcCount = 1;
        client.cycle = 100;
        ClientSettings.extendedIndices = false;
        SceneObjectDef guard = new SceneObjectDef();
        guard.size = 2;
        guard.idleSequence = 808;
        guard.walkSequence = 819;
        SceneObjectDef.frameCache.put(guard, 77);
    }

    @Test
    void transformNameAndTargetBlocksAreReadInOrder() {
        BitBuffer buffer = new BitBuffer(32);
        // Mask 4 | 64 | 128 selects the transform, name and target blocks, which are read in that
        // order.
        buffer.writeByte(4 | 64 | 128, 0);
        buffer.writeShort(77, 0);
        buffer.writeCString("Guard", (byte) 0);
        // player 3 as target: 32771, sent little-endian with 128 added to the low byte
        buffer.writeByte(3 + 128, 0);
        buffer.writeByte(128, 0);
        int length = buffer.pos;
        buffer.pos = 0;
        ResultTask.readPlayerUpdates(buffer, (byte) 0);

        // Every byte written must be consumed, so a block read with the wrong width fails here.
        assertEquals(length, buffer.pos);
        assertSame(SceneObjectDef.frameCache.get(77), npc.definition);
        assertEquals(2, npc.size);
        assertEquals(808, npc.idleSequence);
        assertEquals(819, npc.walkSequence);
        assertEquals("Guard", npc.overheadText);
        assertEquals(32771, npc.interactingIndex);
    }

    @Test
    void spotAnimationBlockStartsAfterItsDelay() {
        BitBuffer buffer = new BitBuffer(16);
        buffer.writeByte(2, 0);
        buffer.writeByte(9 + 128, 0);
        buffer.writeByte(0, 0);
        // Height 60 is in the high half and delay 5 in the low half, so the start cycle is
        // client.cycle 100 + 5 = 105.
        buffer.writeInt((60 << 16) + 5, (byte) 0);
        buffer.pos = 0;
        ResultTask.readPlayerUpdates(buffer, (byte) 0);
        assertEquals(9, npc.spotAnimation);
        assertEquals(60, npc.spotAnimationHeight);
        assertEquals(105, npc.spotAnimationCycle);
        assertEquals(-1, npc.spotAnimationFrame);
    }
}
