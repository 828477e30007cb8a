/*
 * Holds one protected static AssetManager field named cache.
 */
package unnamed;

public class SharedHolder {
	protected static AssetManager cache;
}
