/*
 * The shared instance lives in cache; put replaces any value already stored under the key.
 */
package unnamed;

import java.util.HashMap;

/**
 * An int-keyed table of int values that scripts read by key; a missing key reads as null.
 */
public class ScriptOps {

    static ScriptOps cache = new ScriptOps();
    final HashMap<Integer, Integer> values = new HashMap<>();

    Integer getValue(int key, int unused) {
        return values.get(key);
    }

    void put(int key, int value) {
        values.put(key, value);
    }
}
