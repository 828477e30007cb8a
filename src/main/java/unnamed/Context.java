/*
 * Plain data for one script, with a shared cache and a message lookup through
 * FontCache.bufferCache.
 */
package unnamed;

/**
 * A compiled client script: its opcodes with their int and string operands, local and argument
 * counts, and switch tables from case value to jump offset.
 */
public class Context extends Linkable {

    static EntryCache cache = new EntryCache(128);
    int id;
    String name;
    int[] opcodes;
    int[] intOperands;
    String[] stringOperands;
    int localIntCount;
    int localStringCount;
    int intArgumentCount;
    int stringArgumentCount;
    NodeTable[] switchTables;

    /**
     * The array comes back full of nulls; count sets how many switch tables it has room for.
     */
    NodeTable[] createSwitchTables(int count, int unused) {
        return new NodeTable[count];
    }

    static Message findMessage(int id, int unused) {
        return (Message) FontCache.bufferCache.find((long) id);
    }
}
