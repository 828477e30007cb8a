/*
 * Picks the highest plane to render and runs a single daemon thread for disk I/O. process starts
 * that worker once and wakes it. The worker takes blocks off PendingQueue.queue, does the write or
 * read outside the lock, and moves finished reads to readBlocks. deliverReads, run on the game
 * thread, drains readBlocks and hands each block to its loader. The monitor of PendingQueue.queue
 * guards both queues and the wait and notify calls.
 */
package unnamed;

/**
 * Base of the loaded region in world tiles, the render plane seen from the camera, and the
 * writer of queued cache blocks.
 */
public class Camera {
    static int baseX;
    static int originY;

    static int getPlane(byte unused) {
        return roofPlane(CameraPos.x, OutBuffer.z);
    }

    /**
     * The highest plane to draw with the camera at scene point (x, z): the current plane when
     * that tile lies under a roof (block flag 4), else every plane up to 3.
     */
    static int roofPlane(int x, int z) {
        int plane = ValueComparator.sharedValue;
        // Scene coordinates use 128 units per tile, so >> 7 gives the tile: x 1000 is tile 7.
        int tileX = x >> 7;
        int tileZ = z >> 7;
        // The bounds check comes first, so a point off the scene falls through to 3 without
        // touching the flag table.
        if (tileX >= 0 && tileZ >= 0 && tileX < 104 && tileZ < 104 && (ClientLoader.tileBlockFlags[plane][tileX][tileZ] & 4) != 0) {
            return plane;
        }
        return 3;
    }

    static Thread diskWorker;

    /**
     * Wakes the disk worker, which takes the queued blocks in order: a block in state 0 is
     * written to its store, one in state 1 is read from its store and handed to its loader.
     */
    static void process(byte unused) {
        synchronized (PendingQueue.queue) {
            // Started on the first call only; as a daemon thread it never keeps the JVM running.
            if (diskWorker == null) {
                diskWorker = new Thread(Camera::runDiskWorker);
                diskWorker.setDaemon(true);
                diskWorker.start();
            }
            // Notifies under the lock the worker waits on, so a wake-up cannot slip between its
            // empty check and its wait.
            PendingQueue.queue.notifyAll();
        }
    }

    static void runDiskWorker() {
        while (true) {
            QueuedBlock block;
            synchronized (PendingQueue.queue) {
                // Checks the queue again after every wake-up. The block stays in the queue while
                // it is being processed.
                while ((block = (QueuedBlock) PendingQueue.queue.nextFromHead()) == null) {
                    try {
                        PendingQueue.queue.wait();
                    } catch (InterruptedException e) {
                        // An interrupt ends the worker for good, and diskWorker stays non-null, so
                        // process does not start a new one.
                        return;
                    }
                }
            }
            // The I/O runs outside the lock, so the game thread can keep queueing blocks
            // meanwhile.
            if (block.state == 0) {
                block.key.write(block.blockKey, block.data, block.data.length, 0);
            } else {
                block.data = block.key.readBlock(block.blockKey, 0);
            }
            synchronized (PendingQueue.queue) {
                // Unlinked only after the I/O finishes; reads then move to readBlocks, and writes
                // are simply dropped.
                block.unlink();
                if (block.state != 0) {
                    readBlocks.addLast(block);
                }
            }
        }
    }

    static final EntityQueue readBlocks = new EntityQueue();

    /**
     * Hands the groups that the disk worker has read to their loaders, on the game thread that
     * also keeps the request tables.
     */
    static void deliverReads(int unused) {
        while (true) {
            QueuedBlock block;
            synchronized (PendingQueue.queue) {
                // Only the removal holds the lock; the loader call below runs outside it, so the
                // worker isn't held up while loaders work.
                block = (QueuedBlock) readBlocks.removeFirst();
            }
            if (block == null) {
                return;
            }
            block.loader.handleResponse(block.key, block.blockKey, block.data, false, 0);
        }
    }
}
