package unnamed;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.util.HashSet;
import java.util.Set;
import org.junit.jupiter.api.Test;

class ProgressTrackerTest {

    final Set<String> loaded = new HashSet<>();

    final IndexedArchive archive = new IndexedArchive(false, false) {
        @Override
        public boolean isFileLoadedByName(String groupName, String fileName, int unused) {
            return loaded.contains(groupName + "/" + fileName);
        }

        @Override
        public boolean hasFileByName(String groupName, String fileName, short unused) {
            return false;
        }
    };

    @Test
    void mapSquareLoadsThroughItsStagesToTheMatrixFile() {
        ProgressTracker tracker = new ProgressTracker(archive);
        tracker.setKey("50_50", (byte) 0);
        assertEquals(0, tracker.getStage(0));
        loaded.add("map/50_50");
        assertEquals(66, tracker.advance(0));
        loaded.add("matrix/50_50");
        assertEquals(100, tracker.advance(0));
        assertTrue(tracker.isFinished(0));
    }

    @Test
    void otherKeysFilesDoNotCount() {
        ProgressTracker tracker = new ProgressTracker(archive);
        loaded.add("map/1_1");
        loaded.add("matrix/1_1");
        tracker.setKey("2_2", (byte) 0);
        assertEquals(0, tracker.advance(0));
        assertFalse(tracker.isFinished(0));
    }
}
