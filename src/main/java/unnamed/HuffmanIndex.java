package unnamed;

/**
 * A member entry of a chat group: its display name and its index (-1 while it has none). Also
 * holds the binary archive, which carries the huffman table.
 */
public class HuffmanIndex {

    static ResourceLoader3 binaryArchive;

    UserName label;

    int index = -1;

    HuffmanIndex() {
    }
}
