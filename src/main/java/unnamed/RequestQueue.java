/*
 * Builds fonts from two archives and caches each finished font by key. load can be called
 * repeatedly until every font is ready.
 */
package unnamed;

import java.util.HashMap;

/**
 * Loads fonts: the glyph sprites from the sprite archive and the metrics from the font archive,
 * both under the font's name.
 */
public class RequestQueue {
    final IndexedArchive sprites;
    final IndexedArchive metrics;
    /**
     * Finished fonts are kept across calls, so each font is decoded at most once.
     */
    final HashMap loaded = new HashMap();

    RequestQueue(IndexedArchive sprites, IndexedArchive metrics) {
        this.sprites = sprites;
        this.metrics = metrics;
    }

    /**
     * The fonts among keys that could be built so far, by key. A font whose files are not yet in
     * memory is left out, and is tried again on the next call.
     */
    HashMap load(WidgetIds[] keys, int unused) {
        for (WidgetIds key : keys) {
            // A key already built is not decoded again.
            if (loaded.containsKey(key)) {
                continue;
            }
            int group = sprites.getGroupIdByName(key.name, (byte) 0);
            // A name the sprite archive lacks is skipped and will be checked again next time.
            if (group == -1) {
                continue;
            }
            // The glyph sprites are file 0 of the font's group.
            byte[] glyphs = sprites.getFileBytes(group, 0, (byte) 1);
            byte[] data = metrics.getFileByName(key.name, "", 0);
            // If either file is not in memory yet, the font is left out for now.
            if (glyphs == null || data == null) {
                continue;
            }
            loaded.put(key, Checksums.decodeClipped(glyphs, data));
        }
        // The caller gets a copy, so changes to it do not touch the cache.
        return new HashMap(loaded);
    }
}
