/*
 * A node that is not Runnable is removed and dropped without running. The loop goes on until
 * removeFirst returns null, so any node queued by a run is also taken in the same call.
 */
package unnamed;

/**
 * Nodes waiting to be applied on the game thread. process runs and drops each in turn.
 */
public class PendingUpdates {
    static EntityQueue queue = new EntityQueue();

    static void process(byte unused) {
        for (Node node = queue.removeFirst(); node != null; node = queue.removeFirst()) {
            if (node instanceof Runnable) {
                ((Runnable) node).run();
            }
        }
    }
}
