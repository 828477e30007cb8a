package unnamed;

/**
 * Lazily loads and caches scene object definitions keyed by their archive ID.
 * On a cache miss, fetches the raw definition bytes from archive group 9 and decodes them
 * into a {@link SceneObjectDef} instance which is then stored in the shared frame cache.
 */
public class DefinitionLoader {

	/**
	 * Returns the {@link SceneObjectDef} for the given ID, loading and parsing it from
	 * the archive if it has not yet been cached.
	 *
	 * @param modelId  The key identifying this object definition (archive group 9 entry ID).
	 * @param ignoreMe Unused.
	 * @return The resolved or freshly created object definition.
	 */
	public static SceneObjectDef load(int modelId , byte ignoreMe) {
		// Cache hits return the shared instance, so repeated calls with one ID see the same
		// object.
		SceneObjectDef def = (SceneObjectDef) SceneObjectDef.frameCache.get(modelId);

		// If the definition already exists in the cache return it early, no need to decode again
		if (null != def) {
			return def;
		}

		// Fetch the raw definition bytes from archive group 9
		byte[] _rawBuffer = SceneObjectDef.archive.getFileBytes(9, modelId, (byte) 1);

		// An absent archive entry still yields a definition: reset runs on the field defaults and
		// the result is cached, so later lookups of that ID skip the archive as well.
		SceneObjectDef fresh = new SceneObjectDef();
		fresh.modelKey = modelId;

		// If the archive returned data, feed it through the decoder loop to populate the definition
		if (null != _rawBuffer) {
			fresh.decodeLoop(new PacketBuffer(_rawBuffer), (byte) 0);
		}

		// Run the post-decode initialisation step
		fresh.reset((byte) -60);

		// Store the initialised definition in the cache so future calls skip the decode step
		SceneObjectDef.frameCache.put(fresh, modelId);

		return fresh;
	}

}
