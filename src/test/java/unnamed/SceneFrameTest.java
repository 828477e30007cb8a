/*
 * Renders whole scene frames without a display. setUp installs a raster, empty texture and tile
 * tables, a font and a scene, then adds two players and one targeted npc and puts the camera
 * origin over the local player. The tests check that renderScene stamps every actor with the
 * current cycle, projects the npc's overhead text, and that animated textures keep their own
 * sizes.
 */
package unnamed;

import static org.junit.jupiter.api.Assertions.*;

import org.junit.jupiter.api.AfterEach;
import org.junit.jupiter.api.BeforeEach;
import org.junit.jupiter.api.Test;

class SceneFrameTest {

    Player local;
    Player other;
    Npc guard;

    /**
     * The player is stored in client.players at its index, which is where the scene pass looks
     * players up.
     */
    static Player player(int index, int x, int y) throws ReflectiveOperationException {
        Player player = new Player();
        player.index = index;
        player.appearance = new PlayerLook();
        player.appearance.configure(new int[12], null, false, new int[5], 0, -1, 0, 0);
        player.setPosition(x, y, (byte) 0);
        client.players[index] = player;
        return player;
    }

    @BeforeEach
    void setUp() throws ReflectiveOperationException {
        RasterBuffer.setRaster(new int[600 * 400], 600, 400);
        TriState.lookupTable = new short[5][0];
        BitTables.tiles = new short[5][0];
        java.lang.reflect.Field field = sun.misc.Unsafe.class.getDeclaredField("theUnsafe");
        field.setAccessible(true);
        // The provider is allocated without running its constructor, then given an empty texture
        // array so that no texture data is needed.
        TextureProvider textures = (TextureProvider) ((sun.misc.Unsafe) field.get(null)).allocateInstance(TextureProvider.class);
        textures.textures = new TextureData[0];
        Rasterizer.setTextureProvider(textures);
        FontCache.font = FontAndTextTest.font();
        // The heights are one larger than the 104-tile scene in each direction.
        ClientLoader.tileHeights = new int[4][105][105];
        SceneHolder.scene = new CollisionMap2(4, 104, 104, ClientLoader.tileHeights);
        ValueComparator.sharedValue = 0;
        client.players = new Player[2048];
        client.localPlayerIndex = 3;
        local = player(3, 50, 50);
        LocalPlayerHolder.localPlayer = local;
        other = player(4, 52, 50);
        ClientFlags.activeCount = 2;
        // Slots 0 and 1 list players 3 and 4 as the two active players.
        ClientFlags.activeIndices[0] = 3;
        ClientFlags.activeIndices[1] = 4;
        guard = new Npc();
        guard.definition = new SceneObjectDef();
        guard.overheadText = "Guard";
        // Fine units are 128 per tile plus 64 for the tile centre, so the guard stands on tile
        // (50, 53), three tiles from the local player at (50, 50).
        guard.fineX = 50 * 128 + 64;
        guard.fineY = 53 * 128 + 64;
        client.npcs[9] = guard;
        // Slot 4 of the npc index list points at npc 9, and an npcCount of 5 includes that slot.
        client.npcIndices[4] = 9;
        client.npcCount = 5;
        client.targetMode = 1;
        client.targetId = 9;
        HitmarkSprites.hitmarkIcons = new Bundle[] {new Bundle(4, 4)};
        // The camera origin is the local player's fine position, with y set to -200.
        OriginX.x = local.fineX;
        OriginY.y = -200;
        OriginZ.z = local.fineY;
    }

    @AfterEach
    void tearDown() {
        // These statics would otherwise keep the guard active in later tests.
        client.npcCount = 0;
        client.targetMode = 0;
    }

    @Test
    void everyActorIsInTheSceneEachFrameAndNamesAreProjected() {
        client.cycle = 10;
        // Two frames are drawn at cycles 10 and 11; a sceneCycle of 11 proves each actor was
        // visited in the second frame.
        Projectile.renderScene(0, 0, 512, 334, 0);
        client.cycle = 11;
        Projectile.renderScene(0, 0, 512, 334, 0);
        assertEquals(11, local.sceneCycle);
        assertEquals(11, other.sceneCycle);
        assertEquals(11, guard.sceneCycle);

        // the guard stands three tiles ahead of the camera focus, straight up the screen
        assertEquals(1, client.overheadTextCount);
        assertEquals("Guard", client.overheadTexts[0]);
        // 256 is the centre of the 512-wide view, since the guard is straight ahead.
        assertEquals(256, client.overheadTextX[0]);
        // 167 is half of the 334-high view, so the name must appear in the upper half.
        assertTrue(client.overheadTextY[0] > 0 && client.overheadTextY[0] < 167);
    }

    static TextureData texture(int size, int transform) {
        TextureData texture = new TextureData(new PacketBuffer(new byte[] {0, 1, 0, 1, 0, 0, 0, 0, 0, 0, (byte) transform, 1}));
        texture.pixels = new int[size * size];
        texture.ready = true;
        return texture;
    }

    @Test
    void animatedTexturesOfTwoSizesEachKeepTheirOwnSize() {
        TextureData large = texture(128, 1);
        TextureData small = texture(64, 3);
        // In a 64-wide texture pixel 64 is the first pixel of row 1; finding it at index 0 after
        // animating shows the texture shifted by one of its own rows.
        small.pixels[64] = 7;
        TextureProvider textures = (TextureProvider) Rasterizer.textureProvider;
        textures.textures = new TextureData[] {large, small};
        textures.animate(1, (byte) 0);
        assertEquals(128 * 128, large.pixels.length);
        assertEquals(64 * 64, small.pixels.length);
        assertEquals(7, small.pixels[0]);
    }
}
