/*
 * Exercises the Vorbis decoder at three levels: VorbisReader's bit reading and float unpacking, a
 * VorbisCodebook built from a hand-packed packet, and full decoding of a bundled sample into mono
 * frames. VorbisReader.startPacket installs the packet that readBits and the codebook then read,
 * so each test starts its own packet first.
 */
package unnamed;

import static org.junit.jupiter.api.Assertions.assertArrayEquals;
import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertThrows;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.io.ByteArrayOutputStream;
import java.io.InputStream;
import org.junit.jupiter.api.Test;

class VorbisReaderTest {

    /** Packs bits least significant first, as Vorbis does, behind a 4-byte packet length. */
    static final class Bits {
        final ByteArrayOutputStream out = new ByteArrayOutputStream();
        int current;
        int used;

        Bits put(int value, int count) {
            for (int i = 0; i < count; i++) {
                current |= (value >> i & 1) << used;
                if (++used == 8) {
                    out.write(current);
                    current = 0;
                    used = 0;
                }
            }
            return this;
        }

        byte[] packet() {
            // A partial last byte is flushed with its unused high bits zero.
            if (used > 0) {
                out.write(current);
            }
            byte[] body = out.toByteArray();
            byte[] packet = new byte[body.length + 4];
            // The length is big-endian in four bytes, but only its low 16 bits are written; the
            // top two bytes stay zero.
            packet[3] = (byte) body.length;
            packet[2] = (byte) (body.length >> 8);
            System.arraycopy(body, 0, packet, 4, body.length);
            return packet;
        }
    }

    @Test
    void decodesAVorbisSampleToMonoFrames() throws Exception {
        byte[] file;
        try (InputStream in = getClass().getResourceAsStream("/sine441.smp")) {
            file = in.readAllBytes();
        }
        // a 441 Hz sine at half scale, encoded at 22050 Hz; the header asks for 4410 frames with
        // the loop from 1000 to 3000
        Sample sample = VorbisReader.decode(file);
        assertEquals(22050, sample.rate);
        assertEquals(4410, sample.data.length);
        assertEquals(1000, sample.loopStart);
        assertEquals(3000, sample.loopEnd);
        double sum = 0;
        int crossings = 0;
        // The 3500-frame window starts at 500, so data[i - 1] is always in range; at 22050 / 441 =
        // 50 frames a cycle it spans 70 cycles, hence about 70 upward zero crossings.
        for (int i = 500; i < 4000; i++) {
            sum += sample.data[i] * sample.data[i];
            if (sample.data[i - 1] < 0 && sample.data[i] >= 0) {
                crossings++;
            }
        }
        // A sine of amplitude 0.5 has an RMS of 0.5 / sqrt(2), about 0.354, once frames are
        // divided by 128.
        double rms = Math.sqrt(sum / 3500) / 128;
        assertEquals(0.5 / Math.sqrt(2), rms, 0.02);
        assertEquals(70, crossings, 1);
    }

    @Test
    void codebookDecodesCanonicalCodesAndLookupVectors() {
        // 4 entries of 2 dimensions, every code 2 bits long, lookup type 1 over values {5, 7}
        Bits bits = new Bits().put(0x564342, 24).put(2, 16).put(4, 24).put(0, 1).put(0, 1);
        // Each entry's length is stored minus one in 5 bits, so 1 gives every code length 2.
        for (int i = 0; i < 4; i++) {
            bits.put(1, 5);
        }
        // Then lookup type 1, a minimum of 0 and a delta of 1.0 as packed floats, a value width of
        // 2 + 1 = 3 bits, sequence flag 0, and the values 5 and 7.
        bits.put(1, 4).put(0, 32).put(768 << 21 | 1 << 20, 32).put(2, 4).put(0, 1).put(5, 3).put(7, 3);
        // symbols 2, 1 and 3 as codes 10, 01, 11, first bit first
        bits.put(1, 1).put(0, 1).put(0, 1).put(1, 1).put(1, 1).put(1, 1);
        VorbisReader.startPacket(bits.packet(), 0);
        VorbisCodebook book = new VorbisCodebook();
        assertEquals(2, book.decodeSymbol());
        // readVector decodes the next code, 01, as entry 1; under lookup type 1 its components
        // take value indexes 1 % 2 and (1 / 2) % 2, giving 7 then 5.
        assertArrayEquals(new float[] {7, 5}, book.readVector());
        assertEquals(3, book.decodeSymbol());
    }

    @Test
    void unpacksVorbisFloats() {
        // A packed float holds a 21-bit mantissa, a 10-bit exponent above it and a sign bit; 2^20
        // times 2^(768 - 788) is 1.0, and exponent 767 halves that.
        assertEquals(1.0F, VorbisReader.unpackFloat(768 << 21 | 1 << 20));
        assertEquals(-1.0F, VorbisReader.unpackFloat(0x80000000 | 768 << 21 | 1 << 20));
        assertEquals(0.5F, VorbisReader.unpackFloat(767 << 21 | 1 << 20));
    }

    @Test
    void readsPastThePacketEndAsZeroBits() {
        VorbisReader.startPacket(new Bits().put(0xff, 8).packet(), 0);
        assertEquals(0xff, VorbisReader.readBits(8));
        // The packet has only one byte, so the second read gets zeros and sets ended instead of
        // failing.
        assertEquals(0, VorbisReader.readBits(8));
        assertTrue(VorbisReader.ended);
    }

    @Test
    void refusesAFileWithoutIdentificationHeader() {
        byte[] header = new byte[13];
        byte[] packet = new Bits().put(3, 8).packet();
        byte[] file = new byte[header.length + packet.length];
        // The file is 13 zero bytes followed by one packet whose only byte is 3.
        System.arraycopy(packet, 0, file, 13, packet.length);
        assertThrows(IllegalStateException.class, () -> VorbisReader.decode(file));
    }
}
