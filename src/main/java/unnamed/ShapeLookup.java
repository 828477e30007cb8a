/*
 * lookup answers every bad id with null rather than throwing, and hashName defers to
 * String.hashCode.
 */
package unnamed;

import java.io.File;

/**
 * Finds map element definitions by id, hashes archive names, and holds the client's two small
 * files: the random.dat store and the file that records where the cache lives.
 */
public class ShapeLookup {

    static BufferedRandomAccess randomDat;
    static File storageFile;

    /**
     * The map element definition with the given id, or null when there is none.
     */
    static EventQueue2 lookup(int id, int unused) {
        // A negative id, an unloaded table or an id past its end all give null.
        return id >= 0 && EventQueue2.all != null && id < EventQueue2.all.length ? EventQueue2.all[id] : null;
    }

    /**
     * The hash under which archive indexes store group and file names: h = 31 * h + c over the
     * characters.
     */
    static int hashName(String name, byte unused) {
        // Example: "ab" hashes to 31 * 97 + 98 = 3105.
        return name.hashCode();
    }
}
