/*
 * Sorts a JSON value into a type when the entry is built. Any Number becomes type 0 through
 * intValue, so 2.7 is stored as 2. Anything else, including booleans and nested objects, becomes
 * type 1 through String.valueOf.
 */
package unnamed;

/**
 * A named value of a dialogue document: an int (type 0) or a string (type 1).
 */
public class DialogueEntry {

    final String name;
    final int type;
    final int intValue;
    final String stringValue;

    DialogueEntry(String name, Object value) {
        this.name = name;
        if (value instanceof Number) {
            type = 0;
            intValue = ((Number) value).intValue();
            stringValue = null;
        } else {
            type = 1;
            intValue = 0;
            stringValue = String.valueOf(value);
        }
    }

    String getName(int unused) {
        return name;
    }

    int getType(byte unused) {
        return type;
    }

    int getIntValue(int unused) {
        return intValue;
    }

    String getStringValue(int unused) {
        return stringValue;
    }

    /**
     * Returns the name, exactly as getName does.
     */
    String getTag(int unused) {
        return name;
    }
}
