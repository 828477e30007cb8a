/*
 * Keeps bytes in an off-heap direct buffer and copies them back into a new heap array when asked.
 */
package unnamed;

import java.nio.ByteBuffer;

/**
 * Keeps the bytes outside the Java heap, in a direct buffer.
 */
public class DirectBufferStream extends ByteStream {
    ByteBuffer buffer;

    @Override
    void write(byte[] bytes, int unused) {
        // Each write replaces the earlier buffer with one sized exactly to the new bytes.
        buffer = ByteBuffer.allocateDirect(bytes.length);
        buffer.put(bytes);
    }

    @Override
    byte[] encodeBytes(byte unused) {
        byte[] bytes = new byte[buffer.capacity()];
        // put left the position at the end, so it is rewound first; without this, get would
        // underflow.
        buffer.position(0);
        buffer.get(bytes);
        return bytes;
    }
}
