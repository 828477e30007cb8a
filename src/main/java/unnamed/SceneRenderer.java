/*
 * Keeps the archive that setHandler is given in one static field.
 */
package unnamed;

public class SceneRenderer {
    static IndexedArchive configArchive;

    static void setHandler(IndexedArchive archive, int unused) {
        configArchive = archive;
    }
}
