/*
 * Stores a chat channel's settings as plain fields and parallel arrays indexed by member, 0 to
 * count - 1. Two lookups act on the members: find by name, and a name-sorted order that is cached.
 * A third reads a bit field out of the extra settings map.
 */
package unnamed;

import java.util.HashMap;

/**
 * Settings of a chat channel as script ops read them: its name (TYPE_FIVE), flags and numbers,
 * the count members with their names, ranks (counts), join days (sizes) and muted flags (locked),
 * the banned names (tints), and extra settings kept by key.
 */
public class ResourceCache {
    String TYPE_FIVE;
    boolean level;
    int weight;
    int value;
    int flagBits;
    int alpha;
    int colour;
    int tempo;
    int phase;
    int count;
    String[] names;
    int[] counts;
    int[] sizes;
    boolean[] locked;
    String[] tints;
    final HashMap<Integer, Integer> settings = new HashMap<Integer, Integer>();
    /**
     * Cache for getValues; it is rebuilt whenever its length differs from count.
     */
    int[] sortedIndices;

    /**
     * Bits low to high of the extra setting under key; 0 when it is not set.
     */
    int resolve(int key, int low, int high, byte unused) {
        Integer setting = this.settings.get(key);
        int bits = setting == null ? 0 : setting;
        // The setting is shifted right by low, then masked with the BIT_MASKS entry for high - low
        // + 1 bits. With low 2 and high 4, bits 2 to 4 come out as a 3-bit number. A missing key
        // reads as 0.
        return bits >>> low & BitBuffer.BIT_MASKS[high - low + 1];
    }

    /**
     * The index of the member with this name, ignoring case, or -1.
     */
    int getWeight(String name, int unused) {
        // This is a linear scan, so with duplicate names the lowest index is returned.
        for (int i = 0; i < this.count; ++i) {
            if (this.names[i].equalsIgnoreCase(name)) {
                return i;
            }
        }
        return -1;
    }

    /**
     * Member indices in name order, ignoring case; built on first use.
     */
    int[] getValues(int unused) {
        // The order is rebuilt only when count has changed since the last build.
        if (this.sortedIndices == null || this.sortedIndices.length != this.count) {
            Integer[] order = new Integer[this.count];
            for (int i = 0; i < order.length; ++i) {
                order[i] = i;
            }
            // Sorting Integer objects is stable, so names equal apart from case keep their index
            // order.
            java.util.Arrays.sort(order, (a, b) -> this.names[a].compareToIgnoreCase(this.names[b]));
            this.sortedIndices = new int[order.length];
            for (int i = 0; i < order.length; ++i) {
                this.sortedIndices[i] = order[i];
            }
        }
        // The cached array itself is returned, shared between callers.
        return this.sortedIndices;
    }
}
