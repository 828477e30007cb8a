/*
 * Unpacks archive containers. decompress reads the header, copies stored data directly, hands type
 * 1 to bunzip and any other type to the shared inflater. bunzip drives a bzip2 decoder kept in
 * static state (input, inputPos, the shared decoder and blockData), which is why it is
 * synchronized. For each block, readBlock decodes the Huffman, move-to-front and run-length layers
 * into blockData and counts each byte value in cftab, and unsort then inverts the block sort into
 * the output.
 */
package unnamed;

/**
 * The container every archive file and index comes in: a type byte (0 stored, 1 bzip2, 2 gzip),
 * the packed length, the unpacked length unless stored, then the data. Also names the groups of a
 * world map archive.
 */
public class Compression {

    static final Compression MAP = new Compression("map");

    static final Compression MATRIX = new Compression("matrix");

    static final Compression OVERLAY = new Compression("overlay");

    static final Bzip2Decoder bzip2 = new Bzip2Decoder();

    static final int[] BLOCK_MAGIC = { 0x31, 0x41, 0x59, 0x26, 0x53, 0x59 };

    static final int[] END_MAGIC = { 0x17, 0x72, 0x45, 0x38, 0x50, 0x90 };

    /**
     * Each entry keeps a byte value in its low 8 bits, and unsort ORs a next index into the bits
     * above it; ensureBlock grows the array and nothing here shrinks it.
     */
    static int[] blockData = new int[100000];

    static byte[] input;

    static int inputPos;

    final String groupName;

    Compression(String groupName) {
        this.groupName = groupName;
    }

    /**
     * Unpacks a container. Negative or impossible lengths throw RuntimeException.
     */
    public static byte[] decompress(byte[] data, int unused) {
        PacketBuffer buffer = new PacketBuffer(data);
        int type = buffer.readUByte((byte) 0);
        int length = buffer.readInt((byte) 0);
        if (length < 0 || length > data.length - buffer.pos) {
            throw new RuntimeException();
        }
        if (type == 0) {
            byte[] stored = new byte[length];
            buffer.readBytes(stored, 0, length, 0);
            return stored;
        }
        // Only types 1 and 2 carry this unpacked size, which fixes the length of out.
        int size = buffer.readInt((byte) 0);
        if (size < 0) {
            throw new RuntimeException();
        }
        byte[] out = new byte[size];
        if (type == 1) {
            bunzip(out, data, buffer.pos);
        } else {
            synchronized (IndexedArchive.scratchBuffer) {
                IndexedArchive.scratchBuffer.inflate(buffer, out);
            }
        }
        return out;
    }

    /**
     * Decodes bzip2 blocks that start at offset (the stream header is left out) until out is full
     * or the end-of-stream marker is met.
     */
    static synchronized void bunzip(byte[] out, byte[] data, int offset) {
        Bzip2Decoder d = bzip2;
        input = data;
        inputPos = offset;
        d.bsLive = 0;
        d.bsBuff = 0;
        int outPos = 0;
        while (outPos < out.length) {
            int first = readBits(d, 8);
            if (first == END_MAGIC[0]) {
                return;
            }
            if (first != BLOCK_MAGIC[0]) {
                throw new RuntimeException("bzip2 block header");
            }
            for (int i = 1; i < 6; ++i) {
                if (readBits(d, 8) != BLOCK_MAGIC[i]) {
                    throw new RuntimeException("bzip2 block header");
                }
            }
            readBits(d, 16);
            readBits(d, 16);
            d.blockRandomised = (byte) readBits(d, 1);
            d.origPtr = readBits(d, 24);
            readBlock(d);
            outPos = unsort(d, out, outPos);
        }
    }

    static int readBits(Bzip2Decoder d, int count) {
        while (d.bsLive < count) {
            // Bits are taken most significant first, refilled one whole byte at a time. For
            // example, with bsBuff 0xAB and bsLive 8, reading 3 bits gives (0xAB >> 5) & 7 = 5 and
            // leaves bsLive at 5.
            d.bsBuff = d.bsBuff << 8 | input[inputPos++] & 255;
            d.bsLive += 8;
        }
        int value = d.bsBuff >> d.bsLive - count & (1 << count) - 1;
        d.bsLive -= count;
        return value;
    }

