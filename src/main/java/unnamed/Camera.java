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
        int tileX = x >> 7;
        int tileZ = z >> 7;
        if (tileX >= 0 && tileZ >= 0 && tileX < 104 && tileZ < 104 && (ClientLoader.tileBlockFlags[plane][tileX][tileZ] & 4) != 0) {
            return plane;
        }
        return 3;
    }

    /**
     * Writes every queued block still in state 0 to its store, marks it written (state 1) and
     * takes it off the queue.
     */
    static void process(byte unused) {
        synchronized (PendingQueue.queue) {
            java.util.List<QueuedBlock> written = new java.util.ArrayList<>();
            for (QueuedBlock block = (QueuedBlock) PendingQueue.queue.nextFromHead(); block != null; block = (QueuedBlock) PendingQueue.queue.nextFromCursor()) {
                if (block.state == 0) {
                    block.key.write(block.blockKey, block.data, block.data.length, 0);
                    block.state = 1;
                    written.add(block);
                }
            }
            for (QueuedBlock block : written) {
                block.unlink();
            }
        }
    }
}
