package unnamed;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertNotEquals;
import static org.junit.jupiter.api.Assertions.assertNull;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.awt.image.BufferedImage;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import javax.imageio.ImageIO;
import org.junit.jupiter.api.AfterEach;
import org.junit.jupiter.api.Test;

class ClientLoadingTest {

    /** An update server in memory: answers each 4-byte request with the stored group, 512-byte blocks. */
    static class Server extends Stream {
        final Map<Long, byte[]> files = new HashMap<>();
        final ByteArrayOutputStream out = new ByteArrayOutputStream();
        byte[] pending = new byte[0];
        int readPos;
        final List<Long> requested = new ArrayList<>();

        @Override
        public void write(byte[] buf, int offset, int len, byte unused) {
            for (int i = offset; i + 4 <= offset + len; i += 4) {
                long key = (buf[i + 1] & 255) << 16 | (buf[i + 2] & 255) << 8 | buf[i + 3] & 255;
                requested.add((long) (buf[i] & 255) << 24 | key);
                byte[] container = files.get(key);
                if (container == null) {
                    continue;
                }
                ByteArrayOutputStream response = new ByteArrayOutputStream();
                response.write((int) (key >> 16));
                response.write((int) (key >> 8));
                response.write((int) key);
                response.write(container, 0, container.length);
                byte[] body = response.toByteArray();
                for (int j = 0; j < body.length; j++) {
                    if (j >= 512 && (j - 512) % 511 == 0) {
                        out.write(255);
                    }
                    out.write(body[j]);
                }
            }
        }

        @Override
        public int available(byte unused) {
            flush();
            return pending.length - readPos;
        }

        @Override
        public int read(byte[] buf, int offset, int len, int unused) {
            flush();
            System.arraycopy(pending, readPos, buf, offset, len);
            readPos += len;
            return len;
        }

        void flush() {
            if (out.size() > 0) {
                byte[] rest = Arrays.copyOfRange(pending, readPos, pending.length);
                byte[] add = out.toByteArray();
                out.reset();
                pending = Arrays.copyOf(rest, rest.length + add.length);
                System.arraycopy(add, 0, pending, rest.length, add.length);
                readPos = 0;
            }
        }

        @Override
        public int readByte(int unused) {
            return 0;
        }

        @Override
        public void close(int unused) {
        }

        @Override
        public boolean ready(int offset, int unused) {
            return true;
        }
    }

    static byte[] container(byte[] data) {
        return CompressionTest.container(0, data, 0);
    }

    /** Format 5 index of one-file groups: ids[i] named names[i] (or unnamed when names is null). */
    static byte[] index(int[] ids, String[] names, byte[][] groups) {
        PacketBuffer b = new PacketBuffer(new byte[64 + ids.length * 20]);
        b.writeByte(5, 0);
        b.writeByte(names == null ? 0 : 1, 0);
        b.writeShort(ids.length, 0);
        for (int i = 0; i < ids.length; i++) {
            b.writeShort(ids[i] - (i == 0 ? 0 : ids[i - 1]), 0);
        }
        if (names != null) {
            for (String name : names) {
                b.writeInt(name.hashCode(), (byte) 0);
            }
        }
        for (byte[] group : groups) {
            byte[] packed = container(group);
            b.writeInt(Checksums.crc32(packed, packed.length, 0), (byte) 0);
        }
        for (int i = 0; i < ids.length; i++) {
            b.writeInt(1, (byte) 0);
        }
        for (int i = 0; i < ids.length; i++) {
            b.writeShort(1, 0);
        }
        for (int i = 0; i < ids.length; i++) {
            b.writeShort(0, 0);
        }
        if (names != null) {
            for (int i = 0; i < ids.length; i++) {
                b.writeInt(0, (byte) 0);
            }
        }
        return container(IndexedArchiveTest.bytes(b));
    }

    /** A sprite file of count 1x1 sprites of palette colour 1. */
    static byte[] sprites(int count) {
        PacketBuffer b = new PacketBuffer(new byte[count * 10 + 16]);
        for (int i = 0; i < count; i++) {
            b.writeByte(0, 0);
            b.writeByte(1, 0);
        }
        b.writeMedium(0x336699, (byte) 0);
        b.writeShort(1, 0);
        b.writeShort(1, 0);
        b.writeByte(1, 0);
        for (int field = 0; field < 4; field++) {
            for (int i = 0; i < count; i++) {
                b.writeShort(field < 2 ? 0 : 1, 0);
            }
        }
        b.writeShort(count, 0);
        return IndexedArchiveTest.bytes(b);
    }

