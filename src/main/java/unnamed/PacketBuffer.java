/*
 * Reads and writes binary messages in a byte array through one cursor, pos, which every read and
 * write advances by the bytes it touches. Since reads and writes share pos, a buffer filled by
 * writes must have pos moved back before its content is read; the XTEA and RSA methods do this
 * themselves. Fixed-width numbers use big-endian order by default, with variants for
 * little-endian, shuffled byte orders and bytes stored with 128 added, negated or subtracted from
 * 128. Variable-length "smart" and varint numbers, terminated and length-prefixed strings, CRC-32
 * checks, in-place XTEA encryption of 8-byte blocks and RSA encryption of the whole filled part
 * are built on these primitives.
 */
package unnamed;

import java.math.BigInteger;

public class PacketBuffer extends Node {

    static int[] crc32Table = new int[256];

    // CRC-32 lookup table (reflected polynomial)
    static {
        for (int m = 0; m < 256; m++) {
            int k = m;
            // Each of the eight steps shifts one bit out, and when that bit is 1 the polynomial is
            // XORed in, so entry m holds the CRC register after feeding byte m; verifyCrc then
            // handles one byte per lookup.
            for (int j = 0; j < 8; j++) {
                if ((k & 0x1) == 1) {
                    k = (k >>> 1) ^ 0xedb88320;
                } else {
                    k >>>= 1;
                }
            }
            crc32Table[m] = k;
        }
    }

    static long[] crc64Table = new long[256];

    // CRC-64 lookup table (reflected polynomial)
    static {
        for (int m = 0; m < 256; m++) {
            // m is widened to long before shifting so that the shift and the 64-bit polynomial XOR
            // work on the full register width.
            long k = (long) m;
            for (int n = 0; n < 8; n++) {
                if (1L == (k & 0x1L)) {
                    k = (k >>> 1) ^ 0xc96c5795d7870f42L;
                } else {
                    k >>>= 1;
                }
            }
            crc64Table[m] = k;
        }
    }

    /**
     * The single read and write cursor: writes store at buf[pos] and then advance it, and reads
     * take from buf[pos] and then advance it; nothing checks it against buf.length, so running
     * past the end throws from the array access.
     */
    public int pos;

    /**
     * Constructor 51 shares the caller's array rather than copying it, so writes through this
     * buffer show up in that array.
     */
    public byte[] buf;

    public PacketBuffer(int capacity) {
        this.buf = ByteArrayFactory.allocate(capacity, 2077206502);
        this.pos = 0;
    }

    public PacketBuffer(byte[] src) {
        this.buf = src;
        this.pos = 0;
    }

    public PacketBuffer(int capacity, boolean usePinnedMemory) {
        // pos is not assigned here and so keeps its default value of 0.
        this.buf = ByteBufferFactory.allocate(capacity, usePinnedMemory, (byte) 81);
    }

    /**
     * After the wipe buf is null, so any later read or write through this instance fails with a
     * NullPointerException, while a second release call does nothing.
     */
    public void release(int dummy) {
        if (null != this.buf) {
            BufferWiper.release(this.buf, 1133722447);
        }
        this.buf = null;
    }

    public void writeByte(final int value, final int dummy) {
        this.buf[++this.pos - 1] = (byte) value;
    }

    public void writeShort(final int value, final int dummy) {
        this.buf[++this.pos - 1] = (byte) (value >> 8);
        this.buf[++this.pos - 1] = (byte) value;
    }

    /**
     * Fills a two-byte placeholder that sits before the last value bytes written, typically a
     * length written once the body is known. For example, with pos 10 and value 5, bytes 3 and 4
     * receive the value and the five bytes after them are left alone.
     */
    public void patchShort(final int value, int dummy) {
        if (value >= 0 && value <= 65535) {
            this.buf[this.pos - value - 2] = (byte) (value >> 8);
            this.buf[this.pos - value - 1] = (byte) value;
        } else throw new IllegalArgumentException();
    }

    /**
     * Same back-patch as patchShort but for a one-byte placeholder: the slot at pos - value - 1 is
     * the byte just before the last value bytes.
     */
    public void patchByte(final int value, int dummy) {
        if (value >= 0 && value <= 255) {
            this.buf[this.pos - value - 1] = (byte) value;
        } else throw new IllegalArgumentException();
    }

