/*
 * Looks up VarType constants by a scan of their values and returns each type's codec. It also
 * holds the skeleton loader, and unlinks a sub-interface node, optionally unloading its group.
 */
package unnamed;

/**
 * Finds value types by id for the table decoders, holds the skeleton archive and closes
 * sub-interfaces.
 */
public class CodecRegistry {

    static ResourceLoader3 skeletons;

    /**
     * The VarType whose value is id, or null when none has it.
     */
    static VarType forId(int id, int unused) {
        // Each call is a linear scan over every type; the first type whose value matches wins.
        VarType[] types = VarType.values((short) 0);
        for (int i = 0; i < types.length; i++) {
            if (types[i].getValue((byte) 0) == id) {
                return types[i];
            }
        }
        return null;
    }

    /**
     * The codec of the type with this id; an unknown id throws IllegalArgumentException.
     */
    static ValueCodec codecFor(int id, int unused) {
        VarType type = forId(id, 0);
        if (type == null) {
            // An unknown id fails with an exception rather than returning a null codec.
            throw new IllegalArgumentException();
        }
        return type.codec;
    }

    /**
     * Removes a sub-interface from client.regionLoaders. With unload set, the interface group it
     * showed is unloaded as well.
     */
    static void closeRegion(RegionLoader region, boolean unload, byte unused) {
        // The group is read from tileY before unlink, and it is unloaded only after the node is
        // off the list.
        int group = region.tileY;
        region.unlink();
        if (unload) {
            ItemDefinition.unloadModel(group, (byte) 0);
        }
    }
}
