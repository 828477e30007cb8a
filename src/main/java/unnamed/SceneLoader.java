/*
 * Builds a Bundle image from entry 0 of several shared static sprite arrays and converts its
 * palette indices to colours. It then sets those arrays to null, so they are used up and a second
 * call finds them null.
 */
package unnamed;

@TypeMarker
public final class SceneLoader {

	static Widget activeLoader;

	static Bundle buildSceneBuffer(int unused) {
		Bundle bundle = new Bundle();
		bundle.fullWidth = XComparator.counter;
		bundle.fullHeight = SpriteHeader.fullHeight;
		bundle.offsetX = SpriteHeader.offsetsX[0];
		bundle.offsetY = StreamWrapper.scratch[0];
		bundle.width = ObjectBuilder.widths[0];
		bundle.height = ParamDefinition.indexCache[0];
		int pixelCount = bundle.height * bundle.width;
		byte[] indices = ActorMovement.palettes[0];
		bundle.pixels = new int[pixelCount];

		// map palette indices to colours
		for (int i = 0; i < pixelCount; ++i) {
			// Masking with 255 turns each signed byte into an index from 0 to 255 into the colour
			// table.
			bundle.pixels[i] = PackedTuple.sharedBuffer[255 & indices[i]];
		}

		SpriteHeader.offsetsX = null;
		StreamWrapper.scratch = null;
		ObjectBuilder.widths = null;
		ParamDefinition.indexCache = null;
		PackedTuple.sharedBuffer = null;
		ActorMovement.palettes = (byte[][]) null;
		return bundle;
	}
}
