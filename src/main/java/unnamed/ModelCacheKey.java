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
	/**
	 * The model colour that BitTables.tiles' pick replaces, for each of the five parts
	 * (placeholders).
	 */
	public static short[] defaultColors = {3988, 10132, 16276, 22420, 28564};

	public ModelCacheKey(long key, int[] ids, short[] fromColors, short[] toColors) {
		this.key = key;
		this.ids = ids;
		this.fromColors = fromColors;
		this.toColors = toColors;
	}
}
