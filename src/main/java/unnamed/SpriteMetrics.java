package unnamed;

/**
 * Height and x offsets of the last sprite decoded for a texture.
 */
public class SpriteMetrics {
    static int height;
    static int[] xOffsets;
}
