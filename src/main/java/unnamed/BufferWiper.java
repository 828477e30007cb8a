/*
 * Carries a drag event's kind, pointer offsets and widget as an immutable queue node, and provides
 * the return side of the ByteBufferFactory pools. release matches the array length against the
 * pooled sizes and pushes the array onto that pool's stack. It locks on the BufferWiper class, the
 * same lock allocate takes, so pushes and pops never interleave.
 */
package unnamed;

import java.util.Date;

/**
 * A queued drag event on a widget (kind 0 or 1 with the pointer offset inside it). Also returns
 * released packet buffers to the ByteBufferFactory pools.
 */
public class BufferWiper extends Node {

    static boolean largeIndexRange;

    final int kind;

    final int offsetX;

    final int offsetY;

    final Widget widget;

    BufferWiper(int kind, int offsetX, int offsetY, Widget widget) {
        this.kind = kind;
        this.offsetX = offsetX;
        this.offsetY = offsetY;
        this.widget = widget;
    }

    /**
     * The current date and time.
     */
    static Date getDate(int unused) {
        return new Date();
    }

    /**
     * Keeps buf for reuse when its size is pooled and that pool has room; other arrays are left to
     * the garbage collector.
     */
    static synchronized void release(byte[] buf, int unused) {
        int[] sizes = ByteBufferFactory.SIZES;
        for (int i = 0; i < sizes.length; ++i) {
            if (buf.length == sizes[i]) {
                // A full pool keeps nothing: a 100-byte array that arrives while 1000 are held is
                // left to the collector.
                if (ByteBufferFactory.counts[i] < ByteBufferFactory.pools[i].length) {
                    ByteBufferFactory.pools[i][ByteBufferFactory.counts[i]++] = buf;
                }
                // Stops at the first matching size, so the array goes to at most one pool.
                return;
            }
        }
    }
}
