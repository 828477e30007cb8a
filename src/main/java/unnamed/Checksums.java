/*
 * Computes table-driven CRC-32 over a byte range and builds a font from two archive files.
 * loadClipped fetches the sprite file and the metrics file at the same group and file, then
 * decodeClipped decodes the sprites into shared static arrays, builds the font from those arrays
 * and clears them.
 */
package unnamed;

/**
 * CRC-32 of byte ranges, and the loader that joins a glyph sprite file with its font metrics.
 */
public class Checksums {

    /**
     * CRC-32 of data[start, end).
     */
    public static int crc32(byte[] data, int start, int end, short unused) {
        // Starting from all ones and inverting at the end is the standard CRC-32 framing; an empty
        // range (start >= end) returns ~(-1), which is 0.
        int crc = -1;
        for (int i = start; i < end; ++i) {
            // Each byte is folded in by xoring it with the low byte of crc, looking that up in the
            // 256-entry table and xoring the result with crc shifted right unsigned by 8.
            crc = crc >>> 8 ^ PacketBuffer.crc32Table[(crc ^ data[i]) & 255];
        }
        return ~crc;
    }

    /**
     * Decodes the glyph sprites of (group, file) from spriteArchive and the metrics of the same
     * entry from metricsArchive; null when either file is missing.
     */
    static ClippedRasterizer loadClipped(IndexedArchive spriteArchive, IndexedArchive metricsArchive, int group, int file, int unused) {
        byte[] sprites = spriteArchive.getFileBytes(group, file, (byte) 1);
        if (sprites == null) {
            return null;
        }
        // The metrics file is only fetched once the sprite file has been found.
        byte[] metrics = metricsArchive.getFileBytes(group, file, (byte) 1);
        if (metrics == null) {
            return null;
        }
        return decodeClipped(sprites, metrics);
    }

    /**
     * A font from a glyph sprite file and its metrics.
     */
    static ClippedRasterizer decodeClipped(byte[] sprites, byte[] metrics) {
        DefinitionLoader2.decodeSprites(sprites, 0);
        ClippedRasterizer font = new ClippedRasterizer(metrics, SpriteHeader.offsetsX, StreamWrapper.scratch, ObjectBuilder.widths, ParamDefinition.indexCache, PackedTuple.sharedBuffer, ActorMovement.palettes);
        // The decoded sprites live in shared statics, so they are cleared only after the
        // constructor has read them.
        DefinitionLoader2.clearSprites();
        return font;
    }
}
