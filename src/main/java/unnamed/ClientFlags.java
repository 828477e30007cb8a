/*
 * Holds the per-player arrays that player updates fill, and decodes interface groups into
 * Components.widgetGroups. loadInterface checks the group's done flag first, returns false until
 * the archive has the group, and then decodes each child file into a Widget whose id packs the
 * group into the high 16 bits and the child into the low 16. Children that are already decoded, or
 * whose data is null, are skipped, yet the group is still marked done at the end.
 */
package unnamed;

/**
 * The player-sync tables, indexed by player index 0 to 2047. Active players are in view and move
 * by PlayerMovementDecoder; inactive ones are known only by their packed region position. Bit
 * 0x1 of flags marks an index skipped on the previous update, bit 0x2 one skipped on this one.
 */
public class ClientFlags {
    static int activeCount;
    static int[] activeIndices = new int[2048];
    static int inactiveCount;
    static int[] inactiveIndices = new int[2048];
    static byte[] flags = new byte[2048];
    /**
     * Plane in bits 28-29, region x in bits 14-21 and region y in bits 0-7.
     */
    static int[] packedPositions = new int[2048];
    static int[] orientations = new int[2048];
    static int[] targetIndices = new int[2048];
    static MoveSpeed[] moveSpeeds = new MoveSpeed[2048];
    static PacketBuffer[] looks = new PacketBuffer[2048];
    /**
     * Indices with a new look pending, listed while the movement bits are read and applied by
     * RenderMode.processPending.
     */
    static int stackSize;
    static int[] stack = new int[2048];

    /**
     * Decodes every widget of interface group, unless it is already decoded. False while the
     * group's files are not in the archive yet.
     */
    static boolean loadInterface(int group, int unused) {
        if (Registry.groupFlags[group]) {
            return true;
        }
        if (!JsonContent.sharedCache.isGroupReady(group, 0)) {
            return false;
        }
        int fileCount = JsonContent.sharedCache.getFileCount(group, (byte) 0);
        // An empty group is marked done at once, and no widget array is allocated for it.
        if (fileCount == 0) {
            Registry.groupFlags[group] = true;
            return true;
        }
        // The array is sized once from the archive's file count; an existing array is reused.
        if (Components.widgetGroups[group] == null) {
            Components.widgetGroups[group] = new Widget[fileCount];
        }
        for (int child = 0; child < fileCount; ++child) {
            // A slot is filled only while it is null, so widgets already decoded are never
            // replaced.
            if (Components.widgetGroups[group][child] == null) {
                byte[] data = JsonContent.sharedCache.getFileData(group, child, 0);
                if (data != null) {
                    Widget widget = new Widget();
                    // Group 548, child 3 gives id (548 << 16) + 3 = 35913731.
                    widget.idBase = (group << 16) + child;
                    // A first byte of -1 (0xFF) selects the newer widget format; any other first
                    // byte means the legacy format.
                    if (data[0] == -1) {
                        widget.readNew(new PacketBuffer(data), 0);
                    } else {
                        widget.readLegacy(new PacketBuffer(data), 0);
                    }
                    // Only the children that scripts create have an index in their parent.
                    widget.childIndex = -1;
                    Components.widgetGroups[group][child] = widget;
                }
            }
        }
        // The flag is set even when some child's data was null, so later calls return true without
        // trying those children again.
        Registry.groupFlags[group] = true;
        return true;
    }
}
