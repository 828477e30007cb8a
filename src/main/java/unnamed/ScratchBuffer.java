/*
 * Uses one Inflater, created on first use and reset after every call whether it succeeds or fails,
 * so each member starts from a fresh state.
 */
package unnamed;

import java.util.zip.Inflater;

/**
 * Shared inflater for gzip containers (IndexedArchive.scratchBuffer).
 */
public class ScratchBuffer {

    Inflater inflater;

    ScratchBuffer() {
    }

    /**
     * Inflates the gzip member that starts at the buffer's position into out, which is filled
     * completely. Anything that is not gzip throws.
     */
    void inflate(PacketBuffer buffer, byte[] out) {
        // Checks the two gzip magic bytes; the buffer's position is left unchanged.
        if (buffer.buf[buffer.pos] != 31 || buffer.buf[buffer.pos + 1] != -117) {
            throw new RuntimeException("Invalid GZIP header!");
        }
        if (this.inflater == null) {
            // nowrap mode takes raw deflate data, because the gzip header and trailer are skipped
            // by hand.
            this.inflater = new Inflater(true);
        }
        try {
            // 10 header bytes before the deflate data and an 8-byte trailer after it.
            this.inflater.setInput(buffer.buf, buffer.pos + 10, buffer.buf.length - (buffer.pos + 10 + 8));
            this.inflater.inflate(out);
        } catch (Exception e) {
            this.inflater.reset();
            throw new RuntimeException("Invalid GZIP compressed data!");
        }
        this.inflater.reset();
    }
}
