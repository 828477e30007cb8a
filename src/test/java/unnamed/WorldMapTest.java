/*
 * Tests the world map from raw region bytes to pixels: RegionData decodes a 64 by 64 tile grid,
 * ChunkRenderer and TileMap colour tiles from a PNG over a background colour, and SceneLoader2
 * runs end to end against a StandInServer. tiles and zone write byte layouts by hand, archive and
 * namedArchive wrap them in IndexedArchive containers, and drawUntilShown redraws until loading
 * produces a pixel. Static state such as ChunkRenderer.defaultBudget and the raster is reset by
 * the tests that read it.
 */
package unnamed;

import static org.junit.jupiter.api.Assertions.*;

import java.awt.image.BufferedImage;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.nio.file.Path;
import java.util.HashMap;
import java.util.HashSet;
import java.util.LinkedList;
import javax.imageio.ImageIO;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;
import standin.StandInServer;

class WorldMapTest {

    static PacketBuffer tiles(int regionX, int regionY) {
        // The reader wraps the whole 5000-byte array from position 0, so bytes past the written
        // data read as zeros.
        PacketBuffer out = new PacketBuffer(5000);
        out.writeByte(ShapeFlag.ZERO_FLAG.value, 0);
        out.writeByte(regionX, 0);
        out.writeByte(regionY, 0);
        // tile (0, 0): underlay 7, overlay 9 with shape 2 rotated once
        out.writeByte(3, 0);
        out.writeShort(7, 0);
        out.writeShort(9, 0);
        // Shape 2 sits above the 2-bit rotation 1, so the byte is 9.
        out.writeByte(2 << 2 | 1, 0);
        // tile (0, 1): one wall object, id 300, type 0, variant 3
        out.writeByte(32, 0);
        out.writeByte(1, 0);
        out.writeShort(300, 0);
        out.writeByte(3, 0);
        // Tiles 2 to 4095 are single zero bytes and decode as empty.
        for (int i = 2; i < 4096; i++) {
            out.writeByte(0, 0);
        }
        return new PacketBuffer(out.buf);
    }

    @Test
    void regionTilesDecodeLayersAndObjects() {
        RegionData region = new RegionData();
        region.regionX = 5;
        region.regionY = 6;
        region.planeCount = 1;
        assertFalse(region.isLoaded(0));
        region.decodeTiles(tiles(5, 6), 0);
        assertTrue(region.isLoaded(0));
        assertEquals(7, region.underlays[0][0][0]);
        assertEquals(9, region.overlays[0][0][0]);
        assertEquals(2, region.shapes[0][0][0]);
        assertEquals(1, region.rotations[0][0][0]);
        // cells is indexed by plane, x, y, then object.
        TileCell wall = region.cells[0][0][1][0];
        assertEquals(300, wall.id);
        assertEquals(OverlayTypes.WALL.id, wall.type);
        assertEquals(3, wall.variant);
        assertNull(region.cells[0][1][0]);
        // flush drops the decoded tiles, so isLoaded returns to false.
        region.flush(0);
        assertFalse(region.isLoaded(0));
    }

    @Test
    void tilesOfAnotherRegionAreRejected() {
        RegionData region = new RegionData();
        region.regionX = 5;
        region.regionY = 6;
        region.planeCount = 1;
        // The header names region (5, 7), which differs from the region's y of 6.
        assertThrows(IllegalStateException.class, () -> region.decodeTiles(tiles(5, 7), 0));
    }

    @Test
    void elementDefinitionsDecodeAndAreFoundById() {
        PacketBuffer out = new PacketBuffer(64);
        out.writeByte(1, 0);
        out.writeShort(12, 0);
        out.writeByte(3, 0);
        out.writeCString("Bank", (byte) 0);
        out.writeByte(6, 0);
        out.writeShort(4, 0);
        out.writeByte(9, 0);
        // postDecode runs after decode and before the fields are read.
        out.writeByte(0, 0);
        EventQueue2 element = new EventQueue2(0);
        element.decode(new PacketBuffer(out.buf), (byte) 0);
        element.postDecode(0);
        assertEquals("Bank", element.text);
        assertEquals(12, element.hoverSpriteId);
        assertEquals(4, element.getKey((byte) 0));
        assertFalse(element.visible);
        EventQueue2.all = new EventQueue2[] {element};
        // lookup finds id 0, while 1, past the end, and -1 both give null rather than throwing.
        assertSame(element, ShapeLookup.lookup(0, 0));
        assertNull(ShapeLookup.lookup(1, 0));
        assertNull(ShapeLookup.lookup(-1, 0));
    }

