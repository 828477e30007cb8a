/*
 * One shared queue, created when the class loads and never replaced, since the field is final.
 */
package unnamed;

/**
 * Blocks waiting to be written to the disk store (QueuedBlock state 0); lock it while walking it.
 */
public class PendingQueue {

    static final EntityQueue queue = new EntityQueue();
}