    /**
     * Values below 128 take one byte whose top bit is clear; larger values have 32768 added, so
     * the first of their two bytes has its top bit set. For example, 300 becomes 33068 and is
     * written as 0x81 0x2C. readSmartUnsigned decodes this form.
     */
    public void writeCompactShort(final int value, byte dummy) {
        if (value >= 0 && value < 128) {
            this.writeByte(value, -1247092496);
        } else if (value >= 0 && value < 32768) {
            this.writeShort(value + 32768, 183993518);
        } else throw new IllegalArgumentException();
    }

    public void writeMedium(final int value, byte dummy) {
        this.buf[++this.pos - 1] = (byte) (value >> 16);
        this.buf[++this.pos - 1] = (byte) (value >> 8);
        this.buf[++this.pos - 1] = (byte) value;
    }

    public void writeInt(final int value, byte dummy) {
        this.buf[++this.pos - 1] = (byte) (value >> 24);
        this.buf[++this.pos - 1] = (byte) (value >> 16);
        this.buf[++this.pos - 1] = (byte) (value >> 8);
        this.buf[++this.pos - 1] = (byte) value;
    }

    public void writeLong(final long value) {
        this.buf[++this.pos - 1] = (byte) ((int) (value >> 56));
        this.buf[++this.pos - 1] = (byte) ((int) (value >> 48));
        this.buf[++this.pos - 1] = (byte) ((int) (value >> 40));
        this.buf[++this.pos - 1] = (byte) ((int) (value >> 32));
        this.buf[++this.pos - 1] = (byte) ((int) (value >> 24));
        this.buf[++this.pos - 1] = (byte) ((int) (value >> 16));
        this.buf[++this.pos - 1] = (byte) ((int) (value >> 8));
        this.buf[++this.pos - 1] = (byte) ((int) value);
    }

    /**
     * Writes only the low 48 bits of value, big-endian; anything above them is dropped.
     */
    public void writeLong48(final long value) {
        this.buf[++this.pos - 1] = (byte) ((int) (value >> 40));
        this.buf[++this.pos - 1] = (byte) ((int) (value >> 32));
        this.buf[++this.pos - 1] = (byte) ((int) (value >> 24));
        this.buf[++this.pos - 1] = (byte) ((int) (value >> 16));
        this.buf[++this.pos - 1] = (byte) ((int) (value >> 8));
        this.buf[++this.pos - 1] = (byte) ((int) value);
    }

    public void writeBoolean(final boolean flag, final int dummy) {
        this.writeByte(flag ? 1 : 0, -2065858261);
    }

    /**
     * A char 0 is rejected because a zero byte marks the end of the string, and readCString would
     * stop early at an embedded one. pos advances by the byte count the encoder returns, and then
     * the terminator is written.
     */
    public void writeCString(final String s, byte dummy) {
        if (s.indexOf(0) >= 0) throw new IllegalArgumentException("");
        else {
            this.pos += ResourceLoader.encodeWindows1252(s, 0, s.length(), this.buf, this.pos, (byte) -81);
            this.buf[++this.pos - 1] = 0;
        }
    }

    /**
     * The leading zero byte sets this form apart from a plain terminated string;
     * readZeroPrefixedString requires that zero byte and then reads up to the trailing one.
     */
    public void writeTaggedString(final String s, int dummy) {
        if (s.indexOf(0) >= 0) throw new IllegalArgumentException("");
        else {
            this.buf[++this.pos - 1] = 0;
            this.pos += ResourceLoader.encodeWindows1252(s, 0, s.length(), this.buf, this.pos, (byte) 12);
            this.buf[++this.pos - 1] = 0;
        }
    }

    /**
     * Layout is a zero marker byte, the byte length as a writeVarInt, then the encoded bytes,
     * which is the layout readUtf8String expects. The length has to come first because the reader
     * sizes its char array and checks bounds from it.
     */
    public void writeUtf8(CharSequence cs, byte dummy) {
        int length = Game.utf8Length(cs, -1679315151);
        this.buf[++this.pos - 1] = 0;
        this.writeVarInt(length, -922347408);
        this.pos += ParamDefinition.encodeUtf8(this.buf, this.pos, cs, 1948411725);
    }

