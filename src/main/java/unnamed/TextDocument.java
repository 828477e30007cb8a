/*
 * Wraps an access-ordered LinkedHashMap whose eldest entry is dropped once the size passes the
 * capacity, which makes it a least-recently-used cache. The static helpers work on shared globals:
 * flush clears the two widget caches, and stopMusic resets the music state.
 */
package unnamed;

import java.util.LinkedHashMap;
import java.util.Map;

/**
 * A string-keyed cache that drops its least recently used entry past its capacity.
 */
public class TextDocument {

    final LinkedHashMap<String, Object> entries;

    TextDocument(int capacity, Mode mode) {
        // The true third argument orders entries by access, so get moves a key to the end. With
        // capacity 2: put a, put b, get a, then put c evicts b and leaves a and c.
        entries = new LinkedHashMap<String, Object>(16, 0.75F, true) {
            @Override
            protected boolean removeEldestEntry(Map.Entry<String, Object> eldest) {
                return size() > capacity;
            }
        };
    }

    Object get(String key, int unused) {
        return entries.get(key);
    }

    void put(String key, Object value, int unused) {
        entries.put(key, value);
    }

    /**
     * Drops the widgets' fetched images and effect copies, so they are fetched again.
     */
    static void flush(int unused) {
        Widget.holderCache.entries.clear();
        Widget.textCache.entries.clear();
    }

    /**
     * Tells the music player to stop: no track archive, so it fades out in the given mode.
     */
    static void stopMusic(int mode, int unused) {
        ClientGlobals.musicPlayerStatus = 1;
        MusicTrack.archive = null;
        ClientGlobals.musicMode = mode;
    }
}