    /** A 4x2 picture, black but for 0x112233 at its top left. */
    static byte[] image() throws IOException {
        BufferedImage image = new BufferedImage(4, 2, BufferedImage.TYPE_INT_RGB);
        image.setRGB(0, 0, 0x112233);
        ByteArrayOutputStream png = new ByteArrayOutputStream();
        ImageIO.write(image, "png", png);
        return png.toByteArray();
    }

    static void serve(Server server, int archive, int[] ids, String[] names, byte[][] groups, PacketBuffer master) {
        byte[] index = index(ids, names, groups);
        server.files.put(255L << 16 | archive, index);
        for (int i = 0; i < ids.length; i++) {
            server.files.put((long) archive << 16 | ids[i], container(groups[i]));
        }
        master.pos = archive * 8;
        master.writeInt(Checksums.crc32(index, index.length, 0), (byte) 0);
        master.writeInt(0, (byte) 0);
    }

    static void resetRequests() {
        ResourceFactory.largeBuffer = new LinkedNodeTable(4096);
        ResourceFactory.smallBuffer = new LinkedNodeTable(32);
        ResourceFactory.mediumBuffer = new LinkedNodeTable(4096);
        ResourceFactory.cacheBuffer = new LinkedNodeTable(4096);
        ResourceFactory.hashTable = new NodeRing();
        ResourceFactory.counterM = ResourceFactory.counterF = ResourceFactory.counterB = ResourceFactory.counterG = 0;
        ResourceFactory.counterE = 0;
        ResourceFactory.nextIndex = 0;
        ResourceFactory.reader.pos = 0;
        ResourceFactory.flagByte = 0;
        ResourceFactory.loaders = new ResourceLoader3[256];
        ModelCacheKey.sharedLoader = null;
        ActiveState.codeTable = null;
    }

    @AfterEach
    void disconnect() {
        resetRequests();
        ResourceFactory.owner = null;
    }

    /** The sprite archive: the title screen's sprites, the three fonts and group 15 of one sprite. */
    static final int[] SPRITE_IDS = {0, 1, 2, 3, 4, 5, 6, 7, 8, 9, 10, 11, 12, 13, 14, 15};

    static String[] spriteNames() {
        String[] names = Arrays.copyOf(LoadScreen.titleIcons, 16);
        names[12] = WidgetIds.smallFontKey.name;
        names[13] = WidgetIds.mediumFontKey.name;
        names[14] = WidgetIds.boldFontKey.name;
        names[15] = "sprites";
        return names;
    }

    static byte[][] spriteGroups() {
        byte[][] groups = new byte[16][];
        Arrays.fill(groups, sprites(1));
        groups[12] = groups[13] = groups[14] = sprites(256);
        return groups;
    }

    @Test
    void loadingRunsEveryStageWithArchivesFromTheUpdateServer() throws IOException {
        resetRequests();
        ScriptRunner.dataFile = null;
        Server server = new Server();
        PacketBuffer master = new PacketBuffer(new byte[22 * 8]);
        byte[] empty = {0};
        for (int archive = 0; archive < 22; archive++) {
            serve(server, archive, new int[0], null, new byte[0][], master);
        }
        serve(server, 2, new int[] {3, 10, 16, 35, 47, 54}, null, new byte[][] {empty, empty, empty, empty, empty, empty}, master);
        serve(server, 8, SPRITE_IDS, spriteNames(), spriteGroups(), master);
        // one texture of one frame: the sprite group 15
        serve(server, 9, new int[] {0}, null, new byte[][] {{0, 0, 0, 1, 0, 15, 0, 0, 0, 0, 0, 0}}, master);
        byte[] huffman = new byte[256];
        huffman['a'] = 1;
        huffman['b'] = 1;
        serve(server, 10, new int[] {0, 1}, new String[] {"title.jpg", "huffman"}, new byte[][] {image(), huffman}, master);
        byte[] metrics = new byte[256];
        Arrays.fill(metrics, (byte) 4);
        serve(server, 13, new int[] {0, 1, 2}, new String[] {WidgetIds.smallFontKey.name, WidgetIds.mediumFontKey.name, WidgetIds.boldFontKey.name},
            new byte[][] {metrics, metrics, metrics}, master);
        // opcode 2: the eleven sprite groups of the interface, all group 15
        PacketBuffer spriteIds = new PacketBuffer(new byte[32]);
        spriteIds.writeByte(2, 0);
        for (int i = 0; i < 11; i++) {
            spriteIds.writeShort(15, 0);
        }
        spriteIds.writeByte(0, 0);
        serve(server, 17, new int[] {3}, null, new byte[][] {IndexedArchiveTest.bytes(spriteIds)}, master);
        byte[] zone = {'z', 0, 'm', 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0};
        serve(server, 19, new int[] {4}, new String[] {IoHandler.current.groupName}, new byte[][] {zone}, master);
        server.files.put(255L << 16 | 255, container(master.buf));

        ResourceFactory.owner = server;
        ParamDefinition.sharedCache = new Canvas2();
        SharedHolder.cache = new AssetManager();
        ArchiveRefs.worldMapLoader = null;
        client.loadingStage = 0;
        List<Integer> percents = new ArrayList<>();
        for (int cycle = 0; cycle < 100 && client.loadingStage < 150; cycle++) {
            assertTrue(ResourceLoader.pumpRequests(0));
            ClientLoader.advanceLoad(0);
            if (cycle == 2) {
                // The archives are open: the master index gives each the checksum of its index.
                DefinitionLoader2.reportError(null, 255, 255, 0, (byte) 0, true, (byte) 0);
            }
            if (percents.isEmpty() || percents.get(percents.size() - 1) != LoadScreen.percent) {
                percents.add(LoadScreen.percent);
            }
        }
        assertEquals(150, client.loadingStage, LoadScreen.statusText);
        assertEquals(Arrays.asList(5, 10, 20, 30, 35, 40, 50, 60, 70, 90, 92, 94, 96, 98, 100), percents);
        assertEquals(Strings.worldMapLoadedText, LoadScreen.statusText);
        assertEquals(3, client.loadedFonts.size());
        assertEquals("z", ArchiveRefs.worldMapLoader.findZone(0, 0).name);
        assertTrue(server.requested.contains(1L << 24 | 255L << 16 | 255));
    }

