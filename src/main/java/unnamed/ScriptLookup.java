/*
 * find builds names such as "3_5_7", "3_5" and "3" and loads, through ScriptCache, the first one
 * that exists as a group. A result of -1 from the archive means the name is absent. Negative event
 * types do not count as event scripts.
 */
package unnamed;

/**
 * Finds the script bound to an event by its group name in the script archive, trying the most
 * specific name first: type_first_second, then type_first, then type.
 */
public class ScriptLookup {

    static boolean isEventScript(int eventType, byte unused) {
        return eventType >= 0;
    }

    static Context find(int eventType, int first, int second, byte unused) {
        String[] names = {eventType + "_" + first + "_" + second, eventType + "_" + first, String.valueOf(eventType)};
        for (String name : names) {
            int group = Components.componentArchive.getGroupIdByName(name, (byte) 0);
            if (group != -1) {
                return ScriptCache.get(group, (byte) 0);
            }
        }
        return null;
    }
}
