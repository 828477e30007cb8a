/*
 * A plain HashMap with no locking anywhere here. Entries are never removed, so each id is decoded
 * at most once.
 */
package unnamed;

import java.util.HashMap;

/**
 * Loads parameter types by id from the config archive (group 11) and keeps them.
 */
public class ParamInfoCache {

    static final int GROUP = 11;
    static final HashMap<Integer, ParamInfo> cache = new HashMap<>();

    static ParamInfo get(int id, int unused) {
        ParamInfo info = cache.get(id);
        if (info == null) {
            info = new ParamInfo();
            // With no loader or no file an undecoded ParamInfo holding defaults is still cached,
            // so that id is not looked up again even after a loader is set.
            byte[] data = ItemDefinition.loader != null ? ItemDefinition.loader.getFileData(GROUP, id, 0) : null;
            if (data != null) {
                info.decode(new PacketBuffer(data));
            }
            cache.put(id, info);
        }
        return info;
    }
}