    public void writeBytes(final byte[] src, final int offset, final int len, final byte dummy) {
        for (int i = offset; i < offset + len; i++) {
            this.buf[++this.pos - 1] = src[i];
        }
    }

    /**
     * Copies only the filled part of the other buffer, buf[0] to buf[pos - 1], and leaves that
     * buffer's pos unchanged.
     */
    public void writeBuffer(final PacketBuffer buffer, final byte dummy) {
        this.writeBytes(buffer.buf, 0, buffer.pos, (byte) 1);
    }

    /**
     * Four-byte back-patch: the value goes into the four bytes that come before the last value
     * bytes written, big-endian.
     */
    public void patchInt(final int value, final byte dummy) {
        if (value < 0) throw new IllegalArgumentException();
        else {
            this.buf[this.pos - value - 4] = (byte) (value >> 24);
            this.buf[this.pos - value - 3] = (byte) (value >> 16);
            this.buf[this.pos - value - 2] = (byte) (value >> 8);
            this.buf[this.pos - value - 1] = (byte) value;
        }
    }

    /**
     * Byte order is B1 B0 B3 B2, where B3 is the most significant byte; readIntMixedOrder decodes
     * this layout.
     */
    public void writeIntMixedA(final int value, final int dummy) {
        this.buf[++this.pos - 1] = (byte) (value >> 8);
        this.buf[++this.pos - 1] = (byte) value;
        this.buf[++this.pos - 1] = (byte) (value >> 24);
        this.buf[++this.pos - 1] = (byte) (value >> 16);
    }

    /**
     * Byte order is B2 B3 B0 B1; readIntMixedA decodes this layout.
     */
    public void writeIntMixedB(final int value, final int dummy) {
        this.buf[++this.pos - 1] = (byte) (value >> 16);
        this.buf[++this.pos - 1] = (byte) (value >> 24);
        this.buf[++this.pos - 1] = (byte) value;
        this.buf[++this.pos - 1] = (byte) (value >> 8);
    }

    /**
     * The checksum from Checksums.crc32 over the region from offset to the current pos is appended
     * big-endian after that region, and is also returned to the caller.
     */
    public int writeCrc(final int offset, final byte dummy) {
        int rem = Checksums.crc32(this.buf, offset, this.pos, (short) -5416);
        this.writeInt(rem, (byte) 79);
        return rem;
    }

    /**
     * Expects the last four bytes before pos to hold a big-endian CRC-32 of every byte from index
     * 0 up to them. The register starts at all ones and is inverted at the end. readInt then
     * consumes the stored value, so pos ends where it started.
     */
    public boolean verifyCrc(final int dummy) {
        this.pos -= 4;
        byte[] bs = this.buf;
        int len = this.pos;
        int crc = -1;
        for (int i = 0; i < len; i++) {
            crc = crc32Table[(bs[i] ^ crc) & 0xff] ^ crc >>> 8;
        }
        return ~crc == this.readInt((byte) -63);
    }

    /**
     * Encrypts in place each whole 8-byte block from offset 0, with every block run through 32
     * rounds as two big-endian ints. Bytes past the last full block stay plain, and pos ends at
     * the block boundary: a pos of 20 gives two blocks, leaves bytes 16 to 19 untouched and ends
     * with pos 16.
     */
    public void encryptXtea(int[] keys, int dummy) {
        int length = this.pos / 8;
        this.pos = 0;
        for (int i = 0; i < length; i++) {
            int l = this.readInt((byte) -124);
            int r = this.readInt((byte) -74);
            int sum = 0;
            int delta = -1640531527;
            int rounds = 32;
            while (rounds-- > 0) {
                l += keys[sum & 3] + sum ^ r + (r << 4 ^ r >>> 5);
                sum += delta;
                r += keys[sum >>> 11 & 3] + sum ^ l + (l << 4 ^ l >>> 5);
            }
            // Rewinds over the 8 bytes just read so that the encrypted pair overwrites the same
            // block.
            this.pos -= 8;
            this.writeInt(l, (byte) 54);
            this.writeInt(r, (byte) 2);
        }
    }

