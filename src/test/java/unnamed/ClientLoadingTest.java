/*
 * Builds archive indexes, sprite files and a PNG in memory. It also drives the client against a
 * StandInServer on loopback to load up to the login screen, draw the title screen and recover from
 * a checksum failure. The client keeps its request queues, loaders and loading stage in static
 * fields of ResourceFactory, client and other classes. For that reason resetRequests and
 * loadToLoginScreen restore a starting state before each run, and disconnect does the same after
 * each test. index and sprites write their byte layouts field by field through PacketBuffer.
 * archive then feeds such an index and its groups straight into an IndexedArchive, with no network
 * or disk involved.
 */
package unnamed;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertNotEquals;
import static org.junit.jupiter.api.Assertions.assertNull;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.awt.image.BufferedImage;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.Arrays;
import java.util.Properties;
import javax.imageio.ImageIO;
import org.junit.jupiter.api.AfterEach;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;
import standin.StandInServer;

class ClientLoadingTest {

    static byte[] container(byte[] data) {
        return CompressionTest.container(0, data, 0);
    }

    /** Format 5 index of one-file groups: ids[i] named names[i] (or unnamed when names is null). */
    static byte[] index(int[] ids, String[] names, byte[][] groups) {
        return index(ids, names, "", groups);
    }

