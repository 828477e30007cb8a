/*
 * Seeding scrambles the keys into memory with mix, and generate then fills 256 results. next hands
 * these out from the last one down and refills when it reaches zero, so both ends must draw in the
 * same order.
 */
package standin;

import java.util.Arrays;

/**
 * Stand-in's copy of the keyed stream (the ISAAC generator) that hides packet opcodes: the sender
 * adds next() to each opcode byte, the receiver subtracts it. Seeded from the four login keys.
 */
public class Cipher {
    final int[] results = new int[256];
    final int[] memory = new int[256];
    int count;
    int a;
    int b;
    int c;

    public Cipher(int[] keys) {
        System.arraycopy(keys, 0, results, 0, keys.length);
        int[] m = new int[8];
        Arrays.fill(m, 0x9e3779b9);
        for (int i = 0; i < 4; i++) {
            mix(m);
        }
        for (int pass = 0; pass < 2; pass++) {
            int[] source = pass == 0 ? results : memory;
            for (int i = 0; i < 256; i += 8) {
                for (int j = 0; j < 8; j++) {
                    m[j] += source[i + j];
                }
                mix(m);
                System.arraycopy(m, 0, memory, i, 8);
            }
        }
        generate();
        count = 256;
    }

    public int next() {
        if (count == 0) {
            generate();
            count = 256;
        }
        return results[--count];
    }

    void generate() {
        b += ++c;
        for (int i = 0; i < 256; i++) {
            int x = memory[i];
            int shift = i & 3;
            a ^= shift == 0 ? a << 13 : shift == 1 ? a >>> 6 : shift == 2 ? a << 2 : a >>> 16;
            a += memory[i + 128 & 255];
            int y = memory[x >>> 2 & 255] + a + b;
            memory[i] = y;
            b = memory[y >>> 10 & 255] + x;
            results[i] = b;
        }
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
