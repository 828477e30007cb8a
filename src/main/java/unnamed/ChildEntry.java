/*
 * Immutable pair of a child slot index and the dialogue entry that fills it.
 */
package unnamed;

/**
 * An image of a dialogue document: the child slot it fills and the entry naming its URL.
 */
public class ChildEntry {

    final int index;
    final DialogueEntry value;

    ChildEntry(int index, DialogueEntry value) {
        this.index = index;
        this.value = value;
    }
}
