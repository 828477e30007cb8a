package unnamed;

import static org.junit.jupiter.api.Assertions.assertArrayEquals;
import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertNull;

import java.util.zip.CRC32;
import org.junit.jupiter.api.Test;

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
        b.writeByte(0, 0);
        b.writeShort(2, 0);
        b.writeShort(0, 0);
        b.writeShort(2, 0);
        b.writeInt(11, (byte) 0);
        b.writeInt(12, (byte) 0);
        b.writeInt(21, (byte) 0);
        b.writeInt(22, (byte) 0);
        b.writeShort(2, 0);
        b.writeShort(1, 0);
        b.writeShort(0, 0);
        b.writeShort(1, 0);
        b.writeShort(0, 0);
        return CompressionTest.container(0, bytes(b), 0);
    }

    @Test
    void groupWithTwoFilesIsSplitByItsChunkTable() {
        IndexedArchive archive = new IndexedArchive(false, false) {
        };
        archive.decodeIndex(index(), 0);
        // Files "abc" and "de" in one chunk: sizes 3 then delta -1, then the chunk count.
        PacketBuffer group = new PacketBuffer(new byte[32]);
        group.writeBytes(new byte[] { 'a', 'b', 'c', 'd', 'e' }, 0, 5, (byte) 0);
        group.writeInt(3, (byte) 0);
        group.writeInt(-1, (byte) 0);
        group.writeByte(1, 0);
        archive.groupObjects[0] = CompressionTest.container(0, bytes(group), 0);

        assertArrayEquals(new byte[] { 'a', 'b', 'c' }, archive.getFileBytes(0, 0, (byte) 0));
        assertArrayEquals(new byte[] { 'd', 'e' }, archive.getFileBytes(0, 1, (byte) 0));
        assertEquals(2, archive.getFileCount(0, (byte) 0));
        assertEquals(3, archive.getGroupCount(0));
    }

    @Test
    void singleFileGroupTakesTheWholeData() {
        IndexedArchive archive = new IndexedArchive(false, false) {
        };
        archive.decodeIndex(index(), 0);
        archive.groupObjects[2] = CompressionTest.container(0, new byte[] { 9, 8, 7 }, 0);
        assertArrayEquals(new byte[] { 9, 8, 7 }, archive.getFileBytes(2, 0, (byte) 0));
        assertNull(archive.getFileBytes(1, 0, (byte) 0));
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
        assertEquals((int) crc.getValue(), archive.archiveChecksum);
        assertEquals((int) crc.getValue(), Checksums.crc32(data, 0, data.length, (short) 0));
    }
}
