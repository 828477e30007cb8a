/*
 * Maps each int key to its index in the constructor's array. It uses a power-of-two table with
 * open addressing and linear probing; lookup returns the index, or -1 when the key is absent.
 */
package unnamed;

public class IntHashTable {

    // Interleaved key/value pairs, open addressing with linear probing
    int[] table;

    public int lookup(int key, byte padding) {
        int mask = (this.table.length >> 1) - 1;
        int slot = key & mask;

        while (true) {
            int value = this.table[1 + (slot + slot)];
            // -1 in a value slot marks it empty; stored values are array indices, so they are
            // never -1.
            if (value == -1) {
                return -1;
            }

            if (key == this.table[slot + slot]) {
                return value;
            }

            slot = 1 + slot & mask;
        }
    }

    public IntHashTable(int[] keys) {
        int size = 1;

        // Uses the smallest power of two above 1.5 times the key count; for example, 5 keys give 8
        // slots. An empty slot is therefore always left to end a probe.
        while (size <= keys.length + (keys.length >> 1)) {
            size <<= 1;
        }

        this.table = new int[size + size];

        for (int i = 0; i < size + size; i++) {
            this.table[i] = -1;
        }

        for (int key = 0; key < keys.length; key++) {
            int slot = keys[key] & size - 1;
            while (this.table[1 + (slot + slot)] != -1) {
                slot = 1 + slot & size - 1;
            }

            this.table[slot + slot] = keys[key];
            this.table[slot + slot + 1] = key;
        }
    }
}