    /**
     * Undoes encryptXtea on the same whole blocks from offset 0, running the rounds in reverse
     * with the same keys; as in encryption, trailing bytes are left alone and pos ends at the
     * block boundary.
     */
    public void decryptXtea(int[] keys, byte dummy) {
        int length = this.pos / 8;
        this.pos = 0;
        for (int i = 0; i < length; i++) {
            int l = this.readInt((byte) -84);
            int r = this.readInt((byte) -58);
            // delta * 32, the sum after all encryption rounds
            int sum = -957401312;
            int delta = -1640531527;
            int rounds = 32;
            while (rounds-- > 0) {
                // Reverse order to encryption: r is restored first using the sum of its round,
                // then sum steps back one delta before l is restored.
                r -= keys[sum >>> 11 & 3] + sum ^ l + (l << 4 ^ l >>> 5);
                sum -= delta;
                l -= keys[sum & 3] + sum ^ r + (r << 4 ^ r >>> 5);
            }
            this.pos -= 8;
            this.writeInt(l, (byte) 17);
            this.writeInt(r, (byte) 17);
        }
    }

    /**
     * Encrypts (end - start) / 8 whole blocks starting at start, and then puts pos back where it
     * was, so this can run over a region of a message while writing continues after it.
     */
    public void encryptXteaRange(int[] keys, int start, int end, int dummy) {
        int offset = this.pos;
        this.pos = start;
        int length = (end - start) / 8;
        for (int i = 0; i < length; i++) {
            int l = this.readInt((byte) -106);
            int r = this.readInt((byte) -99);
            int sum = 0;
            int delta = -1640531527;
            int rounds = 32;
            while (rounds-- > 0) {
                l += keys[sum & 3] + sum ^ r + (r << 4 ^ r >>> 5);
                sum += delta;
                r += keys[sum >>> 11 & 3] + sum ^ l + (l << 4 ^ l >>> 5);
            }
            this.pos -= 8;
            this.writeInt(l, (byte) 113);
            this.writeInt(r, (byte) 22);
        }
        this.pos = offset;
    }

    /**
     * Inverse of encryptXteaRange over the same blocks; pos is restored afterwards as well.
     */
    public void decryptXteaRange(int[] keys, int start, int end, int dummy) {
        int offset = this.pos;
        this.pos = start;
        int length = (end - start) / 8;
        for (int i = 0; i < length; i++) {
            int l = this.readInt((byte) 4);
            int r = this.readInt((byte) -80);
            int sum = -957401312;
            int delta = -1640531527;
            int rounds = 32;
            while (rounds-- > 0) {
                r -= keys[sum >>> 11 & 3] + sum ^ l + (l << 4 ^ l >>> 5);
                sum -= delta;
                l -= keys[sum & 3] + sum ^ r + (r << 4 ^ r >>> 5);
            }
            this.pos -= 8;
            this.writeInt(l, (byte) 57);
            this.writeInt(r, (byte) 26);
        }
        this.pos = offset;
    }

    /**
     * Treats the filled part, bytes 0 to pos - 1, as one number; the BigInteger(byte[])
     * constructor reads it as signed big-endian two's complement. The content is then replaced by
     * a two-byte length followed by the result bytes, so pos ends at 2 + that length.
     */
    public void encryptRsa(BigInteger exponent, BigInteger modulus, int dummy) {
        int length = this.pos;
        this.pos = 0;
        byte[] bs = new byte[length];
        this.readBytes(bs, 0, length, -496207451);
        BigInteger toEncrypt = new BigInteger(bs);
        byte[] encrypted = toEncrypt.modPow(exponent, modulus).toByteArray();
        this.pos = 0;
        this.writeShort(encrypted.length, -2016414476);
        this.writeBytes(encrypted, 0, encrypted.length, (byte) 1);
    }

    /**
     * Low byte first with 128 added, then the high byte; readUShortAddLE decodes this layout.
     */
    public void writeShortMixed(final int value, final int dummy) {
        this.buf[++this.pos - 1] = (byte) (128 + value);
        this.buf[++this.pos - 1] = (byte) (value >> 8);
    }

    public void writeByteAdd(final int value, final int dummy) {
        this.buf[++this.pos - 1] = (byte) (value + 128);
    }

    public void writeByteNegate(final int value, final short dummy) {
        this.buf[++this.pos - 1] = (byte) (0 - value);
    }

