/*
 * get is the only way in: it looks the id up, builds and decodes a definition on a miss and stores
 * it, and the map evicts old entries by itself.
 */
package unnamed;

import java.util.LinkedHashMap;
import java.util.Map;

/**
 * Loads spot animation definitions (group 13 of the config archive) and keeps the 64 most
 * recently used.
 */
public class SpotAnimDefs {
    /**
     * Access order (true) moves an entry to the end on each get, and removeEldestEntry drops the
     * least recently used once a put takes the size past 64.
     */
    static final Map<Integer, SpotDefinition> cache = new LinkedHashMap<Integer, SpotDefinition>(64, 0.75F, true) {
        @Override
        protected boolean removeEldestEntry(Map.Entry<Integer, SpotDefinition> eldest) {
            return size() > 64;
        }
    };

    /**
     * Synchronized because an access-ordered map changes even on reads.
     */
    static synchronized SpotDefinition get(int id, int unused) {
        SpotDefinition definition = cache.get(id);
        if (definition == null) {
            definition = new SpotDefinition();
            definition.cacheKey = id;
            byte[] data = SpotDefinition.spriteLoader.getFileBytes(13, id, (byte) 1);
            // When the file is missing, the definition keeps its defaults and is still cached, so
            // it is not loaded again until it is evicted.
            if (data != null) {
                definition.decodeLoop(new PacketBuffer(data), (byte) 0);
            }
            cache.put(id, definition);
        }
        return definition;
    }
}
