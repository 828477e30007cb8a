/*
 * Turns one archive file into palette sprites. DefinitionLoader2.decodeSprites leaves headers and
 * pixel data in static arrays of several classes, and the loop copies them into one ScaledSprite
 * per index.
 */
package unnamed;

public class InfoHolder {
    static ClippedRasterizer mediumFont;

    /**
     * Decodes every sprite of one archive file into palette sprites, or returns null when the
     * archive has no bytes for it.
     */
    static ScaledSprite[] loadIndexedSprites(IndexedArchive archive, int group, int file,
                                             byte unused) {
        byte[] bytes = archive.getFileBytes(group, file, (byte) 1);
        if (bytes == null) {
            return null;
        }
        DefinitionLoader2.decodeSprites(bytes, 0);
        // The sprite count is the length of SpriteHeader.offsetsX as left by the decode just made.
        ScaledSprite[] sprites = new ScaledSprite[SpriteHeader.offsetsX.length];
        for (int i = 0; i < sprites.length; i++) {
            ScaledSprite sprite = sprites[i] = new ScaledSprite();
            sprite.fullWidth = XComparator.counter;
            sprite.fullHeight = SpriteHeader.fullHeight;
            sprite.offsetX = SpriteHeader.offsetsX[i];
            sprite.offsetY = StreamWrapper.scratch[i];
            sprite.width = ObjectBuilder.widths[i];
            sprite.height = ParamDefinition.indexCache[i];
            // Every sprite of the file gets the same PackedTuple.sharedBuffer reference.
            sprite.palette = PackedTuple.sharedBuffer;
            sprite.pixels = ActorMovement.palettes[i];
        }
        // The copies above have to be made before clearSprites runs.
        DefinitionLoader2.clearSprites();
        return sprites;
    }
}