    /**
     * Stores 128 - value; readUByteSubtract recovers it, so 200 is stored as byte -72 and read
     * back as (128 + 72) & 255 = 200.
     */
    public void writeByteSubtract(final int value, final int dummy) {
        this.buf[++this.pos - 1] = (byte) (128 - value);
    }

    public void writeIntLE(final int value, final short dummy) {
        this.buf[++this.pos - 1] = (byte) value;
        this.buf[++this.pos - 1] = (byte) (value >> 8);
        this.buf[++this.pos - 1] = (byte) (value >> 16);
        this.buf[++this.pos - 1] = (byte) (value >> 24);
    }

    public void writeShortAdd(final int value, final byte dummy) {
        this.buf[++this.pos - 1] = (byte) (value >> 8);
        this.buf[++this.pos - 1] = (byte) (value + 128);
    }

    public void writeShortLE(final int value, final int dummy) {
        this.buf[++this.pos - 1] = (byte) value;
        this.buf[++this.pos - 1] = (byte) (value >> 8);
    }

    /**
     * Writes 7-bit groups most significant first, with the top bit set on every byte except the
     * last. For example, 300 becomes 130 then 44. A value with any of its top four bits set,
     * including every negative value, takes five bytes. readSignedVarInt reads this order.
     */
    public void writeVarInt(final int value, int dummy) {
        if (0 != (value & -128)) {
            if ((value & -16384) != 0) {
                if ((value & -2097152) != 0) {
                    if ((value & -268435456) != 0) this.writeByte(value >>> 28 | 128, -1575682905);
                    this.writeByte(value >>> 21 | 128, -1566818218);
                }
                this.writeByte(value >>> 14 | 128, -1881926601);
            }
            this.writeByte(value >>> 7 | 128, -1337213743);
        }
        this.writeByte(value & 127, -1159657131);
    }

    public int readUShort(byte dummy) {
        this.pos += 2;
        return ((this.buf[this.pos - 2] & 255) << 8) + (this.buf[this.pos - 1] & 255);
    }

    public int readUByte(byte dummy) {
        return this.buf[++this.pos - 1] & 255;
    }

    /**
     * In this expression the subtraction binds tighter than the mask, so the value is (128 -
     * stored) & 255, which undoes writeByteSubtract.
     */
    public int readUByteSubtract(final int dummy) {
        return 128 - this.buf[++this.pos - 1] & 255;
    }

    public int readUByteAdd(final byte dummy) {
        return this.buf[++this.pos - 1] - 128 & 255;
    }

    public int readUByteNegate(final int dummy) {
        return 0 - this.buf[++this.pos - 1] & 255;
    }

    /**
     * The two bytes are combined as unsigned 0 to 65535 and then folded into -32768 to 32767; for
     * example, 0xFF 0xFE gives 65534 - 65536 = -2.
     */
    public int readShort(final int dummy) {
        this.pos += 2;
        int value = ((this.buf[this.pos - 2] & 255) << 8) + (this.buf[this.pos - 1] & 255);
        if (value > 32767) value -= 65536;
        return value;
    }

    public int readUShortLE(int dummy) {
        this.pos += 2;
        return (this.buf[this.pos - 2] & 255) + ((this.buf[this.pos - 1] & 255) << 8);
    }

    /**
     * High byte first, then the low byte stored with 128 added, which is the layout writeShortAdd
     * produces.
     */
    public int readUShortAdd(int dummy) {
        this.pos += 2;
        return (this.buf[this.pos - 1] - 128 & 255) + ((this.buf[this.pos - 2] & 255) << 8);
    }

    public int readUShortAddLE(int dummy) {
        this.pos += 2;
        return ((this.buf[this.pos - 1] & 255) << 8) + (this.buf[this.pos - 2] - 128 & 255);
    }

    public int readShortAdd(int dummy) {
        this.pos += 2;
        int value = (this.buf[this.pos - 1] - 128 & 255) + ((this.buf[this.pos - 2] & 255) << 8);
        if (value > 32767) value -= 65536;
        return value;
    }

    public byte readByte(int dummy) {
        return this.buf[++this.pos - 1];
    }

    public byte readByteAdd(final int dummy) {
        return (byte) (this.buf[++this.pos - 1] - 128);
    }

