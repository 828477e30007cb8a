/*
 * Adds an index to SortableItem's name pair, starting at -1, and holds one static archive
 * reference.
 */
package unnamed;

/**
 * A member entry of a chat group (the name pair of SortableItem) with its index, -1 while it has
 * none. Also holds the binary archive, which carries the huffman table.
 */
public class HuffmanIndex extends SortableItem {

    static ResourceLoader3 binaryArchive;

    int index = -1;

    HuffmanIndex() {
    }
}
