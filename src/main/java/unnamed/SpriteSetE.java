/*
 * load writes the new centre into shared statics (Player.tileX, ByteBuffer3.hashBase, the base
 * offsets and Camera), sets client.loadState to 1 and clears state tied to the old area. prepare
 * walks client.npcIndices and submits each visible NPC to SceneHolder.scene at its interpolated
 * ground height. containsOp and refresh are thin wrappers over client.keyHandler and client.cycle.
 */
package unnamed;

/**
 * The map dot sprites, the start of a region load (load moves the scene to the new centre and
 * asks for the map files of the regions around it), and the NPCs added to the scene each frame.
 */
public class SpriteSetE {
    static Bundle[] mapDots;
    static Bundle cached;
    static SpriteSetE current;
    int refreshCycle = -1;

    /**
     * Centres the scene on chunk (chunkX, chunkY). The scene spans 13 chunks, 6 each side of the
     * centre. Unless forced, a load to the centre already shown does nothing.
     */
    static void load(int chunkX, int chunkY, boolean force, int unused) {
        // Skipped only when the call is not forced, the centre is unchanged and loadState is 0.
        if (!force && Player.tileX == chunkX && ByteBuffer3.hashBase == chunkY
            && client.loadState == 0) {
            return;
        }
        Player.tileX = chunkX;
        ByteBuffer3.hashBase = chunkY;
        // A chunk is 8 tiles, so the base tile is 6 chunks below the centre: chunkX 400 gives
        // baseX 3152.
        OffsetsA.baseX = (chunkX - 6) * 8;
        OffsetsB.baseY = (chunkY - 6) * 8;
        Camera.baseX = OffsetsA.baseX;
        Camera.originY = OffsetsB.baseY;
        client.loadState = 1;
        client.mapLoadCounter = 0;
        // Item queues are indexed by tiles relative to the old base, so all of them are cleared.
        cached = null;
        for (EntityQueue[][] plane : client.tileItems) {
            for (EntityQueue[] row : plane) {
                java.util.Arrays.fill(row, null);
            }
        }
    }

    /**
     * Adds every NPC in view to the scene for this frame, tagged as kind 1 with its index. Only
     * one centred one-tile NPC is added per tile, as for players.
     */
    static void prepare(byte unused) {
        for (int i = 0; i < client.npcCount; i++) {
            int index = client.npcIndices[i];
            Npc npc = client.npcs[index];
            // NPCs that are null or hidden, or for which isIdle is false, are left out this frame.
            if (npc == null || !npc.isIdle(0) || npc.hidden) {
                continue;
            }
            // Fine coordinates use 128 units a tile; anything outside the 104-tile scene is
            // skipped.
            int tileX = npc.fineX >> 7;
            int tileY = npc.fineY >> 7;
            if (tileX < 0 || tileX >= 104 || tileY < 0 || tileY >= 104) {
                continue;
            }
            // A fine offset of 64 is the tile's centre. A tile already holding this frame's
            // tileMark was claimed by an earlier centred NPC.
            if (npc.size == 1 && (npc.fineX & 127) == 64 && (npc.fineY & 127) == 64) {
                if (client.tileMarks[tileX][tileY] == client.tileMark) {
                    continue;
                }
                client.tileMarks[tileX][tileY] = client.tileMark;
            }
            long tag = GameApplet.packParams(0, 0, 1, !npc.definition.interactable, index, (byte) 0);
            npc.sceneCycle = client.cycle;
            int height = SpotDefinition.interpolateHeight(npc.fineX, npc.fineY, ValueComparator.sharedValue, 0);
            // The (size - 1) * 64 + 60 argument is 60 for a one-tile NPC and 124 for a two-tile
            // one.
            SceneHolder.scene.submit(ValueComparator.sharedValue, npc.fineX, npc.fineY, height, (npc.size - 1) * 64 + 60, npc, npc.orientation, tag, npc.moving);
        }
    }

    /**
     * True when the key went down this tick.
     */
    static boolean containsOp(int key, int unused) {
        return client.keyHandler.isClicked(key, 0);
    }

    void refresh(int unused) {
        refreshCycle = client.cycle;
    }
}
