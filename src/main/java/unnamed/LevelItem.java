/*
 * Plain fields with no behavior; other code fills and reads them.
 */
package unnamed;

/**
 * A member of a channel list: name, rank and world.
 */
public class LevelItem {

    UserName values;
    int level;
    int slot;
}
