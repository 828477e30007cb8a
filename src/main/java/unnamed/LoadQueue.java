/*
 * One static field with no behavior; other code sets and reads it.
 */
package unnamed;

/**
 * The archive the next song is loaded from once the current one has faded out; null when no
 * song is waiting.
 */
public class LoadQueue {

    static IndexedArchive next;
}
