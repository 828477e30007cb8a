/*
 * Pairs a value with its slot index in a heap array. getDefinition fetches ItemDefinitions from
 * group 32 of the loader through ItemDefinition.definitionCache.
 */
package unnamed;

/**
 * Slot of IndexedHeapQueue: the queued value and its current position in the heap array.
 */
public class HeapNode {

    static final int HIT_SPLAT_GROUP = 32;

    final Object value;

    int index;

    HeapNode(Object value, int index) {
        this.value = value;
        this.index = index;
    }

    /**
     * Returns the hit splat definition with this id, decoding it from the config archive on first
     * use. An id with no data gives a definition holding the defaults.
     */
    static ItemDefinition getDefinition(int id, int unused) {
        ItemDefinition definition = (ItemDefinition) ItemDefinition.definitionCache.get(id);
        if (definition != null) {
            return definition;
        }
        // The definition is cached even when getFileBytes returns null, so later calls return the
        // same default object without asking the archive again.
        byte[] data = ItemDefinition.loader.getFileBytes(HIT_SPLAT_GROUP, id, (byte) 1);
        definition = new ItemDefinition();
        if (data != null) {
            definition.decode(new PacketBuffer(data), 0);
        }
        ItemDefinition.definitionCache.put(definition, id);
        return definition;
    }
}