    static void readBlock(Bzip2Decoder d) {
        // A 16-bit map marks which 16-value ranges of byte values occur, and each marked range
        // then has its own 16-bit map.
        d.inUse16 = readBits(d, 16);
        d.nInUse = 0;
        for (int i = 0; i < 16; ++i) {
            d.inUseGroup[i] = (d.inUse16 & 0x8000 >> i) != 0;
        }
        for (int i = 0; i < 256; ++i) {
            d.inUseArr[i] = false;
        }
        for (int i = 0; i < 16; ++i) {
            if (d.inUseGroup[i]) {
                int bits = readBits(d, 16);
                for (int j = 0; j < 16; ++j) {
                    if ((bits & 0x8000 >> j) != 0) {
                        d.inUseArr[i * 16 + j] = true;
                    }
                }
            }
        }
        for (int i = 0; i < 256; ++i) {
            if (d.inUseArr[i]) {
                d.seqToUnseq[d.nInUse++] = i;
            }
        }
        // Symbols 0 and 1 stand for runs, the next nInUse-1 are move-to-front positions, and the
        // last is end-of-block, giving nInUse+2 symbols in all.
        int alphaSize = d.nInUse + 2;
        d.tableCount = readBits(d, 3);
        d.nSelectors = readBits(d, 15);
        if (d.selector == null) {
            d.selector = new byte[d.maxSelectors];
        }
        for (int i = 0; i < d.nSelectors; ++i) {
            int j = 0;
            while (readBits(d, 1) != 0) {
                ++j;
            }
            d.selectorMtf[i] = (byte) j;
        }
        byte[] order = new byte[d.tableCount];
        for (int i = 0; i < d.tableCount; ++i) {
            order[i] = (byte) i;
        }
        // Selectors are move-to-front coded. From order [0,1,2], the values 1 then 1 give table 1
        // (order becomes [1,0,2]) and then table 0.
        for (int i = 0; i < d.nSelectors; ++i) {
            int v = d.selectorMtf[i];
            byte table = order[v];
            for (; v > 0; --v) {
                order[v] = order[v - 1];
            }
            order[0] = table;
            d.selector[i] = table;
        }
        for (int t = 0; t < d.tableCount; ++t) {
            // Code lengths are delta coded as a 5-bit start and then, for each symbol, pairs of
            // bits until a single 0 bit: 10 adds one and 11 subtracts one. A start of 5 followed
            // by the bits 10 0 gives 6.
            int current = readBits(d, 5);
            for (int i = 0; i < alphaSize; ++i) {
                while (readBits(d, 1) != 0) {
                    current += readBits(d, 1) == 0 ? 1 : -1;
                }
                d.len[t][i] = (byte) current;
            }
        }
        for (int t = 0; t < d.tableCount; ++t) {
            int minLen = 32;
            int maxLen = 0;
            for (int i = 0; i < alphaSize; ++i) {
                minLen = Math.min(minLen, d.len[t][i]);
                maxLen = Math.max(maxLen, d.len[t][i]);
            }
            createDecodeTables(d.limit[t], d.base[t], d.perm2[t], d.len[t], minLen, maxLen, alphaSize);
            d.minLens[t] = minLen;
        }
        int endOfBlock = d.nInUse + 1;
        for (int i = 0; i < 256; ++i) {
            d.cftab[i] = 0;
            // unseqToSeq is reused as the move-to-front list of symbol indices, starting as the
            // identity, and cftab counts each byte value for unsort.
            d.unseqToSeq[i] = (byte) i;
        }
        d.groupNo = -1;
        d.groupPos = 0;
        d.nblock = 0;
        d.nextSym = nextSymbol(d);
        while (d.nextSym != endOfBlock) {
            if (d.nextSym <= 1) {
                // Run symbols 0 and 1 form a bijective base-2 count, each adding (symbol+1) times
                // a doubling weight. The symbols 0, 1 give 1 + 2*2 = 5 copies of the byte at the
                // front of the move-to-front list.
                int run = 0;
                int weight = 1;
                do {
                    run += (d.nextSym + 1) * weight;
                    weight <<= 1;
                    d.nextSym = nextSymbol(d);
                } while (d.nextSym <= 1);
                int value = d.seqToUnseq[d.unseqToSeq[0] & 255];
                d.cftab[value] += run;
                ensureBlock(d.nblock + run);
                for (; run > 0; --run) {
                    blockData[d.nblock++] = value;
                }
            } else {
                // Symbol s names position s-1 of the move-to-front list, and that entry moves to
                // the front. From [a,b,c], symbol 3 picks c and leaves [c,a,b].
                int index = d.nextSym - 1;
                byte front = d.unseqToSeq[index];
                for (; index > 0; --index) {
                    d.unseqToSeq[index] = d.unseqToSeq[index - 1];
                }
                d.unseqToSeq[0] = front;
                int value = d.seqToUnseq[front & 255];
                ++d.cftab[value];
                ensureBlock(d.nblock + 1);
                blockData[d.nblock++] = value;
                d.nextSym = nextSymbol(d);
            }
        }
    }

