/*
 * Immutable mode tagged by an int; NONE is the shared instance with id 0.
 */
package unnamed;

public class StageMode {
    static final StageMode NONE = new StageMode(0);
    final int id;

    StageMode(int id) {
        this.id = id;
    }
}
