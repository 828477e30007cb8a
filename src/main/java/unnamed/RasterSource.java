package unnamed;

/**
 * Height and x offsets of the last sprite decoded from an archive.
 */
public class RasterSource {
    static int spriteHeight;
    static int[] xOffsets;
}
