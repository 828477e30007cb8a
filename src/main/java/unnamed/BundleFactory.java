/*
 * Turns the shared decode state into Bundle objects. Each sprite's offsets, size and palette
 * indices come from parallel static arrays indexed by sprite number; the frame size and the
 * palette are shared by all sprites. It has to run after a decode and before the shared fields are
 * cleared or refilled, because it reads them directly and clears them at the end.
 */
package unnamed;

/**
 * Builds RGB sprites from the sprite file last decoded by DefinitionLoader2.decodeSprites.
 */
public class BundleFactory {

    /**
     * One Bundle per decoded sprite, palette index 0 staying transparent. The shared decode
     * fields are cleared afterwards.
     */
    static Bundle[] createBundles(int unused) {
        // The number of sprites is the length of the offsetsX array.
        Bundle[] bundles = new Bundle[SpriteHeader.offsetsX.length];
        for (int i = 0; i < bundles.length; i++) {
            Bundle bundle = bundles[i] = new Bundle();
            bundle.fullWidth = XComparator.counter;
            bundle.fullHeight = SpriteHeader.fullHeight;
            bundle.offsetX = SpriteHeader.offsetsX[i];
            bundle.offsetY = StreamWrapper.scratch[i];
            bundle.width = ObjectBuilder.widths[i];
            bundle.height = ParamDefinition.indexCache[i];
            byte[] indices = ActorMovement.palettes[i];
            bundle.pixels = new int[bundle.width * bundle.height];
            for (int j = 0; j < bundle.pixels.length; j++) {
                // Masking with 255 maps the signed byte to 0..255, so indices above 127 don't turn
                // negative.
                bundle.pixels[j] = PackedTuple.sharedBuffer[indices[j] & 255];
            }
        }
        DefinitionLoader2.clearSprites();
        return bundles;
    }
}
