/*
 * Checks how random.dat is found and written. ScreenMode.openRandomDat searches the cache folder
 * and the game folders, and KeyframeTrack.sendUpdate copies a slice of a buffer into the file.
 * Each test resets ShapeLookup.randomDat and the folder statics first, because the open file
 * handle is shared static state.
 */
package unnamed;

import static org.junit.jupiter.api.Assertions.assertArrayEquals;
import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;

import java.io.File;
import java.nio.file.Files;
import java.util.Arrays;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

class RandomDatTest {

    /**
     * The bytes count up from first, so the slice that was written can be read straight off the
     * file.
     */
    static byte[] bytes(int first) {
        byte[] data = new byte[30];
        for (int i = 0; i < data.length; ++i) {
            data[i] = (byte) (first + i);
        }
        return data;
    }

    @Test
    void randomDatIsCreatedInTheCacheFolderAndTakesTheUpdate(@TempDir File dir) throws Exception {
        File cache = new File(dir, "cache");
        cache.mkdirs();
        SortComparator.label = cache.getPath();
        ModelBounds.labels = new String[] { dir.getPath() + File.separatorChar };
        // Clearing the cached handle makes openRandomDat search again instead of reusing a file
        // opened by another test.
        ShapeLookup.randomDat = null;
        ScreenMode.openRandomDat(0);

        KeyframeTrack.sendUpdate(new PacketBuffer(bytes(1)), 2, 0);
        // With offset 2 the file receives 24 bytes, which are bytes 2 to 25 of the buffer.
        assertArrayEquals(Arrays.copyOfRange(bytes(1), 2, 26), Files.readAllBytes(new File(cache, "random.dat").toPath()));
    }

    @Test
    void anExistingRandomDatInAGameFolderIsReused(@TempDir File dir) throws Exception {
        File other = new File(dir, MusicPatchIndex.directoryNames[1]);
        other.mkdirs();
        // A 24-byte random.dat already sitting in the second game folder should be found and used.
        Files.write(new File(other, "random.dat").toPath(), new byte[24]);
        SortComparator.label = new File(dir, "empty").getPath();
        ModelBounds.labels = new String[] { dir.getPath() + File.separatorChar };
        ShapeLookup.randomDat = null;
        ScreenMode.openRandomDat(0);

        KeyframeTrack.sendUpdate(new PacketBuffer(bytes(50)), 0, 0);
        assertEquals(50, Files.readAllBytes(new File(other, "random.dat").toPath())[0]);
        // The cache folder is never created, because the existing file was reused.
        assertFalse(new File(dir, "empty").exists());
    }
}