    public byte readByteSubtract(final int dummy) {
        return (byte) (128 - this.buf[++this.pos - 1]);
    }

    public byte readByteNegate(final byte dummy) {
        return (byte) (0 - this.buf[++this.pos - 1]);
    }

    public int readUMedium(int dummy) {
        this.pos += 3;
        return (this.buf[this.pos - 1] & 255) + ((this.buf[this.pos - 2] & 255) << 8) + ((this.buf[this.pos - 3] & 255) << 16);
    }

    /**
     * Plain little-endian: the first byte is the least significant.
     */
    public int readUMediumLE(int dummy) {
        this.pos += 3;
        return (this.buf[this.pos - 3] & 255) + ((this.buf[this.pos - 1] & 255) << 16) + ((this.buf[this.pos - 2] & 255) << 8);
    }

    /**
     * Byte order is B2 B0 B1 (most significant first), and the unsigned result above 8388607 is
     * folded into the signed 24-bit range.
     */
    public int readSignedLE24(int dummy) {
        this.pos += 3;
        int value = ((this.buf[this.pos - 3] & 255) << 16) + ((this.buf[this.pos - 1] & 255) << 8) + (this.buf[this.pos - 2] & 255);
        if (value > 8388607) value -= 16777216;
        return value;
    }

    /**
     * Byte order is B1 B2 B0, where B2 is the most significant byte.
     */
    public int readMediumAlt(int dummy) {
        this.pos += 3;
        return (this.buf[this.pos - 1] & 255) + ((this.buf[this.pos - 2] & 255) << 16) + ((this.buf[this.pos - 3] & 255) << 8);
    }

    /**
     * Byte order is B2 B0 B1, the same layout as readSignedLE24 but without the sign fold.
     */
    public int readMediumMixed(short dummy) {
        this.pos += 3;
        return ((this.buf[this.pos - 1] & 255) << 8) + ((this.buf[this.pos - 3] & 255) << 16) + (this.buf[this.pos - 2] & 255);
    }

    /**
     * Byte order is B1 B2 B0, the same layout as readMediumAlt but with the result folded into
     * -8388608 to 8388607.
     */
    public int readSignedMediumLE(int dummy) {
        this.pos += 3;
        int value = ((this.buf[this.pos - 3] & 255) << 8) + ((this.buf[this.pos - 2] & 255) << 16) + (this.buf[this.pos - 1] & 255);
        if (value > 8388607) value -= 16777216;
        return value;
    }

    public int readInt(byte dummy) {
        this.pos += 4;
        return ((this.buf[this.pos - 4] & 255) << 24) + ((this.buf[this.pos - 3] & 255) << 16) + ((this.buf[this.pos - 2] & 255) << 8) + (this.buf[this.pos - 1] & 255);
    }

    /**
     * Decodes the B2 B3 B0 B1 layout that writeIntMixedB produces.
     */
    public int readIntMixedA(int dummy) {
        this.pos += 4;
        return ((this.buf[this.pos - 1] & 255) << 8) + ((this.buf[this.pos - 3] & 255) << 24) + ((this.buf[this.pos - 4] & 255) << 16) + (this.buf[this.pos - 2] & 255);
    }

    /**
     * Decodes the B1 B0 B3 B2 layout that writeIntMixedA produces.
     */
    public int readIntMixedOrder(int dummy) {
        this.pos += 4;
        return (this.buf[this.pos - 3] & 255) + ((this.buf[this.pos - 1] & 255) << 16) + ((this.buf[this.pos - 2] & 255) << 24) + ((this.buf[this.pos - 4] & 255) << 8);
    }

    /**
     * The first byte is the least significant, so this is plain little-endian and pairs with
     * writeIntLE.
     */
    public int readIntMixedB(final byte dummy) {
        this.pos += 4;
        return ((this.buf[this.pos - 2] & 255) << 16) + ((this.buf[this.pos - 1] & 255) << 24) + ((this.buf[this.pos - 3] & 255) << 8) + (this.buf[this.pos - 4] & 255);
    }

