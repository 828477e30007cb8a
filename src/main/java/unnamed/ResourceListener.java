/*
 * Holds three maps keyed by id, with a getter and setter for each, and clear empties all three.
 * Nothing links the two string maps; a string is kept under its id in each map separately.
 */
package unnamed;

import java.util.HashMap;

/**
 * Client-side script variables: ints and two sets of strings by id. Unset ints read as 0 and unset
 * strings as null.
 */
public class ResourceListener {

    final HashMap<Integer, Integer> ints = new HashMap<>();
    final HashMap<Integer, String> strings = new HashMap<>();
    final HashMap<Integer, String> stringValues = new HashMap<>();

    int getInt(int id, int unused) {
        Integer value = ints.get(id);
        // Unboxes the value, so a missing id reads as 0, never null.
        return value == null ? 0 : value;
    }

    void setInt(int id, int value, int unused) {
        ints.put(id, value);
    }

    String getString(int id, int unused) {
        return strings.get(id);
    }

    void setString(int id, String value, int unused) {
        strings.put(id, value);
    }

    String getStringValue(int id, byte unused) {
        return stringValues.get(id);
    }

    void setStringValue(int id, String value, int unused) {
        stringValues.put(id, value);
    }

    /**
     * All three maps are emptied at once; afterwards every int reads 0 and every string null.
     */
    void clear(int unused) {
        ints.clear();
        strings.clear();
        stringValues.clear();
    }
}
