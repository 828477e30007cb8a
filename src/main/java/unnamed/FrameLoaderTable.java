/*
 * Builds a frame loader only once its animation group and every skeleton group its frames name are
 * ready. Complete loaders are kept in a shared cache of 100, keyed by group id.
 */
package unnamed;

/**
 * Frame sets by group id, built from the animation archive and the skeletons they name.
 */
public class FrameLoaderTable {

    static EntryCache loaders = new EntryCache(100);

    /**
     * Returns null while the frame group or any skeleton it needs is not yet available.
     */
    static FileIndexLoader getLoader(int id, byte unused) {
        FileIndexLoader loader = (FileIndexLoader) loaders.get(id);
        if (loader != null) {
            return loader;
        }
        IndexedArchive frames = AnimationIndex.animations;
        IndexedArchive bases = CodecRegistry.skeletons;
        // The group's own readiness is checked before any of its files are read.
        if (!frames.isGroupReady(id, 0)) {
            return null;
        }
        int[] fileIds = frames.getFileIds(id, 0);
        for (int i = 0; i < fileIds.length; i++) {
            byte[] data = frames.getFileData(id, fileIds[i], 0);
            // One missing frame file makes the whole group return null.
            if (data == null) {
                return null;
            }
            // The first two bytes of each frame file give a big-endian skeleton group id, so bytes
            // 0x01 and 0x2C mean group 300.
            int key = (data[0] & 0xff) << 8 | data[1] & 0xff;
            if (!bases.isGroupReady(key, 0)) {
                return null;
            }
        }
        loader = new FileIndexLoader(frames, bases, id, false);
        // Only complete loaders are cached, so a null result is retried on later calls.
        loaders.put(loader, id);
        return loader;
    }
}
