/*
 * Holds audio and config globals and answers two lookups that need no instance.
 */
package unnamed;

/**
 * Holds the sound channel count and one config table, and answers two small lookups for the
 * animation decoder and the menu.
 */
public class AudioSettings {

    static int channels;
    static PageCache pageCache;

    /**
     * The direction type with this id; an unknown id gives NONE.
     */
    static DirectionType directionFor(int id, int unused) {
        DirectionType[] types = {DirectionType.NONE, DirectionType.DEFAULT, DirectionType.WALL, DirectionType.BRIDGE,
            DirectionType.STAIRS, DirectionType.RAMP, DirectionType.FLOOR, DirectionType.CORNER, DirectionType.EDGE,
            DirectionType.BLOCK, DirectionType.NORTH, DirectionType.EAST, DirectionType.SOUTH, DirectionType.DOOR,
            DirectionType.WEST, DirectionType.NORTH_EAST, DirectionType.NORTH_WEST};
        // Matches on getValue, not on array position; the first match wins.
        for (int i = 0; i < types.length; i++) {
            if (types[i].getValue((byte) 0) == id) {
                return types[i];
            }
        }
        return DirectionType.NONE;
    }

    /**
     * The text of a menu row: its action, then its target when it has one.
     */
    static String getMenuOptionText(int option, int unused) {
        String target = MenuBuilder.targets[option];
        // With action "Use", target "Door" gives "Use Door", while an empty or null target gives
        // "Use" alone.
        return target == null || target.length() == 0 ? MenuBuilder.actions[option] : MenuBuilder.actions[option] + " " + target;
    }

    /**
     * Drops the cached player models.
     */
    static void resetSounds(short unused) {
        // Clears PlayerLook.modelCache, so the models are rebuilt when next needed.
        PlayerLook.modelCache.clear();
    }
}