    @Test
    void smallLabelsShowOnlyWhenZoomedIn() {
        assertFalse(LabelType.SMALL.isVisibleAt(2.0F, 0));
        assertTrue(LabelType.SMALL.isVisibleAt(4.0F, 0));
        assertTrue(LabelType.LARGE.isVisibleAt(0.5F, 0));
    }

    @Test
    void sceneBoundsCoverEverySquareWithData() {
        SceneState scene = new SceneState();
        RegionData region = new RegionData();
        region.regionX = 50;
        region.regionY = 53;
        RegionKey key = new RegionKey();
        key.regionX = 52;
        key.regionY = 49;
        scene.npcKeys = new HashSet();
        scene.npcKeys.add(region);
        scene.locKeys = new HashSet();
        scene.locKeys.add(key);
        // The bounds mix both sets: x runs from the region's 50 to the key's 52, and y from the
        // key's 49 to the region's 53.
        scene.processRegions(0);
        scene.processObjects((byte) 0);
        assertEquals(50, scene.getMinX((byte) 0));
        assertEquals(52, scene.getMaxX((byte) 0));
        assertEquals(49, scene.getMinY(0));
        assertEquals(53, scene.getMaxY(0));
    }

    /** An archive laid out as IndexedArchiveTest.index() with the given file as group 2. */
    static IndexedArchive archive(byte[] group2) {
        IndexedArchive archive = new IndexedArchive(false, false) {
        };
        archive.decodeIndex(IndexedArchiveTest.index(), 0);
        // Group 2 is replaced, so it holds the given bytes whatever IndexedArchiveTest.index()
        // lists for it.
        archive.groupObjects[2] = CompressionTest.container(0, group2, 0);
        return archive;
    }

    @Test
    void chunkDrawsGroundColoursWithTileRowZeroAtTheBottom() throws IOException {
        PacketBuffer tiles = new PacketBuffer(5000);
        tiles.writeByte(ShapeFlag.ZERO_FLAG.value, 0);
        tiles.writeByte(5, 0);
        tiles.writeByte(6, 0);
        // tile (0, 0) has underlay 7; the rest are empty
        tiles.writeByte(1, 0);
        tiles.writeShort(7, 0);
        // After tile (0, 0), skipping 4095 zero bytes gives each remaining tile one empty byte,
        // and copyOf below keeps only up to pos.
        tiles.pos += 4095;
        RegionData region = new RegionData();
        region.regionX = 5;
        region.regionY = 6;
        region.planeCount = 1;
        // groupId 2 and fileId 0 point the region at the tiles archive, where archive places the
        // data in group 2.
        region.groupId = 2;
        region.fileId = 0;
        BufferedImage colours = new BufferedImage(64, 64, BufferedImage.TYPE_INT_RGB);
        colours.setRGB(0, 0, 0x336699);
        ByteArrayOutputStream png = new ByteArrayOutputStream();
        ImageIO.write(colours, "png", png);

        ChunkRenderer.defaultBudget.clear();
        ChunkRenderer chunk = new ChunkRenderer(5, 6, 0x112233, null);
        chunk.reset(region, new LinkedList(), 0);
        chunk.render(1, new CollisionMap3(1), new ScaledSprite[0], archive(java.util.Arrays.copyOf(tiles.buf, tiles.pos)), archive(png.toByteArray()), (byte) 0);
        Bundle drawn = ObjectNode.lookupNode(5, 6, 1, (byte) 0);
        // Index 63 * 64 is the bottom-left pixel, tile (0, 0) with row 0 at the bottom; the pixel
        // beside it is tile (1, 0), which has no underlay and shows the 0x112233 background with
        // full alpha.
        assertEquals(0x336699, drawn.pixels[63 * 64]);
        assertEquals(0xff112233, drawn.pixels[63 * 64 + 1]);
        // render leaves the region unloaded once it has drawn.
        assertFalse(region.isLoaded(0));
    }

    /** A world map archive whose groups "map" and "matrix" each hold one file named "main". */
    static IndexedArchive namedArchive(IndexedArchive archive, byte[] map, byte[] matrix) {
        PacketBuffer b = new PacketBuffer(new byte[64]);
        b.writeByte(5, 0);
        b.writeByte(1, 0);
        b.writeShort(2, 0);
        b.writeShort(0, 0);
        b.writeShort(1, 0);
        // Names are stored as String.hashCode values, so lookups by "map", "matrix" and "main"
        // must hash the same way.
        b.writeInt("map".hashCode(), (byte) 0);
        b.writeInt("matrix".hashCode(), (byte) 0);
        // Leaves 16 zero bytes between the group names and the per-group file counts.
        b.pos += 16;
        b.writeShort(1, 0);
        b.writeShort(1, 0);
        b.writeShort(0, 0);
        b.writeShort(0, 0);
        b.writeInt("main".hashCode(), (byte) 0);
        b.writeInt("main".hashCode(), (byte) 0);
        // The 48 written bytes are wrapped as a container for decodeIndex; group 0 then gets the
        // zone and group 1 the matrix.
        archive.decodeIndex(CompressionTest.container(0, java.util.Arrays.copyOf(b.buf, b.pos), 0), 0);
        archive.groupObjects[0] = CompressionTest.container(0, map, 0);
        archive.groupObjects[1] = CompressionTest.container(0, matrix, 0);
        return archive;
    }

