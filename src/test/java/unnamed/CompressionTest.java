/*
 * Builds container byte arrays by hand and passes them to Compression.decompress, covering gzip
 * and bzip2 payloads and malformed headers. The container helper writes a type byte and the packed
 * length. It adds the unpacked length only for a nonzero type, then the payload.
 * IndexedArchiveTest reuses it to wrap its index and group data.
 */
package unnamed;

import static org.junit.jupiter.api.Assertions.assertArrayEquals;
import static org.junit.jupiter.api.Assertions.assertThrows;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.util.zip.GZIPOutputStream;
import org.junit.jupiter.api.Test;

class CompressionTest {

    static byte[] container(int type, byte[] packed, int unpackedLength) {
        // Nine bytes covers the largest header, one type byte and two ints, so the payload always
        // fits.
        PacketBuffer buffer = new PacketBuffer(new byte[packed.length + 9]);
        buffer.writeByte(type, 0);
        buffer.writeInt(packed.length, (byte) 0);
        if (type != 0) {
            buffer.writeInt(unpackedLength, (byte) 0);
        }
        buffer.writeBytes(packed, 0, packed.length, (byte) 0);
        // Only the written prefix is returned, so a type 0 container comes out four bytes shorter
        // than the buffer.
        byte[] out = new byte[buffer.pos];
        System.arraycopy(buffer.buf, 0, out, 0, out.length);
        return out;
    }

    @Test
    void gzipDataIsInflated() throws IOException {
        byte[] text = "gzip gzip gzip gzip container".getBytes(StandardCharsets.US_ASCII);
        ByteArrayOutputStream bytes = new ByteArrayOutputStream();
        try (GZIPOutputStream gzip = new GZIPOutputStream(bytes)) {
            gzip.write(text);
        }
        assertArrayEquals(text, Compression.decompress(container(2, bytes.toByteArray(), text.length), 0));
    }

    @Test
    void bzip2DataIsDecodedWithoutStreamHeader() {
        // bzip2 level 1 output of the text below with its 4-byte "BZh1" header removed.
        byte[] packed = { 49, 65, 89, 38, 83, 89, -70, -88, 21, -97, 0, 0, 12, -39, -128, 9, 0, 96, 0, 16, 0, 54, 100, -48, -112, 32, 0, 49, 67, 77, 48, 0, 37, 35, 70, -102, 13, 26, 45, -8, 12, -88, -15, 116, 103, -114, 5, 83, 83, -18, -125, 1, 51, -25, -97, -117, -71, 34, -100, 40, 72, 93, 84, 10, -49, -128 };
        byte[] text = "hello hello hello hello bzip2 world!!!!!!!aaaaaaaaaa".getBytes(StandardCharsets.US_ASCII);
        assertArrayEquals(text, Compression.decompress(container(1, packed, text.length), 0));
    }

    @Test
    void packedLengthPastTheEndIsRejected() {
        byte[] data = container(0, new byte[] { 7, 7 }, 0);
        // Overwriting byte 4 puts a value inside the packed-length field. The header then claims
        // more bytes than the 2 that follow, and decompress must throw.
        data[4] = 50;
        assertThrows(RuntimeException.class, () -> Compression.decompress(data, 0));
    }

    @Test
    void gzipWithoutMagicIsRejected() {
        byte[] notGzip = new byte[30];
        // Thirty zero bytes carry no gzip magic, so type 2 decoding throws rather than returning
        // data.
        assertThrows(RuntimeException.class, () -> Compression.decompress(container(2, notGzip, 4), 0));
    }
}
