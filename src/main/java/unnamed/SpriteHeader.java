/*
 * Both fields are static, so each decode overwrites the values the previous one left.
 */
package unnamed;

/**
 * Frame height and per-frame x offsets left by the last sprite decode, read once by the code that
 * builds the sprite and then cleared.
 */
public class SpriteHeader {

    static int fullHeight;
    static int[] offsetsX;
}
