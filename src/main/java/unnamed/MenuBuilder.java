/*
 * Records menu rows in parallel arrays and hands a row back as a BitStream for the click handler.
 */
package unnamed;

/**
 * The right-click menu rows: text, target, opcode and arguments, kept in adding order up to
 * MAX_ROWS; client.menuOptionCount counts them.
 */
public class MenuBuilder {

    static final int MAX_ROWS = 500;
    static final String[] actions = new String[MAX_ROWS];
    static final String[] targets = new String[MAX_ROWS];
    static final int[] opcodes = new int[MAX_ROWS];
    static final int[] firstArgs = new int[MAX_ROWS];
    static final int[] secondArgs = new int[MAX_ROWS];
    static final int[] thirdArgs = new int[MAX_ROWS];
    static final int[] itemIds = new int[MAX_ROWS];
    static final boolean[] shiftClick = new boolean[MAX_ROWS];

    static void addOption(String action, String target, int opcode, int first, int second, int third, int itemId,
            boolean shift, int unused) {
        // No rows are added while the menu is open or once 500 rows exist; such calls return with
        // no effect.
        if (client.menuOpen || client.menuOptionCount >= MAX_ROWS) {
            return;
        }
        // The count is read and then raised, so row is the index just claimed.
        int row = client.menuOptionCount++;
        actions[row] = action;
        targets[row] = target;
        opcodes[row] = opcode;
        firstArgs[row] = first;
        secondArgs[row] = second;
        thirdArgs[row] = third;
        itemIds[row] = itemId;
        shiftClick[row] = shift;
    }

    /**
     * The row as the menu click hands it on: the second and third arguments first, then the
     * opcode, the first argument, the item id, the action and the target.
     */
    static BitStream getRow(int row, int unused) {
        // shiftClick is not copied into the entry. row should be below client.menuOptionCount,
        // since higher slots may still hold rows from earlier menus.
        BitStream entry = new BitStream();
        entry.param0 = secondArgs[row];
        entry.param1 = thirdArgs[row];
        entry.opcode = opcodes[row];
        entry.identifier = firstArgs[row];
        entry.option = itemIds[row];
        // Note the cross-over: actions go to target and targets go to flags.
        entry.target = actions[row];
        entry.flags = targets[row];
        return entry;
    }
}