    /** A zone named "main" at (2, 3200, 3456) with background colour 0x112233 and no parts. */
    static byte[] zone() {
        PacketBuffer out = new PacketBuffer(64);
        out.writeCString("main", (byte) 0);
        out.writeCString("Main land", (byte) 0);
        // The same packHash packing that op 6619 takes from the stack in the script test.
        out.writeInt(new PackedPosition(2, 3200, 3456).packHash((byte) 0), (byte) 0);
        out.writeInt(0x112233, (byte) 0);
        out.writeByte(0, 0);
        out.writeByte(1, 0);
        out.writeByte(7, 0);
        out.writeByte(0, 0);
        return java.util.Arrays.copyOf(out.buf, out.pos);
    }

    /** Draws the world map into a 256 x 256 raster until the pixel at (x, y) is drawn; returns the raster. */
    static int[] drawUntilShown(SceneLoader2 worldMap, int x, int y) throws InterruptedException {
        int[] screen = new int[256 * 256];
        // A pixel still 0 counts as undrawn, so a black pixel there runs all 500 tries, about 5
        // seconds of sleeps; the raster is returned either way and the caller's assertions judge
        // it.
        for (int tries = 0; screen[y * 256 + x] == 0 && tries < 500; tries++) {
            ResourceLoader.pumpRequests(0);
            RasterBuffer.setRaster(screen, 256, 256);
            worldMap.draw(0, 0, 256, 256, 0);
            Thread.sleep(10);
        }
        return screen;
    }

    @Test
    void theStandInsZoneIsDrawnAtTheZoomAndItsElementsFoundUnderThePointer(@TempDir Path folder) throws Exception {
        StandInServer server = ClientLoadingTest.startServer();
        try {
            SortComparator.label = folder.toString();
            ClientLoadingTest.loadToLoginScreen();
            SceneLoader2 worldMap = ArchiveRefs.worldMapLoader;
            // the island's centre, tile (3232, 3232), at the centre of the widget, 4 then 2 pixels a tile
            worldMap.setAnchor(0, 3232, 3232, 0);
            int[] near = drawUntilShown(worldMap, 128 + 44, 128);
            worldMap.setCameraZoom(200, 0);
            int[] far = drawUntilShown(worldMap, 128 + 44, 128);
            // The centre pixel is the anchor tile at either zoom, so both draws agree there.
            assertEquals(near[128 * 256 + 128], far[128 * 256 + 128]);
            // 44 pixels right: 11 tiles from the centre, grass, near; 22 tiles, sand, far
            assertNotEquals(near[128 * 256 + 172], far[128 * 256 + 172]);

            // the label of "Village", tile (3232, 3244), hangs below the top of its tile
            worldMap.setCameraZoom(400, 0);
            drawUntilShown(worldMap, 128, 128);
            // The pointer at (128, 78) is 50 pixels above the anchor, which at this zoom falls on
            // the Village label.
            worldMap.onHover(128, 78, true, 0, 0, 256, 256, (byte) 0);
            assertEquals(3244, worldMap.getHoverPosition(0).y);
            assertEquals(2, worldMap.getActiveArea(0).getDefinitionId(0));
            assertEquals(2, worldMap.getNearestArea(0).getDefinitionId(0));
            assertEquals("Village", EventQueue2.all[2].text);
            // its menu row "Centre on" moves the camera onto it
            client.menuOpen = false;
            // Clearing the menu first makes row 2 the "Centre on" row that onDrop builds for this
            // label.
            client.menuOptionCount = 0;
            worldMap.onDrop(0, 0, 256, 256, 128, 78, 0);
            Tier.sendRegion(MenuBuilder.getRow(2, 0), 0, 0, (byte) 0);
            assertEquals(3244, worldMap.getCameraY(0));
        } finally {
            server.close();
        }
    }