    static void ensureBlock(int size) {
        if (size > blockData.length) {
            int[] grown = new int[Math.max(size, blockData.length * 2)];
            System.arraycopy(blockData, 0, grown, 0, blockData.length);
            blockData = grown;
        }
    }

    static int nextSymbol(Bzip2Decoder d) {
        if (d.groupPos == 0) {
            ++d.groupNo;
            d.groupPos = d.groupSize;
        }
        --d.groupPos;
        int table = d.selector[d.groupNo];
        int length = d.minLens[table];
        int code = readBits(d, length);
        // This is canonical Huffman decoding. The code grows one bit at a time until it is no
        // greater than the largest code of its length, and code minus base[length] then indexes
        // perm2.
        while (code > d.limit[table][length]) {
            ++length;
            code = code << 1 | readBits(d, 1);
        }
        return d.perm2[table][code - d.base[table][length]];
    }

    static void createDecodeTables(int[] limit, int[] base, int[] perm, byte[] length, int minLen, int maxLen, int alphaSize) {
        int p = 0;
        for (int i = minLen; i <= maxLen; ++i) {
            for (int j = 0; j < alphaSize; ++j) {
                if (length[j] == i) {
                    perm[p++] = j;
                }
            }
        }
        for (int i = 0; i < 23; ++i) {
            base[i] = 0;
            limit[i] = 0;
        }
        for (int i = 0; i < alphaSize; ++i) {
            // Counting at length+1 and then summing makes base[i] the number of symbols shorter
            // than i.
            ++base[length[i] + 1];
        }
        for (int i = 1; i < 23; ++i) {
            base[i] += base[i - 1];
        }
        int code = 0;
        for (int i = minLen; i <= maxLen; ++i) {
            code += base[i + 1] - base[i];
            limit[i] = code - 1;
            code <<= 1;
        }
        for (int i = minLen + 1; i <= maxLen; ++i) {
            // For example, take lengths 1, 2, 2 for symbols 0, 1, 2. Then perm is [0,1,2],
            // limit[1] = 0, limit[2] = 3 and base[2] = 2 - 1 = 1, so code 0 gives symbol 0, code
            // 10 gives perm[1] = 1 and code 11 gives perm[2] = 2.
            base[i] = (limit[i - 1] + 1 << 1) - base[i];
        }
    }

    /**
     * Undoes the block sort and the run-length step, writing from outPos; returns the new end.
     */
    static int unsort(Bzip2Decoder d, byte[] out, int outPos) {
        int[] tt = blockData;
        int sum = 0;
        // cftab becomes the first sorted position of each byte value, a running sum of the counts.
        for (int i = 0; i < 256; ++i) {
            int count = d.cftab[i];
            d.cftab[i] = sum;
            sum += count;
        }
        for (int i = 0; i < d.nblock; ++i) {
            int value = tt[i] & 255;
            // The sorted slot of each byte gets that byte's index i in its high bits. This forms
            // the chain that the loop below follows from origPtr to emit the bytes in order.
            tt[d.cftab[value]++] |= i << 8;
        }
        if (d.nblock == 0) {
            return outPos;
        }
        int position = tt[d.origPtr] >> 8;
        int previous = -1;
        int repeat = 0;
        for (int i = 0; i < d.nblock; ++i) {
            position = tt[position];
            int value = position & 255;
            position >>= 8;
            // After four equal bytes the next value is a repeat count, so a, a, a, a, 3 writes
            // seven a's.
            if (repeat == 4) {
                for (; value > 0 && outPos < out.length; --value) {
                    out[outPos++] = (byte) previous;
                }
                repeat = 0;
                previous = -1;
                continue;
            }
            if (value == previous) {
                ++repeat;
            } else {
                repeat = 1;
                previous = value;
            }
            if (outPos < out.length) {
                out[outPos++] = (byte) value;
            }
        }
        return outPos;
    }
}