    /** The same, with each group's one file named fileName. */
    static byte[] index(int[] ids, String[] names, String fileName, byte[][] groups) {
        PacketBuffer b = new PacketBuffer(new byte[64 + ids.length * 20]);
        b.writeByte(5, 0);
        // This byte is 1 when names are given and 0 otherwise; with 0, both blocks of hashes below
        // are left out.
        b.writeByte(names == null ? 0 : 1, 0);
        b.writeShort(ids.length, 0);
        for (int i = 0; i < ids.length; i++) {
            // Ids are written as differences from the previous id, so {0, 1, 2} becomes 0, 1, 1
            // and a lone {7} becomes 7; ids must therefore be ascending to keep the differences
            // non-negative.
            b.writeShort(ids[i] - (i == 0 ? 0 : ids[i - 1]), 0);
        }
        if (names != null) {
            for (String name : names) {
                // Only String.hashCode of each name is stored, never the text itself.
                b.writeInt(name.hashCode(), (byte) 0);
            }
        }
        for (byte[] group : groups) {
            byte[] packed = container(group);
            // Each CRC-32 is taken over the group's packed container, the same bytes that archive
            // places in groupObjects.
            b.writeInt(BlurRenderer.crc32(packed, packed.length, 0), (byte) 0);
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
                // Every group's single file carries the same hash, that of fileName.
                b.writeInt(fileName.hashCode(), (byte) 0);
            }
        }
        // The finished index is itself wrapped in a container, which is the form decodeIndex
        // receives.
        return container(IndexedArchiveTest.bytes(b));
    }

    /** A sprite file of count 1x1 sprites of palette colour 1. */
    static byte[] sprites(int count) {
        PacketBuffer b = new PacketBuffer(new byte[count * 10 + 16]);
        for (int i = 0; i < count; i++) {
            b.writeByte(0, 0);
            b.writeByte(1, 0);
        }
        // 0x336699 is the colour drawn by palette index 1, which the title screen test looks for
        // on screen.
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

    static void resetRequests() {
        // New tables and zeroed counters ensure that requests from an earlier run are neither
        // counted nor answered in the next one.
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
        // Arrays.copyOf pads with null or truncates to 16 entries; because index hashes every
        // name, titleIcons must supply non-null names for slots 0 to 11.
        String[] names = Arrays.copyOf(LoadScreen.titleIcons, 16);
        names[12] = WidgetIds.smallFontKey.name;
        names[13] = WidgetIds.mediumFontKey.name;
        names[14] = WidgetIds.boldFontKey.name;
        names[15] = "sprites";
        return names;
    }

    static byte[][] spriteGroups() {
        byte[][] groups = new byte[16][];
        // Arrays.fill puts the same array in every slot, which works because the groups are only
        // read, never changed.
        Arrays.fill(groups, sprites(1));
        groups[12] = groups[13] = groups[14] = sprites(256);
        return groups;
    }

    /** The stand-in on free ports, and the client's settings pointed at it. */
    static StandInServer startServer() throws IOException {
        return startServer(new Properties());
    }

    /** The same, with these settings beside the ports. */
    static StandInServer startServer(Properties settings) throws IOException {
        Path key = Files.createTempFile("rsa", ".key");
        // Port 0 lets the system pick a free port, which is then read back from the server for the
        // client.
        settings.setProperty("update.port", "0");
        settings.setProperty("game.port", "0");
        settings.setProperty("web.port", "0");
        settings.setProperty("rsa.key", key.toString());
        StandInServer server = StandInServer.start(settings);
        client.serverHost = "127.0.0.1";
        client.updatePort = server.updatePort();
        // The game port and the key path reach the client through system properties, not through
        // fields.
        System.setProperty("game.port", String.valueOf(server.gamePort()));
        System.setProperty("rsa.key", key.toString());
        return server;
    }

    /** Runs the client's ticks from a fresh start until the login screen; true if any group came from the server. */
    static boolean loadToLoginScreen() throws InterruptedException {
        // Everything loading depends on is reset, so a second call loads again from the start,
        // while the folder named in SortComparator.label is left as it is.
        resetRequests();
        ResourceFactory.owner = null;
        client.openStore(0);
        client.loadingStage = 0;
        client.masterIndexRequested = false;
        ProgressTicker.state = 0;
        ParamDefinition.sharedCache = new Canvas2();
        SharedHolder.cache = new AssetManager();
        ArchiveRefs.worldMapLoader = null;
        LoginScreen.loginIndex = 0;
        client.loginStep = 0;
        client game = new client();
        boolean fetched = false;
        // Ticks run until state 10 is reached or 30 seconds pass; the 1 ms sleep gives other
        // threads time between ticks.
        for (long end = System.currentTimeMillis() + 30000; ProgressTicker.state != 10 && System.currentTimeMillis() < end;) {
            game.updateGame((byte) 0);
            // The |= keeps fetched true once any tick has seen the counters rise, even if they
            // later drop.
            fetched |= ResourceFactory.counterB + ResourceFactory.counterG > 0 || ResourceFactory.counterM + ResourceFactory.counterF > 1;
            Thread.sleep(1);
        }
        // The status text is the failure message, so a stalled load reports where it stopped.
        assertEquals(10, ProgressTicker.state, LoadScreen.statusText);
        assertEquals(3, client.loadedFonts.size());
        assertEquals(Strings.worldMapLoadedText, LoadScreen.statusText);
        while (true) {
            // The queue is checked under its own lock and polled every 10 ms until it is empty;
            // only then does deliverReads run.
            synchronized (PendingQueue.queue) {
                if (PendingQueue.queue.nextFromHead() == null) {
                    break;
                }
            }
            Thread.sleep(10);
        }
        Camera.deliverReads(0);
        return fetched;
    }

    @Test
    void loadsFromTheUpdateServerThenFromTheDiskStore(@TempDir Path folder) throws Exception {
        StandInServer server = startServer();
        try {
            SortComparator.label = folder.toString();
            // The first load starts with an empty folder and must fetch from the server; the
            // second finds the groups on disk and fetches nothing.
            assertTrue(loadToLoginScreen());
            assertFalse(loadToLoginScreen());
        }
        finally {
            server.close();
            // These static fields refer to store files in the temporary folder, so clearing them
            // keeps later tests from reaching those files once the folder is gone.
            ScriptRunner.dataFile = null;
            ScriptRunner.masterIndex = null;
            Arrays.fill(ScriptRunner.indexFiles, null);
        }
    }

    static IndexedArchive archive(IndexedArchive archive, int[] ids, String[] names, byte[][] groups) {
        // decodeIndex reads the layout that index writes, and each group's container is then
        // placed at its id, so nothing is ever requested.
        archive.decodeIndex(index(ids, names, groups), 0);
        for (int i = 0; i < ids.length; i++) {
            archive.groupObjects[ids[i]] = container(groups[i]);
        }
        return archive;
    }

    @Test
    void titleScreenIsLoadedAndDrawnOnce() throws IOException {
        resetRequests();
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
        // scratch gets the raster width of 785, the same width that setRaster receives below.
        CollisionMap.scratch = 785;
        int[] screen = new int[785 * 503];
        // Rows are 785 pixels long, so pixel (x, y) is screen[y * 785 + x]; for example, 18 * 785
        // + 392 = 14522 is x 392 on row 18.
        RasterBuffer.setRaster(screen, 785, 503);
        LoginState.titleLoaded = false;

        ItemComparator.loadTitleScreen(binary, sprites, true, 2, 0);
        assertTrue(LoginState.titleLoaded);
        assertEquals(10, LoginState.xPadding);
        // the left half at x 10, its mirror image 382 further right, the logo centred on x 392 at y 18
        assertEquals(0x112233, screen[10]);
        // The picture is 4 pixels wide with its coloured pixel in column 0, so in the mirror copy
        // that pixel lands in the last column, 3 further on.
        assertEquals(0x112233, screen[10 + 382 + 3]);
        assertEquals(0x336699, screen[18 * 785 + 392]);
        assertEquals(7, HttpLoader.trackGroupId);
        assertEquals(1, ClientGlobals.musicPlayerStatus);

        screen[10] = 0;
        // titleLoaded is already true, so this call draws nothing (screen[10] stays 0), yet it
        // still stores 4 in loginIndex.
        ItemComparator.loadTitleScreen(binary, sprites, true, 4, 0);
        assertEquals(0, screen[10]);
        assertEquals(4, LoginScreen.loginIndex);
    }

    @Test
    void checksumFailureDropsTheConnectionAndTheReconnectAsksAgainUnderTheNewKey() throws Exception {
        StandInServer server = startServer();
        try {
            resetRequests();
            ResourceFactory.counterZ = ResourceFactory.counterW = 0;
            client.connectUpdateServer(0);
            // After this report, pumping requests must drop the connection within five seconds,
            // which leaves owner null.
            DefinitionLoader2.reportError(null, 255, 10, 12345, (byte) 0, true, (byte) 0);
            for (int round = 1; round <= 2; round++) {
                for (long end = System.currentTimeMillis() + 5000; ResourceFactory.owner != null && System.currentTimeMillis() < end;) {
                    ResourceLoader.pumpRequests(0);
                }
                assertNull(ResourceFactory.owner);
                // counterZ grows by one per dropped connection, while counterW stays 0 and
                // flagByte must be non-zero.
                assertEquals(round, ResourceFactory.counterZ);
                assertEquals(0, ResourceFactory.counterW);
                assertNotEquals(0, ResourceFactory.flagByte);
                client.connectUpdateServer(0);
                // counterM is 1 again after each reconnect, so the second round shows that the
                // whole sequence repeats.
                assertEquals(1, ResourceFactory.counterM);
            }
        }
        finally {
            server.close();
        }
    }
}
