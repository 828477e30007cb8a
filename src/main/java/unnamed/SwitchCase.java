/*
 * A Node holding one jump offset, fixed at construction, for one matched switch value.
 */
package unnamed;

/**
 * One case of a script switch table: the jump offset taken when the switched value matches.
 */
public class SwitchCase extends Node {

    final int offset;

    SwitchCase(int offset) {
        this.offset = offset;
    }
}
