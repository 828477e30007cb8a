/*
 * Resolves widgets by packed id once their group is decoded, and reads varbit values by caching
 * each varbit's varp id and bit range on first use, then masking those bits out of
 * BitTables.secondaryTable. The varbits map is shared by every caller and is only ever added to.
 */
package unnamed;

/**
 * Looks up interface widgets by packed id (group in the high 16 bits, child in the low 16),
 * decoding the group through ClientFlags.loadInterface on first use, and reads varbits. An
 * instance holds an item's recolour and retexture overrides.
 */
public class DefinitionProvider {

    static final int VARBIT_GROUP = 14;
    /**
     * Varbit id to {varp id, low bit, high bit}. A varbit with no data is stored as well, so its
     * file is not looked up again.
     */
    static final java.util.HashMap<Integer, int[]> varbits = new java.util.HashMap<>();
    short[] colors;
    short[] textures;

    static Widget getWidget(int packedId, int unused) {
        int group = packedId >> 16;
        int child = packedId & 0xffff;
        // The group must be decoded before Components.widgetGroups[group] is read, so this returns
        // null until loadInterface succeeds.
        if (!ClientFlags.loadInterface(group, 0)) {
            return null;
        }
        Widget[] widgets = Components.widgetGroups[group];
        // A child index past the end of the group gives null rather than an exception.
        return widgets != null && child < widgets.length ? widgets[child] : null;
    }

    /**
     * A varbit is bits low..high of one varp; its definition is opcode 1 with the varp id and the
     * two bit positions.
     */
    static int getVarbit(int id, int unused) {
        int[] def = varbits.get(id);
        if (def == null) {
            def = new int[3];
            byte[] data = ItemDefinition.loader != null ? ItemDefinition.loader.getFileData(VARBIT_GROUP, id, 0) : null;
            if (data != null) {
                PacketBuffer buffer = new PacketBuffer(data);
                for (int opcode = buffer.readUByte((byte) 0); opcode != 0; opcode = buffer.readUByte((byte) 0)) {
                    if (opcode == 1) {
                        def[0] = buffer.readUShort((byte) 0);
                        def[1] = buffer.readUByte((byte) 0);
                        def[2] = buffer.readUByte((byte) 0);
                    }
                }
            }
            varbits.put(id, def);
        }
        int width = def[2] - def[1];
        // Java masks shift counts to five bits, so 1 << 32 would give 1 and a mask of 0; width 31
        // therefore takes -1. Example: low 4, high 7 gives width 3, mask (1 << 4) - 1 = 15, four
        // bits.
        int mask = width >= 31 ? -1 : (1 << width + 1) - 1;
        return BitTables.secondaryTable[def[0]] >> def[1] & mask;
    }
}