    public long readLong(final byte dummy) {
        // Each half is masked to 32 unsigned bits before they are combined; without the mask, a
        // low half such as -1 would sign-extend and corrupt the upper 32 bits.
        long high = this.readInt((byte) -12) & 4294967295L;
        long low = this.readInt((byte) -110) & 4294967295L;
        return (high << 32) + low;
    }

    /**
     * Only the lowest bit is tested, so 3 reads as true and 2 reads as false.
     */
    public boolean readBoolean(final int dummy) {
        return (this.readUByte((byte) -5) & 1) == 1;
    }

    /**
     * Scans forward to the zero terminator, which pos then sits just past, and decodes only the
     * bytes before it; an empty string skips decodeText. If buf holds no zero byte from pos on,
     * the array access throws.
     */
    public String readCString(final int dummy) {
        int startPos = this.pos;
        do if (this.buf[++this.pos - 1] == 0) break; while (true);
        int len = this.pos - startPos - 1;
        if (0 == len) return "";
        else return MessageType.decodeText(this.buf, startPos, len, -457974623);
    }

    public String readZeroPrefixedString(final int dummy) {
        if (0 != this.buf[++this.pos - 1]) throw new IllegalStateException("");
        else {
            int startPos = this.pos;
            do if (this.buf[++this.pos - 1] == 0) break; while (true);
            int len = this.pos - startPos - 1;
            return len == 0 ? "" : MessageType.decodeText(this.buf, startPos, len, -457974623);
        }
    }

    public String readNullableString(final int dummy) {
        // Peeks at the current byte without consuming it: a zero there means null and is consumed,
        // and anything else is read as a terminated string. As a result, a string written empty by
        // writeCString reads back as null here.
        if (0 == this.buf[this.pos]) {
            this.pos++;
            return null;
        } else return this.readCString(262864078);
    }

    public String readUtf8String(int dummy) {
        if (this.buf[++this.pos - 1] != 0) throw new IllegalStateException("");
        else {
            // The length is a byte count, and it is checked against the end of buf before anything
            // is decoded.
            int length = this.readSignedVarInt(160426579);
            if (this.pos + length > this.buf.length) throw new IllegalStateException("");
            else {
                byte[] srcBuf = this.buf;
                int srcOffset = this.pos;
                // Each decoded char uses at least one byte, so length chars are always enough;
                // outputLen tracks how many were actually produced.
                char[] chars = new char[length];
                int outputLen = 0;
                int index = srcOffset;
                int end = length + srcOffset;
                while (index < end) {
                    int unsignedValue = srcBuf[index++] & 255;
                    int outputValue;
                    // Zero bytes, stray continuation bytes, truncated sequences and overlong forms
                    // all become U+FFFD. For example, C3 A9 decodes as (3 << 6) | 41 = 233.
                    if (unsignedValue < 128) {
                        if (unsignedValue == 0) outputValue = '\ufffd';
                        else outputValue = unsignedValue;
                    } else if (unsignedValue < 192) outputValue = '\ufffd';
                    else if (unsignedValue < 224) if (index < end && (srcBuf[index] & 192) == 128) {
                        outputValue = (unsignedValue & 31) << 6 | srcBuf[index++] & 63;
                        if (outputValue < 128) outputValue = '\ufffd';
                    } else outputValue = '\ufffd';
                    else if (unsignedValue < 240) if (1 + index < end && (128 == (srcBuf[index] & 192) && (srcBuf[1 + index] & 192) == 128)) {
                        outputValue = (unsignedValue & 15) << 12 | (srcBuf[index++] & 63) << 6 | srcBuf[index++] & 63;
                        if (outputValue < 2048) outputValue = '\ufffd';
                    } else outputValue = '\ufffd';
                    else if (unsignedValue < 248) if (index + 2 < end && ((srcBuf[index] & 192) == 128 && 128 == (srcBuf[1 + index] & 192) && 128 == (srcBuf[2 + index] & 192))) {
                        unsignedValue = (unsignedValue & 7) << 18 | (srcBuf[index++] & 63) << 12 | (srcBuf[index++] & 63) << 6 | srcBuf[index++] & 63;
                        if (unsignedValue >= 65536 && unsignedValue <= 1114111) outputValue = 65533;
                        else outputValue = 65533;
                    } else outputValue = '\ufffd';
                    else outputValue = '\ufffd';
                    chars[outputLen++] = (char) outputValue;
                }
                String decoded = new String(chars, 0, outputLen);
                // index moved through the bytes while pos stayed put, so pos advances by the whole
                // declared length in a single step.
                this.pos += length;
                return decoded;
            }
        }
    }

