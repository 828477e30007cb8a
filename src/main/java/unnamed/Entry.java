/*
 * Pairs a fixed int id with a value that stays null until it is assigned or passed to the second
 * constructor.
 */
package unnamed;

/**
 * An id paired with a value that may be set after construction.
 */
public class Entry {

    final int id;

    Object value;

    Entry(int id) {
        this.id = id;
    }

    Entry(int id, Object value) {
        this.id = id;
        this.value = value;
    }
}
