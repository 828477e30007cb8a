/*
 * Builds four identical map squares and landscapes into an in-memory archive, then tests the
 * region packet, the scene build, placing the local player at login, and replacing an object.
 * setUp rebuilds every static the loaders read, so each test starts from the same scene, collision
 * maps and packet writer.
 */
package unnamed;

import static org.junit.jupiter.api.Assertions.*;

import org.junit.jupiter.api.BeforeEach;
import org.junit.jupiter.api.Test;

class RegionLoadTest {

    static final int OBJECT = 42;

    byte[] mapFile;
    byte[] landscapeFile;

    static byte[] bytes(PacketBuffer buffer) {
        // Only the bytes written so far are copied, up to pos.
        return java.util.Arrays.copyOf(buffer.buf, buffer.pos);
    }

    /** An instance made without running the applet constructor, which needs a display. */
    static client headlessClient() throws ReflectiveOperationException {
        // Unsafe has no public accessor, so the test reads its theUnsafe singleton field by
        // reflection.
        java.lang.reflect.Field field = sun.misc.Unsafe.class.getDeclaredField("theUnsafe");
        field.setAccessible(true);
        return (client) ((sun.misc.Unsafe) field.get(null)).allocateInstance(client.class);
    }

    /**
     * Every map square has ground on plane 0 with height byte 10 on tile (5, 5) and an overlay
     * shape on tile (1, 36); its landscape holds object 42 (1 x 1, solid) as shape 10 at (10, 10).
     */
    @BeforeEach
    void setUp() throws ReflectiveOperationException {
        PacketBuffer map = new PacketBuffer(50000);
        // There are four planes, and each plane has 64 * 64 = 4096 tiles.
        for (int plane = 0; plane < 4; plane++) {
            for (int tile = 0; tile < 4096; tile++) {
                if (plane == 0) {
                    map.writeShort(82, 0);
                    // Tile 100 is 1 * 64 + 36, the tile (1, 36) that gets the extra overlay
                    // shorts.
                    if (tile == 100) {
                        map.writeShort(6, 0);
                        map.writeShort(3, 0);
                    }
                }
                // 5 * 64 + 5 is tile (5, 5), the only tile given a height byte; every other tile
                // writes a 0 here instead.
                if (plane == 0 && tile == 5 * 64 + 5) {
                    map.writeShort(1, 0);
                    map.writeByte(10, 0);
                } else {
                    map.writeShort(0, 0);
                }
            }
        }
        mapFile = bytes(map);
        PacketBuffer land = new PacketBuffer(16);
        land.writeByte(OBJECT + 1, 0);
        land.writeShort(0x8000 + (10 << 6) + 10 + 1, 0);
        land.writeByte(10 << 2, 0);
        land.writeByte(0, 0);
        land.writeByte(0, 0);
        landscapeFile = bytes(land);
        String[] names = new String[8];
        byte[][] files = new byte[8][];
        for (int square = 0; square < 4; square++) {
            // This yields the squares 49_49, 49_50, 50_49 and 50_50, named with m for map files
            // and l for landscape files.
            String suffix = (49 + square / 2) + "_" + (49 + square % 2);
            names[square] = "m" + suffix;
            names[4 + square] = "l" + suffix;
            files[square] = mapFile;
            files[4 + square] = landscapeFile;
        }
        // Groups 0 to 7 hold the eight files by name, and the region build reads them through
        // MiscUtil.pendingLoader.
        MiscUtil.pendingLoader = (ResourceLoader3) ClientLoadingTest.archive(new ResourceLoader3(null, null, 5, false, false, false, false),
            new int[] {0, 1, 2, 3, 4, 5, 6, 7}, names, files);
        ObjectDefinition2 definition = new ObjectDefinition2();
        definition.id = OBJECT;
        // with child ids the object is an animated node, so it enters the scene without models
        definition.childIds = new int[] {-1};
        ObjectDefinition2.largeModelCache.put(definition, OBJECT);
        // The scene keeps the same tileHeights array, which the build test later checks with
        // assertSame.
        SceneHolder.scene = new CollisionMap2(4, 104, 104, ClientLoader.tileHeights);
        for (int plane = 0; plane < 4; plane++) {
            client.collisionMaps[plane] = new CollisionMap(104, 104);
        }
        SceneLocations.clientInstance = headlessClient();
        client.packetWriter = new ChunkLoader();
        client.packetWriter.cipher = new StreamCipher(new int[4]);
        client.bl = false;
        ValueComparator.sharedValue = 0;
    }

