/*
 * Drives a ProgressTracker over an in-memory archive index whose groups 0 and 1 each hold a file
 * named 50_50. The percentage it reports should rise only when the groups for the tracker's key
 * have data in groupObjects.
 */
package unnamed;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import org.junit.jupiter.api.Test;

class ProgressTrackerTest {

    /** The world map archive's "map" (group 0) and "matrix" (group 1), each with the file "50_50". */
    final IndexedArchive archive = new IndexedArchive(false, false) {
    };

    ProgressTrackerTest() {
        archive.decodeIndex(ClientLoadingTest.index(new int[] {0, 1}, new String[] {"map", "matrix"}, "50_50", new byte[][] {{1}, {1}}), 0);
    }

    void load(int group) {
        // Filling the group's slot with a container is the only way these tests make a group count
        // as loaded.
        archive.groupObjects[group] = ClientLoadingTest.container(new byte[] {1});
    }

    @Test
    void mapSquareLoadsThroughItsStagesToTheMatrixFile() {
        ProgressTracker tracker = new ProgressTracker(archive);
        tracker.setKey("50_50", (byte) 0);
        assertEquals(0, tracker.getStage(0));
        load(0);
        // Only group 0 has data at this point, so the stage stops at 66 and not 100.
        assertEquals(66, tracker.advance(0));
        load(1);
        assertEquals(100, tracker.advance(0));
        assertTrue(tracker.isFinished(0));
    }

    @Test
    void otherKeysFilesDoNotCount() {
        ProgressTracker tracker = new ProgressTracker(archive);
        load(0);
        load(1);
        // Both groups are filled, but the index has no file named 2_2, so there is nothing for
        // this key to count.
        tracker.setKey("2_2", (byte) 0);
        assertEquals(0, tracker.advance(0));
        assertFalse(tracker.isFinished(0));
    }
}
