/*
 * A plain holder for one menu row's values.
 */
package unnamed;

/**
 * One menu entry: the action opcode with its arguments and the text shown for it.
 */
public class BitStream {
    int param0;
    int param1;
    int opcode;
    int identifier;
    int option;
    String target;
    String flags;
}