    /** Region packet for the area around chunk (400, 400): four map squares. */
    static BitBuffer regionPacket() {
        BitBuffer packet = new BitBuffer(128);
        // Chunk x and chunk y are both 400, which is tile 3200, and they are followed by 4.
        packet.writeShort(400, 0);
        packet.writeShort(400, 0);
        packet.writeShort(4, 0);
        // then four zero keys for each square
        packet.pos = 0;
        return packet;
    }

    @Test
    void regionPacketMovesTheBaseAndTheBuildFillsSceneAndCollision() {
        RegionLoader.loadRegions(false, regionPacket(), 0);
        // The base is (400 - 6) * 8 = 3152 on both axes.
        assertEquals(3152, Camera.baseX);
        assertEquals(3152, Camera.originY);
        // Each entry packs a square as (x << 8) + y, in the order 49_49, 49_50, 50_49, 50_50.
        assertArrayEquals(new int[] {(49 << 8) + 49, (49 << 8) + 50, (50 << 8) + 49, (50 << 8) + 50}, PathBuffers.sortIndex);
        assertEquals(1, client.loadState);

        client.loadState = 0;
        GameApplet.loadMapRegions((byte) 0);
        assertEquals(0, client.loadState);
        // map square (50, 50) starts at scene tile 48; its height byte 10 is stored as -80
        assertSame(ClientLoader.tileHeights, SceneHolder.scene.heights);
        // Square 50 starts at tile 3200, and 3200 - 3152 = 48, so its tile (5, 5) is scene tile
        // (53, 53).
        assertEquals(-80, SceneHolder.scene.heights[0][53][53]);
        // (49, 84) is tile (1, 36) of square 50_50 after adding the offset of 48.
        assertEquals(1, ClientLoader.tileAttributes[0][49][84]);
        // the object of square (50, 50) sits at (58, 58) and blocks it; ground tiles are open
        assertEquals(OBJECT, ResourceLoader2.upperBits(SceneHolder.scene.getGameObjectTag(0, 58, 58)));
        // The two flag bits 256 and 131072 mark the object's own tile, and the tile next to it
        // stays at 0.
        assertEquals(256 + 131072, client.collisionMaps[0].flags[58][58]);
        assertEquals(0, client.collisionMaps[0].flags[57][58]);
    }

    @Test
    void loginAfterTheRegionPlacesTheLocalPlayerInTheScene() {
        RegionLoader.loadRegions(false, regionPacket(), 0);
        client.localPlayerIndex = 1;
        client.players = new Player[2048];
        BitBuffer login = new BitBuffer(8192);
        // Java shifts the whole sum here, ((3200 << 14) + 3210) << 2, which packs x 3200 and y
        // 3210.
        login.writeInt((3200 << 14) + 3210 << 2, (byte) 0);
        login.pos = 0;
        PlayerSync.addLocalPlayer(login, 0);
        // 3200 - 3152 = 48 and 3210 - 3152 = 58 give the local player's scene tile.
        assertEquals(48, LocalPlayerHolder.localPlayer.pathX[0]);
        assertEquals(58, LocalPlayerHolder.localPlayer.pathY[0]);
    }

    @Test
    void objectPacketReplacesAnObjectAndItsCollision() {
        SceneLocations.addLocation(0, 2, 20, 30, OBJECT, 1, 10, (byte) 0);
        assertEquals(OBJECT, ResourceLoader2.upperBits(SceneHolder.scene.getGameObjectTag(0, 20, 30)));
        // The config packs shape 10 and the argument 1 as 10 + (1 << 6) = 74.
        assertEquals(10 + (1 << 6), SceneHolder.scene.getObjectConfig(0, 20, 30, SceneHolder.scene.getGameObjectTag(0, 20, 30)));
        assertNotEquals(0, client.collisionMaps[0].flags[20][30] & 256);

        // Id -1 removes the object: the 256 bit is cleared and only 16777216 is left in the flags.
        SceneLocations.addLocation(0, 2, 20, 30, -1, 0, 10, (byte) 0);
        assertEquals(0L, SceneHolder.scene.getGameObjectTag(0, 20, 30));
        assertEquals(16777216, client.collisionMaps[0].flags[20][30]);
    }
}
