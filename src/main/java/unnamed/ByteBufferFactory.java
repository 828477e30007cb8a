/*
 * Keeps stacks of reusable arrays of 100, 5000 and 30000 bytes, holding up to 1000, 250 and 50 of
 * each. allocate pops from them and BufferWiper.release pushes onto them, both locked on
 * BufferWiper.class so the counts and stacks stay in step.
 */
package unnamed;

/**
 * Pools of packet buffer arrays in a few fixed sizes; BufferWiper.release gives them back.
 */
public class ByteBufferFactory {

    static final int[] SIZES = { 100, 5000, 30000 };

    static final byte[][][] pools = { new byte[1000][], new byte[250][], new byte[50][] };

    /**
     * How many arrays each pool holds now; slots below the count are filled and the rest are null.
     */
    static final int[] counts = new int[SIZES.length];

    /**
     * An array of at least capacity bytes. With pooled set, a pooled array of the smallest size
     * that fits is reused when one is free; otherwise a new array of exactly capacity is made.
     */
    static byte[] allocate(int capacity, boolean pooled, byte unused) {
        if (pooled) {
            synchronized (BufferWiper.class) {
                for (int i = 0; i < SIZES.length; ++i) {
                    // Sizes ascend, so the first fit is the smallest: capacity 120 uses the 5000
                    // pool. Above 30000 no size fits and a plain array of exactly capacity is
                    // made.
                    if (capacity <= SIZES[i]) {
                        if (counts[i] > 0) {
                            byte[] buf = pools[i][--counts[i]];
                            // Clears the slot so the pool keeps no reference to an array that is
                            // now in use.
                            pools[i][counts[i]] = null;
                            return buf;
                        }
                        // An empty pool still returns the full pooled size, so the array can later
                        // be given back through release.
                        return new byte[SIZES[i]];
                    }
                }
            }
        }
        return new byte[capacity];
    }
}
