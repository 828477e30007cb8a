/*
 * Stores six int descriptors set once by the constructor, and supplies a cache-first loader for
 * ObjectDefinition records plus an accessor for the client's entity queue. loadConfig checks
 * ObjectDefinition.modelCache first, and only on a miss reads entry id of group 12 from
 * definitionStream, decodes it and caches the result.
 */
package unnamed;

public class ConfigLoader {

    int type;
    int subId;
    int bits;
    int offset;
    int count;
    int groupId;

    ConfigLoader(int groupId, int subId, int bits, int offset, int count, int type) {
        this.groupId = groupId;
        this.subId = subId;
        this.bits = bits;
        this.offset = offset;
        this.count = count;
        this.type = type;
    }


    /**
     * A null byte array still yields a definition: readOpcodes is skipped and only applyDefaults
     * runs. That object is cached too, so later calls for the same id return it without rereading
     * the stream. applyDefaults runs before caching, so every cached definition has passed through
     * it.
     */
    public static ObjectDefinition loadConfig(int id, int unused) {
        ObjectDefinition definition = (ObjectDefinition) ObjectDefinition.modelCache.get(id);
        if (null != definition) {
            return definition;
        } else {
            byte[] data = ObjectDefinition.definitionStream.getFileBytes(12, id, (byte) 1);
            definition = new ObjectDefinition();
            if (data != null) {
                definition.readOpcodes(new PacketBuffer(data), -2110484685);
            }

            definition.applyDefaults(746372140);
            ObjectDefinition.modelCache.put(definition, id);
            return definition;
        }
    }


    public static EntityQueue getUiState(byte unused) {
        return client.entityQueue;
    }


}
