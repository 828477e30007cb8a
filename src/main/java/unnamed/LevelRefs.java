/*
 * Two shared statics, an archive and a bundle, with no behavior.
 */
package unnamed;

public class LevelRefs {
    static IndexedArchive archive;
    static Bundle current;
}
