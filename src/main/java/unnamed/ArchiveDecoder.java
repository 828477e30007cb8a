/*
 * Names the files of the cache folder by id, with an optional file name each.
 */
package unnamed;

/**
 * A named file of the cache folder; the preferences file is read at start and written back.
 */
public class ArchiveDecoder {

    static final ArchiveDecoder FIRST = new ArchiveDecoder(0, null);
    static final ArchiveDecoder SECOND = new ArchiveDecoder(1, null);
    static final ArchiveDecoder THIRD = new ArchiveDecoder(2, null);
    static final ArchiveDecoder FOURTH = new ArchiveDecoder(3, null);
    static final ArchiveDecoder FIFTH = new ArchiveDecoder(4, null);
    static final ArchiveDecoder SIXTH = new ArchiveDecoder(5, null);
    /**
     * The only entry with a file name, and the only one that is not final.
     */
    static ArchiveDecoder cacheFile = new ArchiveDecoder(6, "preferences.dat");
    static Game2 decoder = Game2.RUNESCAPE;
    final int id;
    final String path;

    ArchiveDecoder(int id, String path) {
        this.id = id;
        this.path = path;
    }
}
