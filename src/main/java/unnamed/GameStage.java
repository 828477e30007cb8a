/*
 * Defines fourteen stage constants with ids 0 to 13, and a static resetGame that returns the
 * client to a fresh session. resetGame clears timers and the packet writer's state, empties the
 * player, object and ground-item arrays, unloads the root interface and closes every region
 * loader. It then resets the appearance and redraw flags, queues one packet on the freshly emptied
 * writer and replaces the caches and zone buffers.
 */
package unnamed;

import java.util.Arrays;

public class GameStage {


    /**
     * The constants are declared out of numeric order; each one's id matches its name's number.
     */
    static final GameStage        STAGE_1         = new GameStage(1);
    static final GameStage        STAGE_2         = new GameStage(2);
    static final GameStage        STAGE_3         = new GameStage(3);
    static final GameStage        STAGE_5         = new GameStage(5);
    static final GameStage        STAGE_6         = new GameStage(6);
    static final GameStage        STAGE_7         = new GameStage(7);
    static final GameStage        STAGE_4         = new GameStage(4);
    static final GameStage        STAGE_9         = new GameStage(9);

    static final GameStage        STAGE_0         = new GameStage(0);

    static final GameStage        STAGE_10        = new GameStage(10);

    static final GameStage        STAGE_11        = new GameStage(11);

    static final GameStage        STAGE_8         = new GameStage(8);

    static final GameStage        STAGE_12        = new GameStage(12);

    static final GameStage        STAGE_13        = new GameStage(13);

    int id;
     GameStage(int id) {
        this.id = id;
    }

    static int lastId;
    static int[][] stageTable;
    static int[][] lookupTable;



    static void resetGame(int unused) {
        client.lastSyncTime = -1L;
        InputTracker.tracker.count = 0;
        BitBuffer.enabled = true;
        client.sessionFresh = true;
        client.lastInputTime = -1L;
        PendingUpdates.queue = new unnamed.EntityQueue();
        // reset empties the queue and pendingBytes only, so the writer's other fields are cleared
        // one by one below.
        client.packetWriter.reset(1102121791);
        client.packetWriter.bitBuffer.pos = 0;
        client.packetWriter.statType = null;
        client.packetWriter.statPrimary = null;
        client.packetWriter.statSecondary = null;
        client.packetWriter.statTertiary = null;
        client.packetWriter.counter = 0;
        client.packetWriter.mode = 0;
        client.connectionCycles = 0;
        client.heartbeatCycles = 0;
        client.reconnectCycles = 0;
        Session.resetSession(-1180776277);
        Player.resetState(0, 1040784250);
        ActiveState.initSettings(-1520113956);
        client.sceneState = 0;
        client.selectionActive = false;
        client.cameraCycle = 0;
        client.hintType =  0;
        client.hintCycle =  0;
        GameApplet.sharedState = null;
        client.selectionCount = 0;
        client.selectedIndex = -1;
        client.selectionX =  0;
        client.selectionY =  0;
        client.primaryMode =  StageMode.NONE;
        client.secondaryMode =  StageMode.NONE;
        client.systemUpdateTimer =  0;
        Registry.reset(-669760622);

        // All 2048 player slots and 65536 object slots are nulled.
        for (int index = 0; index < 2048; ++index)
            client.players[index] = null;

        for (int index = 0; index < 65536; ++index)
            client.objectSlots[index] = null;

        client.activeSlot = -1;
        client.npcCount = 0;
        client.spawnQueue.clear();
        client.effectQueue.clear();

        // Ground items are cleared on all 4 planes of the 104 by 104 tile grid.
        for (int plane = 0; plane < 4; ++plane)
            for (int x = 0; x < 104; ++x)
                for (int y = 0; y < 104; ++y)
                    client.tileItems[plane][x][y] = null;

        client.pendingObjects = new EntityQueue();
        RootSolver.shared.resetLists((byte)62);

        // Both bit tables are zeroed only at indexes that have a cached entry.
        for (int index = 0; index < EntryCounts.total; ++index) {
            if (Polynomial.getCachedEntry(index, -388064227) != null) {
                BitTables.primaryTable[index] = 0;
                BitTables.secondaryTable[index] = 0;
            }
        }

        MapZone.sharedSprites.clear(-1016231396);
        client.focusedWidget =  -1;

        // The root interface is unloaded before its id is cleared below, since the id is needed
        // for the unload.
        if (-1 != client.rootGroup)
            ItemDefinition.unloadModel(client.rootGroup, (byte)231);

        // Each region loader is closed here, before the table is replaced below, since the new
        // table would drop loaders without closing them.
        for (RegionLoader cx1 = (RegionLoader) client.regionLoaders.first();
             null != cx1;
             cx1 = (RegionLoader) client.regionLoaders.next()) {

            CodecRegistry.closeRegion(cx1, true, (byte)5);

        }

        client.rootGroup = -1;
        client.pausedWidget = null;
        client.regionLoaders = new LinkedNodeTable(8);
        client.activeRegion = null;
        Session.resetSession(-739842923);
        // The appearance is set with five zero entries.
        client.appearance.setLook(null, new int[]{
                0, 0, 0, 0, 0
        }, 0, -1, (byte)53);

        for (int index = 0; index < 8; ++index) {
            client.actionLabels[index] = null;
            client.actionFlags[index] = false;
        }

        SpriteSetA.reset(-1200282060);
        client.needsRedraw = true;

        // All 100 widget rectangles are marked dirty so the whole interface is drawn again.
        for (int index = 0; index < 100; ++index)
            client.widgetRectDirty[index] = true;

        // Builds a packet of one byte from Clock.getWorldId followed by two shorts; because the
        // writer was reset above, it becomes the first queued packet and waits there until the
        // next flushQueue.
        PoolNode jx1 = PacketFactory.create(MessageType.type10, client.packetWriter.cipher, (byte)48);
        jx1.scene.writeByte(Clock.getWorldId((byte)-66), -1246109577);
        jx1.scene.writeShort(CollisionMap.scratch, -92929847);
        jx1.scene.writeShort(Registry.screenHeight, -2048829906);
        client.packetWriter.queuePacket(jx1, (short)598);

        SpriteSetE.cached = null;
        ImageCache.image = null;
        Arrays.fill(client.iconCache, null);
        LevelRefs.current = null;
        Arrays.fill(client.frameCache, null);

        // Each of the eight zone buffers is replaced with a new one.
        for (int index = 0; index < 8; ++index)
            client.zoneBuffers[index] = new ZoneBuffer();

        ByteArrayFactory.buffer = null;
    }
}
