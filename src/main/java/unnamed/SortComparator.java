/*
 * Orders renderables by priority, in the direction chosen at construction, and defers ties to the
 * chained compareWith. Static helpers load cached param definitions and update the local player's
 * movement when it is marked dirty.
 */
package unnamed;

public class SortComparator extends ChainedComparator {


    public static String label;
    final boolean ascending;

    @Override
    public int compare(Object o, Object o1) {
        return this.compareRenderables((Renderable) o, (Renderable) o1, -1236968818);
    }

    /**
     * For priorities 3 and 5, ascending returns -2 so a sorts first, and descending returns 2.
     */
    int compareRenderables(Renderable a, Renderable b, int unused) {
        if (a.priority != b.priority) {
            return this.ascending ? a.priority - b.priority : b.priority - a.priority;
        }

        return this.compareWith(a, b, 2045994579);
    }

    public SortComparator(boolean ascending) {
        this.ascending = ascending;
    }


    /**
     * A cache miss reads file 34 under the key; missing data still yields a hooked, cached default
     * definition, so later calls return it without reading again.
     */
    public static ParamDefinition loadDefinition(int key, int unused)
    {
        ParamDefinition cached = (ParamDefinition)ParamDefinition.paramCache.get(key);

        if (null != cached)
            return cached;

        byte[] data = ParamDefinition.dataStream.getFileBytes(34, key, (byte)1);
        ParamDefinition def = new ParamDefinition();

        if (null != data)
            def.readParams(new PacketBuffer(data), (short)192);

        def.hook(-2106689877);
        ParamDefinition.paramCache.put(def, key);
        return  def;
    }

    static void syncLocalPlayer(byte unused)
    {
        if (client.localPlayerDirty)
            unnamed.SceneState.updateActorMovement(LocalPlayerHolder.localPlayer, false, (byte)8);
    }
}
