package unnamed;

/**
 * Reads a group from the disk store for an archive that is checking its groups.
 */
public class RequestDispatcher {

    /**
     * Hands the group's bytes to the loader as a non-priority response. A block still waiting to be
     * written is used in place of the store's copy; a missing block gives null, which the loader
     * reports as not ready.
     */
    static void dispatch(int group, BlockStore store, ResourceLoader3 loader, int unused) {
        byte[] data = null;
        synchronized (PendingQueue.queue) {
            for (QueuedBlock block = (QueuedBlock) PendingQueue.queue.nextFromHead(); block != null; block = (QueuedBlock) PendingQueue.queue.nextFromCursor()) {
                if (block.blockKey == group && block.key == store && block.state == 0) {
                    data = block.data;
                    break;
                }
            }
        }
        if (data == null) {
            data = store.readBlock(group, 0);
        }
        loader.handleResponse(store, group, data, false, 0);
    }
}