    @Test
    void tileMapLoadsTheZoneSquaresAndDrawsThemToScale() throws IOException {
        PacketBuffer matrix = new PacketBuffer(64);
        matrix.writeShort(1, 0);
        // square (5, 6) of plane 0 and 1 plane, taken from (50, 53), tiles in group 2 file 0
        matrix.writeByte(SortHelper.ZERO.id, 0);
        matrix.writeByte(0, 0);
        matrix.writeByte(1, 0);
        matrix.writeShort(50, 0);
        matrix.writeShort(53, 0);
        matrix.writeShort(5, 0);
        matrix.writeShort(6, 0);
        matrix.writeShort(2, 0);
        matrix.writeShort(0, 0);
        matrix.writeShort(0, 0);
        matrix.writeShort(0, 0);
        PacketBuffer tiles = new PacketBuffer(5000);
        tiles.writeByte(ShapeFlag.ZERO_FLAG.value, 0);
        tiles.writeByte(5, 0);
        tiles.writeByte(6, 0);
        tiles.writeByte(1, 0);
        tiles.writeShort(7, 0);
        tiles.pos += 4095;
        BufferedImage colours = new BufferedImage(64, 64, BufferedImage.TYPE_INT_RGB);
        colours.setRGB(0, 0, 0x336699);
        ByteArrayOutputStream png = new ByteArrayOutputStream();
        ImageIO.write(colours, "png", png);

        TileMap map = new TileMap(new ScaledSprite[0], new HashMap(), archive(java.util.Arrays.copyOf(tiles.buf, tiles.pos)), archive(png.toByteArray()));
        map.load(namedArchive(new IndexedArchive(false, false) {
        }, zone(), java.util.Arrays.copyOf(matrix.buf, matrix.pos)), "main", false, (byte) 0);
        assertTrue(map.isLoaded((byte) 0));
        // originX and originY are the destination square (5, 6) times 64 tiles, 320 and 384;
        // pixelWidth is one square's 64 tiles.
        assertEquals(320, map.originX);
        assertEquals(384, map.originY);
        assertEquals(64, map.pixelWidth);

        // the square's 64 tiles shown on 128 pixels: two pixels a tile, row 0 at the bottom
        ChunkRenderer.defaultBudget.clear();
        int[] screen = new int[128 * 128];
        RasterBuffer.setRaster(screen, 128, 128);
        // The clip is set to the whole 128 by 128 raster before drawing.
        Rasterizer.setClip(new int[] {0, 0, 128, 128});
        map.renderScaled(0, 0, 64, 64, 0, 0, 128, 128, 0);
        // 64 tiles drawn across 128 pixels gives currentScale 2.
        assertEquals(2, map.currentScale);
        // Tile (0, 0) covers pixels (0, 126) to (1, 127), so the bottom-left pixel and its
        // diagonal neighbour get the PNG colour; pixel (2, 127) starts tile (1, 0) and shows the
        // zone's 0x112233; the mask drops the alpha byte.
        assertEquals(0x336699, screen[127 * 128] & 0xffffff);
        assertEquals(0x336699, screen[126 * 128 + 1] & 0xffffff);
        assertEquals(0x112233, screen[127 * 128 + 2] & 0xffffff);
    }

    @Test
    void scriptShowsAZoneCentredOnThePlayersTile() {
        SceneLoader2 worldMap = new SceneLoader2();
        MapZone zone = new MapZone();
        worldMap.zones.put(4, zone);
        ArchiveRefs.worldMapLoader = worldMap;
        Player player = new Player();
        // 128 fine units to a tile plus 64 puts the player in the middle of tiles 11 and 20.
        player.fineX = 11 * 128 + 64;
        player.fineY = 20 * 128 + 64;
        LocalPlayerHolder.localPlayer = player;
        Camera.baseX = 3200;
        Camera.originY = 3456;
        // op 6619 pops a zone id and a position, and centres on the player
        FileSystem.intStackSize = 2;
        ScriptStack.intStack[0] = 4;
        ScriptStack.intStack[1] = new PackedPosition(0, 100, 200).packHash((byte) 0);
        // 6619 pops zone id 4 and the packed position, leaving the stack empty, and makes zone 4
        // active.
        assertEquals(1, Tile.runScriptOp(6619, null, false, 0));
        assertEquals(0, FileSystem.intStackSize);
        assertSame(zone, worldMap.getActiveZone(0));
        // op 6610 pushes the camera position
        assertEquals(1, Tile.runScriptOp(6610, null, false, 0));
        // The camera lands on the player's tile, 3200 + 11 and 3456 + 20, not on the popped
        // position (100, 200).
        assertEquals(3211, ScriptStack.intStack[0]);
        assertEquals(3476, ScriptStack.intStack[1]);
    }
}