    public void readBytes(byte[] dest, int offset, int len, int dummy) {
        for (int i = offset; i < len + offset; i++) {
            dest[i] = this.buf[++this.pos - 1];
        }
    }

    /**
     * Fills dest from its last slot back to offset, so the bytes end up in dest in reverse of
     * their order in buf.
     */
    public void readBytesReversed(byte[] dest, int offset, int len, int dummy) {
        for (int i = len + offset - 1; i >= offset; i--) {
            dest[i] = this.buf[++this.pos - 1];
        }
    }

    /**
     * Peeks at the first byte to choose the width. One byte gives -64 to 63 after the offset, and
     * two bytes give -16384 to 16383 because the high bit is set; for example, 0xC0 0x00 gives
     * 49152 - 49152 = 0.
     */
    public int readSmartOffsetByte(byte dummy) {
        if ((this.buf[this.pos] & 255) < 128) return this.readUByte((byte) -85) - 64;
        else return this.readUShort((byte) -89) - 49152;
    }

    /**
     * The one-byte form gives -1 to 126; in the two-byte form, subtracting 32769 removes the flag
     * bit and the extra one, so 0x80 0x00 gives -1.
     */
    public int readSmartNegated(int dummy) {
        if ((this.buf[this.pos] & 255) < 128) return this.readUByte((byte) -11) - 1;
        else return this.readUShort((byte) 43) - 32769;
    }

    public int readSmartUnsigned(int dummy) {
        if ((this.buf[this.pos] & 255) < 128) return this.readUByte((byte) -92);
        else return this.readUShort((byte) -59) - 32768;
    }

    /**
     * When the first byte is negative (its top bit set), four bytes are read with that bit masked
     * off; otherwise two unsigned bytes are read.
     */
    public int readBigSmart(int dummy) {
        if (this.buf[this.pos] < 0) return this.readInt((byte) -85) & 2147483647;
        else return this.readUShort((byte) 53);
    }

    /**
     * Each 32767 read counts in full and another smart follows, so 32767 followed by 5 gives
     * 32772.
     */
    public int readSmartExtended(int dummy) {
        int realSum = 0;
        int value;
        for (value = this.readSmartUnsigned(-165032203); 32767 == value; value = this.readSmartUnsigned(359056526)) {
            realSum += 32767;
        }
        realSum += value;
        return realSum;
    }

    public int readSignedVarInt(int dummy) {
        byte currentRead = this.buf[++this.pos - 1];
        int accum;
        // Every byte with its top bit set adds its low 7 bits and shifts left by 7; the first
        // non-negative byte ends the loop and supplies the last 7 bits, so bytes 130 and 44 give
        // (2 << 7) | 44 = 300.
        for (accum = 0; currentRead < 0; currentRead = this.buf[++this.pos - 1]) {
            accum = (accum | currentRead & 127) << 7;
        }
        accum |= currentRead;
        return accum;
    }

    /**
     * Same width choice as readBigSmart, except that a two-byte 32767 is read as -1 for "none".
     */
    public int readNullableSmart(int dummy) {
        if (this.buf[this.pos] < 0) {
            return this.readInt((byte) -38) & 2147483647;
        } else {
            int value = this.readUShort((byte) 66);
            return '\u7fff' == value ? -1 : value;
        }
    }

    /**
     * Unlike readSignedVarInt, groups arrive least significant first, so 0xAC 0x02 gives 44 | (2
     * << 7) = 300; this is not the layout writeVarInt produces.
     */
    public int readVarInt(byte dummy) {
        int value = 0;
        int shift = 0;
        int b;
        do {
            b = this.readUByte((byte) -18);
            value |= (b & 127) << shift;
            shift += 7;
        } while (b > 127);
        return value;
    }

    /**
     * The four bytes are read as a big-endian int and their bits are reinterpreted as an IEEE 754
     * float, not converted numerically.
     */
    public float readFloat(final int dummy) {
        return Float.intBitsToFloat(this.readInt((byte) -119));
    }
}
