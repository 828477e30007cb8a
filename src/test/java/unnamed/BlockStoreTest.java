/*
 * Writes files to a BlockStore kept in two buffered files in a JUnit temporary folder, flushes
 * both, then opens a new store over the same files to check that the bytes come back. Each open
 * must be followed by close, because close flushes only the buffers created by the latest open.
 */
package unnamed;

import static org.junit.jupiter.api.Assertions.assertArrayEquals;
import static org.junit.jupiter.api.Assertions.assertNull;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.io.File;
import java.io.IOException;
import java.nio.file.Path;
import java.util.Random;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

class BlockStoreTest {

    @TempDir
    Path dir;

    BufferedRandomAccess data;
    BufferedRandomAccess index;

    BlockStore open() throws IOException {
        data = new BufferedRandomAccess(new FileStorage(new File(dir.toFile(), "main.dat2"), "rw", 1L << 30), 5200, 0);
        index = new BufferedRandomAccess(new FileStorage(new File(dir.toFile(), "main.idx0"), "rw", 1L << 20), 6000, 0);
        return new BlockStore(0, data, index, 1 << 20);
    }

    void close() throws IOException {
        // Without these flushes, written bytes could stay in the buffers, and the reopened store
        // would read incomplete files.
        data.flush(0);
        index.flush(0);
    }

    @Test
    void filesOfDifferentSizesSurviveReopening() throws IOException {
        // The fixed seed gives the same file contents on every run.
        Random random = new Random(7);
        // The sizes run from a single byte to 70000 bytes, so both tiny and large files pass
        // through the store.
        byte[][] files = {new byte[1], new byte[512], new byte[1500], new byte[70000]};
        BlockStore store = open();
        for (int i = 0; i < files.length; i++) {
            random.nextBytes(files[i]);
            assertTrue(store.write(i + 1, files[i], files[i].length, 0));
        }
        close();

        store = open();
        for (int i = 0; i < files.length; i++) {
            assertArrayEquals(files[i], store.readBlock(i + 1, 0));
        }
        close();
    }

    @Test
    void unwrittenIdReadsAsNull() throws IOException {
        BlockStore store = open();
        store.write(0, new byte[] {1, 2, 3}, 3, 0);
        // Id 5 was never written, so readBlock returns null instead of data.
        assertNull(store.readBlock(5, 0));
        close();
    }
}
