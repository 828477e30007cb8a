/*
 * Tests whether a mover's square footprint reaches a rectangular walk destination.
 */
package unnamed;

/**
 * A walk destination: the rectangle of width top and height width tiles whose south-west tile is
 * (left, height). The screen buffer that the game draws into is kept here as well.
 */
public class AbstractWidget {
    static SpriteCacheA spriteCache;
    int left;
    int height;
    int top;
    int width;

    /**
     * True when a mover of size x size tiles at (x, y) overlaps the destination rectangle.
     */
    boolean onInteract(int size, int x, int y, CollisionMap collision, int unused) {
        // Both axes use half-open overlap: with left 10 and top 2 the rectangle covers x 10 and
        // 11, so a size-1 mover at x 11 overlaps and one at x 12 does not.
        return x < left + top && x + size > left && y < height + width && y + size > height;
    }
}
