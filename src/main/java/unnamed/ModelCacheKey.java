package unnamed;

/**
 * Key plus the model ids and recolor pairs. The arrays are stored as passed.
 */
public class ModelCacheKey {
	public long key;
	int[] ids;
	short[] fromColors;
	short[] toColors;
	public static CacheEntry sharedLoader;
	public static short[] defaultColors;

	public ModelCacheKey(long key, int[] ids, short[] fromColors, short[] toColors) {
		this.key = key;
		this.ids = ids;
		this.fromColors = fromColors;
		this.toColors = toColors;
	}
}
