/*
 * Builds a read request and appends it to the shared pending queue for the disk worker. The result
 * comes back to the loader later, not from this call.
 */
package unnamed;

/**
 * Asks the disk worker to read a group from the disk store for an archive that is checking its
 * groups.
 */
public class RequestDispatcher {

    /**
     * Queues the read behind any block still waiting to be written; the worker hands the group's
     * bytes to the loader as a non-priority response, or null when the store has none.
     */
    static void dispatch(int group, BlockStore store, ResourceLoader3 loader, int unused) {
        QueuedBlock block = new QueuedBlock();
        // The request carries state 1 together with the group number, the store and the loader the
        // worker uses.
        block.state = 1;
        block.blockKey = group;
        block.key = store;
        block.loader = loader;
        // The queue is shared with the worker thread, so the append is made under its lock.
        synchronized (PendingQueue.queue) {
            PendingQueue.queue.addLast(block);
        }
        Camera.process((byte) 0);
    }
}
