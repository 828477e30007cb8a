/*
 * Resolves prefix + path under the folder SortComparator.label and wraps the file in FileStorage,
 * opened with mode "rw" for writing or "r" for reading.
 */
package unnamed;

import java.io.File;
import java.io.IOException;

/**
 * Holds the size of the client script machine's int stack, and opens a file of the client's cache
 * folder, read-only or for writing.
 */
public class FileSystem {

    static int intStackSize;

    static FileStorage open(String prefix, String path, boolean write, int unused) throws IOException {
        File file = new File(SortComparator.label, prefix + path);
        // In read mode a missing file fails here with an IOException carrying the path, before
        // FileStorage is built.
        if (!write && !file.exists()) {
            throw new IOException(file.getPath());
        }
        return new FileStorage(file, write ? "rw" : "r", 10000L);
    }
}
