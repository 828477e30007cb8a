/*
 * The constructor copies the keys, and seed scrambles them into memory and fills the first batch
 * of results. nextKey hands out results from the top down and calls generate for a new batch of
 * 256 whenever it runs out. Both ends stay in step only if they take the same number of values,
 * which is why peekKey reads without consuming.
 */
package unnamed;

/**
 * Keyed stream of 32-bit values (the ISAAC generator) that hides packet opcodes: the sender adds
 * the next value to each opcode byte and the receiver, seeded with the same keys, subtracts it.
 */
public class StreamCipher {

    /**
     * The current batch of output, which also holds the keys before seeding.
     */
    final int[] results = new int[256];

    /**
     * Internal state that generate updates; each batch depends on all of it.
     */
    final int[] memory = new int[256];

    /**
     * Values left in results; the next one handed out is results[count - 1].
     */
    int count;

    int accumulator;

    int last;

    int counter;

    StreamCipher(int[] keys) {
        // Keys past 256 are ignored, and missing ones stay 0.
        for (int i = 0; i < keys.length && i < 256; ++i) {
            this.results[i] = keys[i];
        }
        this.seed();
    }

    /**
     * Returns the next value of the stream.
     */
    final int nextKey(byte unused) {
        if (this.count == 0) {
            this.generate();
            this.count = 256;
        }
        return this.results[--this.count];
    }

    /**
     * Returns the value nextKey would give, without using it up.
     */
    final int peekKey(int unused) {
        if (this.count == 0) {
            this.generate();
            this.count = 256;
        }
        return this.results[this.count - 1];
    }

    final void generate() {
        // counter grows by one each batch, so consecutive batches start from different values.
        this.last += ++this.counter;
        for (int i = 0; i < 256; ++i) {
            int x = this.memory[i];
            switch (i & 3) {
                case 0:
                    this.accumulator ^= this.accumulator << 13;
                    break;
                case 1:
                    this.accumulator ^= this.accumulator >>> 6;
                    break;
                case 2:
                    this.accumulator ^= this.accumulator << 2;
                    break;
                default:
                    this.accumulator ^= this.accumulator >>> 16;
            }
            // (i + 128) & 255 reads the word half the table away, since + binds tighter than &.
            this.accumulator += this.memory[i + 128 & 255];
            // (x & 1020) >> 2 takes bits 2 to 9 of x as an index from 0 to 255.
            int y = this.memory[(x & 1020) >> 2] + this.accumulator + this.last;
            this.memory[i] = y;
            this.last = this.memory[(y >> 8 & 1020) >> 2] + x;
            this.results[i] = this.last;
        }
    }

    final void seed() {
        int[] m = new int[8];
        for (int i = 0; i < 8; ++i) {
            m[i] = 0x9e3779b9;
        }
        // All eight words start equal and are scrambled four times before any key is added.
        for (int i = 0; i < 4; ++i) {
            mix(m);
        }
        // The first pass folds the keys into memory eight at a time; the second runs over memory
        // again, so every word depends on every key.
        for (int pass = 0; pass < 2; ++pass) {
            int[] source = pass == 0 ? this.results : this.memory;
            for (int i = 0; i < 256; i += 8) {
                for (int j = 0; j < 8; ++j) {
                    m[j] += source[i + j];
                }
                mix(m);
                System.arraycopy(m, 0, this.memory, i, 8);
            }
        }
        // The first batch is made here, so the first nextKey returns results[255].
        this.generate();
        this.count = 256;
    }

    static void mix(int[] m) {
        m[0] ^= m[1] << 11; m[3] += m[0]; m[1] += m[2];
        m[1] ^= m[2] >>> 2; m[4] += m[1]; m[2] += m[3];
        m[2] ^= m[3] << 8; m[5] += m[2]; m[3] += m[4];
        m[3] ^= m[4] >>> 16; m[6] += m[3]; m[4] += m[5];
        m[4] ^= m[5] << 10; m[7] += m[4]; m[5] += m[6];
        m[5] ^= m[6] >>> 4; m[0] += m[5]; m[6] += m[7];
        m[6] ^= m[7] << 8; m[1] += m[6]; m[7] += m[0];
        m[7] ^= m[0] >>> 9; m[2] += m[7]; m[0] += m[1];
    }
}
