package unnamed;

/**
 * Looks up interface widgets by packed id (group in the high 16 bits, child in the low 16),
 * decoding a whole group on first use, and reads varbits. An instance holds an item's recolour
 * and retexture overrides.
 */
public class DefinitionProvider {

    static final int VARBIT_GROUP = 14;
    static final java.util.HashMap<Integer, int[]> varbits = new java.util.HashMap<>();
    short[] colors;
    short[] textures;

    static Widget getWidget(int packedId, int unused) {
        int group = packedId >> 16;
        int child = packedId & 0xffff;
        if (!loadGroup(group)) {
            return null;
        }
        Widget[] widgets = Components.widgetGroups[group];
        return child < widgets.length ? widgets[child] : null;
    }

    static boolean loadGroup(int group) {
        if (Components.widgetGroups[group] != null) {
            return true;
        }
        if (!JsonContent.sharedCache.isGroupReady(group, 0)) {
            return false;
        }
        int count = JsonContent.sharedCache.getFileCount(group, (byte) 0);
        Widget[] widgets = new Widget[count];
        for (int file = 0; file < count; file++) {
            byte[] data = JsonContent.sharedCache.getFileBytes(group, file, (byte) 0);
            if (data == null) {
                continue;
            }
            Widget widget = new Widget();
            widget.idBase = (group << 16) + file;
            PacketBuffer buffer = new PacketBuffer(data);
            if (data[0] == -1) {
                widget.readNew(buffer, 0);
            } else {
                widget.readLegacy(buffer, 0);
            }
            widgets[file] = widget;
        }
        Components.widgetGroups[group] = widgets;
        Registry.groupFlags[group] = true;
        return true;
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
        int mask = width >= 31 ? -1 : (1 << width + 1) - 1;
        return BitTables.secondaryTable[def[0]] >> def[1] & mask;
    }
}
