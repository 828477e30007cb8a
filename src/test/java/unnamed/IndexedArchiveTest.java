/*
 * Checks archive index decoding, file extraction from groups and verification of a stored archive.
 * The index helper writes a format 5 index by hand and wraps it in an uncompressed container.
 * storedArchive writes a group and its index into block stores on a temporary folder, then waits
 * while loader reads are passed on, until the archive is complete. The tests then ask for files
 * and check which groups are ready.
 */
package unnamed;

import static org.junit.jupiter.api.Assertions.assertArrayEquals;
import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertNotNull;
import static org.junit.jupiter.api.Assertions.assertNull;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.io.File;
import java.io.IOException;
import java.util.zip.CRC32;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

class IndexedArchiveTest {

    static byte[] bytes(PacketBuffer buffer) {
        byte[] out = new byte[buffer.pos];
        System.arraycopy(buffer.buf, 0, out, 0, out.length);
        return out;
    }

    /** Format 5 index, no names: group 0 with files 0 and 1, group 2 with file 0. */
    static byte[] index() {
        PacketBuffer b = new PacketBuffer(new byte[64]);
        b.writeByte(5, 0);
        // Flags 0: no name hashes follow.
        b.writeByte(0, 0);
        b.writeShort(2, 0);
        // Group ids are deltas, 0 then +2, which gives groups 0 and 2.
        b.writeShort(0, 0);
        b.writeShort(2, 0);
        // CRCs 11 and 12 come first, then versions 21 and 22, one per group in id order.
        b.writeInt(11, (byte) 0);
        b.writeInt(12, (byte) 0);
        b.writeInt(21, (byte) 0);
        b.writeInt(22, (byte) 0);
        // File counts per group, then each group's file id deltas: 0 and +1 for group 0, 0 for
        // group 2.
        b.writeShort(2, 0);
        b.writeShort(1, 0);
        b.writeShort(0, 0);
        b.writeShort(1, 0);
        b.writeShort(0, 0);
        // Type 0 leaves the index uncompressed inside its container.
        return CompressionTest.container(0, bytes(b), 0);
    }

    @Test
    void singleFileGroupTakesTheWholeData() {
        IndexedArchive archive = new IndexedArchive(false, false) {
        };
        archive.decodeIndex(index(), 0);
        // Setting groupObjects directly skips any loading. Group 2 has a single file, so that file
        // is the group's whole data.
        archive.groupObjects[2] = CompressionTest.container(0, new byte[] { 9, 8, 7 }, 0);
        assertArrayEquals(new byte[] { 9, 8, 7 }, archive.getFileBytes(2, 0, (byte) 0));
        // Group 1 is not in the index.
        assertNull(archive.getFileBytes(1, 0, (byte) 0));
        // Group 2 has no file 5.
        assertNull(archive.getFileBytes(2, 5, (byte) 0));
    }

    @Test
    void indexChecksumIsTheCrc32OfThePackedBytes() {
        byte[] data = index();
        IndexedArchive archive = new IndexedArchive(false, false) {
        };
        archive.decodeIndex(data, 0);
        CRC32 crc = new CRC32();
        crc.update(data, 0, data.length);
        // The checksum covers the whole container bytes passed in, header included.
        assertEquals((int) crc.getValue(), archive.archiveChecksum);
    }

    @TempDir
    File dir;

    /** Archive 3 in a disk store: its index under 255, and group 0 holding "abc" and "de" with version 7. */
    ResourceLoader3 storedArchive(boolean corrupt) throws IOException, InterruptedException {
        // Both block stores share the one data file and keep separate index files: archive 3 holds
        // groups, archive 255 holds indexes.
        BufferedRandomAccess data = new BufferedRandomAccess(new FileStorage(new File(dir, "main.dat2"), "rw", 1L << 30), 5200, 0);
        BlockStore groups = new BlockStore(3, data, new BufferedRandomAccess(new FileStorage(new File(dir, "main.idx3"), "rw", 1L << 20), 6000, 0), 1 << 20);
        BlockStore indexes = new BlockStore(255, data, new BufferedRandomAccess(new FileStorage(new File(dir, "main.idx255"), "rw", 1L << 20), 6000, 0), 1 << 20);
        PacketBuffer files = new PacketBuffer(new byte[32]);
        files.writeBytes(new byte[] { 'a', 'b', 'c', 'd', 'e' }, 0, 5, (byte) 0);
        // The trailer holds per-file length deltas and then the chunk count 1. The sizes come out
        // as 3 and 3 - 1 = 2, which splits "abcde" into "abc" and "de".
        files.writeInt(3, (byte) 0);
        files.writeInt(-1, (byte) 0);
        files.writeByte(1, 0);
        byte[] group = CompressionTest.container(0, bytes(files), 0);

        PacketBuffer index = new PacketBuffer(new byte[32]);
        index.writeByte(5, 0);
        index.writeByte(0, 0);
        index.writeShort(1, 0);
        index.writeShort(0, 0);
        // The group CRC is taken over the whole container, so the stored group must match it byte
        // for byte.
        index.writeInt(BlurRenderer.crc32(group, group.length, 0), (byte) 0);
        index.writeInt(7, (byte) 0);
        // Two files in group 0, with id deltas 0 and +1.
        index.writeShort(2, 0);
        index.writeShort(0, 0);
        index.writeShort(1, 0);
        byte[] indexData = CompressionTest.container(0, bytes(index), 0);

        byte[] stored = java.util.Arrays.copyOf(group, group.length + 2);
        // Two extra bytes end with 7, matching the version 7 written into the index.
        stored[stored.length - 1] = 7;
        // Byte 5 is the first payload byte after the 5-byte type 0 header. Flipping it breaks the
        // CRC but leaves the container readable.
        stored[5] ^= corrupt ? 1 : 0;
        groups.write(0, stored, stored.length, 0);
        indexes.write(3, indexData, indexData.length, 0);
        ResourceLoader3 loader = new ResourceLoader3(groups, indexes, 3, false, false, false, false);
        // The index CRC is passed in so the stored index is accepted rather than requested.
        loader.applyVersion(BlurRenderer.crc32(indexData, indexData.length, 0), 0, 0);
        // The disk worker reads the group checks on its own thread; the game tick hands them on.
        for (int wait = 0; !loader.isComplete(0) && wait < 500; wait++) {
            Thread.sleep(10);
            Camera.deliverReads(0);
        }
        assertTrue(loader.isComplete(0));
        return loader;
    }

    @Test
    void storedArchiveIsVerifiedAndServesItsFiles() throws IOException, InterruptedException {
        ResourceLoader3 loader = storedArchive(false);
        assertTrue(loader.isBlockReady(0, 0));
        // File 1 is the 2-byte remainder after the first 3 bytes.
        assertArrayEquals(new byte[] { 'd', 'e' }, loader.getFileBytes(0, 1, (byte) 0));
        assertEquals(100, loader.getOverallProgress((byte) 0));
    }

    @Test
    void groupFailingItsChecksumIsRequestedInstead() throws IOException, InterruptedException {
        ResourceLoader3 loader = storedArchive(true);
        assertFalse(loader.isBlockReady(0, 0));
        assertNull(loader.getFileBytes(0, 1, (byte) 0));
        // The failed group is queued under the key for archive 3, group 0: 3 << 16.
        assertNotNull(ResourceFactory.largeBuffer.find(3L << 16));
    }
}
