/*
 * Counts how many title screen images are already in memory. It checks three name lists from
 * LoadScreen against two archives and adds one for each file found. Nothing is loaded here: it
 * only reports a count.
 */
package unnamed;

public class ProgressCounter {

    /**
     * How many title screen images are in memory: the title pictures from the binary archive and
     * the title sprites from the sprite archive, the optional ones only where the archive has
     * them.
     */
    static int countLoaded(IndexedArchive binary, IndexedArchive sprites, int unused) {
        int loaded = 0;
        for (String name : LoadScreen.titleSprites) {
            // Pictures are looked up by name in the binary archive; the other two lists are looked
            // up in the sprite archive.
            if (binary.isFileLoadedByName(name, "", 0)) {
                loaded++;
            }
        }
        for (String name : LoadScreen.titleIcons) {
            if (sprites.isFileLoadedByName(name, "", 0)) {
                loaded++;
            }
        }
        for (String name : LoadScreen.titleSpriteNames) {
            // A name the sprite archive has no group for (-1) is skipped before the load check, so
            // a missing optional sprite simply does not add to the total.
            if (sprites.getGroupIdByName(name, (byte) 0) != -1
                && sprites.isFileLoadedByName(name, "", 0)) {
                loaded++;
            }
        }
        return loaded;
    }
}
