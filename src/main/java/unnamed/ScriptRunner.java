/*
 * Holds the static cache files alongside one note's references. createSession wraps an archive
 * index in a ResourceLoader3 that always gets the master index store, and gets a BlockStore only
 * when both the data file and that index's file are open; otherwise its store is null. reset drops
 * the sample, stream, frame set and extra buffer references, and release unlinks the node.
 */
package unnamed;

/**
 * One playing note of the music synthesizer (fields as MidiSynthesizer uses them), and the opening
 * of a cache archive by index.
 */
public class ScriptRunner extends Node {

    /**
     * Lowercased, and empty when the property is not set.
     */
    static String osName = System.getProperty("os.name", "").toLowerCase();
    static BufferedRandomAccess dataFile;
    /**
     * One slot per archive index, so createSession needs an index from 0 to 255.
     */
    static BufferedRandomAccess[] indexFiles = new BufferedRandomAccess[256];
    static BlockStore masterIndex;
    FrameSet klass;
    Sample target;
    ByteBuffer3 extra;
    SampleStream listener;
    int height;
    int mode;
    int queue;
    int frame;
    int returnIndex;
    int stackPointer;
    int gameTick;
    int index;
    int bufferA;
    int bufferB;
    int bufferC;
    int key;
    int amount;
    int state;
    int position;
    int jumpTarget;
    int timer;

    /**
     * Opens archive index with its block store when the cache files are open; the master index
     * store supplies its index.
     */
    static ResourceLoader3 createSession(int index, boolean releaseGroups, boolean releaseFiles, boolean reportErrors,
            boolean lowPriority, int unused) {
        BlockStore store = null;
        if (dataFile != null && indexFiles[index] != null) {
            store = new BlockStore(index, dataFile, indexFiles[index], 1000000);
        }
        return new ResourceLoader3(store, masterIndex, index, releaseGroups, releaseFiles, reportErrors, lowPriority);
    }

    void reset(int unused) {
        klass = null;
        target = null;
        extra = null;
        listener = null;
    }

    void release() {
        unlink();
    }
}