    static IndexedArchive archive(IndexedArchive archive, int[] ids, String[] names, byte[][] groups) {
        archive.decodeIndex(index(ids, names, groups), 0);
        for (int i = 0; i < ids.length; i++) {
            archive.groupObjects[ids[i]] = container(groups[i]);
        }
        return archive;
    }

    @Test
    void titleScreenIsLoadedAndDrawnOnce() throws IOException {
        resetRequests();
        Server server = new Server();
        ResourceFactory.owner = server;
        IndexedArchive binary = archive(new IndexedArchive(false, false) {
        }, new int[] {0}, new String[] {"title.jpg"}, new byte[][] {image()});
        IndexedArchive sprites = archive(new IndexedArchive(false, false) {
        }, SPRITE_IDS, spriteNames(), spriteGroups());
        MusicTrackIndex.musicTracks = (ResourceLoader3) archive(new ResourceLoader3(null, null, 6, false, false, false, false),
            new int[] {7}, new String[] {"scape main"}, new byte[][] {{0}});
        Canvas2 preferences = new Canvas2();
        preferences.setVolume(100, (byte) 0);
        ParamDefinition.sharedCache = preferences;
        client.worldFlags = 0;
        CollisionMap.scratch = 785;
        int[] screen = new int[785 * 503];
        RasterBuffer.setRaster(screen, 785, 503);
        LoginState.titleLoaded = false;

        ItemComparator.loadTitleScreen(binary, sprites, true, 2, 0);
        assertTrue(LoginState.titleLoaded);
        assertEquals(10, LoginState.xPadding);
        // the left half at x 10, its mirror image 382 further right, the logo centred on x 392 at y 18
        assertEquals(0x112233, screen[10]);
        assertEquals(0x112233, screen[10 + 382 + 3]);
        assertEquals(0x336699, screen[18 * 785 + 392]);
        assertEquals(7, HttpLoader.trackGroupId);
        assertEquals(1, ClientGlobals.musicPlayerStatus);
        // the update server is told that the client is logged out
        assertEquals(Arrays.asList(3L << 24), server.requested);

        screen[10] = 0;
        ItemComparator.loadTitleScreen(binary, sprites, true, 4, 0);
        assertEquals(0, screen[10]);
        assertEquals(4, LoginScreen.loginIndex);
    }

    @Test
    void groupFailingItsChecksumDropsTheUpdateServerConnection() {
        resetRequests();
        Server server = new Server();
        server.files.put(7L << 16 | 1, container(new byte[] {1, 2, 3}));
        ResourceFactory.owner = server;
        ResourceFactory.counterZ = 0;
        DefinitionLoader2.reportError(null, 7, 1, 12345, (byte) 2, true, (byte) 0);
        assertFalse(ResourceLoader.pumpRequests(0));
        assertNull(ResourceFactory.owner);
        assertEquals(1, ResourceFactory.counterZ);
        assertNotEquals(0, ResourceFactory.flagByte);
        assertEquals(Arrays.asList(1L << 24 | 7L << 16 | 1), server.requested);
    }
}
