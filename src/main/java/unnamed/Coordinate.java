/*
 * Forwards all four arguments unchanged to InfoHolder.loadIndexedSprites and returns its sprites.
 */
package unnamed;

public class Coordinate {

    static ScaledSprite[] loadSpriteArray(IndexedArchive archive, int group, int file, byte unused) {
        return InfoHolder.loadIndexedSprites(archive, group, file, unused);
    }
}
