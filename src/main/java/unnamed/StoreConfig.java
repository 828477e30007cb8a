/*
 * Sets the archive that MetadataReader keeps in its static defaultStore.
 */
package unnamed;

public final class StoreConfig {
	public static void setDefaultStore(IndexedArchive store, int garbage) {
		MetadataReader.defaultStore = store;

	}
}
