/*
 * Three fixed instances each pair a code with a mode, which getValue returns; uploadTexture stores
 * a bundle in the shared chunk budget.
 */
package unnamed;

public class BlendMode implements ValueSelector {

	public final int code;

	final int mode;

	static final BlendMode SRC_OVER;

	static final BlendMode DST_OVER;

	static long timestamp;

	static ResourceLoader3 loader;

	static final BlendMode NONE;

	static void uploadTexture(Bundle bundle, int keyMid, int keyLow, int keyHigh, int dummy) {
		// The key packs keyHigh, keyMid and keyLow into bits 16, 8 and 0, and the cost counts four
		// bytes per pixel.
		ChunkRenderer.defaultBudget.putWithCost(bundle, keyHigh << 16 | keyMid << 8 | keyLow, bundle.pixels.length * 4);
	}

	BlendMode(int code, int mode) {
		this.code = code;
		this.mode = mode;
	}

	@Override
	public int getValue(byte dummy) {
		return mode;
	}

	static {
		NONE = new BlendMode(0, 0);
		SRC_OVER = new BlendMode(2, 1);
		DST_OVER = new BlendMode(1, 2);
	}

}
