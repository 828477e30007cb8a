/*
 * A cache hit returns the stored Context; a miss parses the file, stamps its id on it and caches
 * it.
 */
package unnamed;

/**
 * Loads compiled client scripts by id from the script archive and keeps them in Context.cache.
 */
public class ScriptCache {

    static Context get(int id, byte unused) {
        Context script = (Context) Context.cache.get((long) id);
        if (script != null) {
            return script;
        }
        byte[] data = Components.componentArchive.getFileData(id, 0, 0);
        // A missing file is not cached, so a later call tries the archive again.
        if (data == null) {
            return null;
        }
        script = SocialActionHandler.parseScriptData(data, 0);
        script.id = id;
        Context.cache.put(script, (long) id);
        return script;
    }
}
