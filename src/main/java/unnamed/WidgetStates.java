/*
 * Decides whether a widget is active by running its small value programs and testing each result.
 * isActive drives the loop and stops at the first failing condition, and evaluate interprets one
 * program.
 */
package unnamed;

/**
 * Evaluates a legacy widget's conditions: each condition i runs value program optionIds[i] and
 * compares the result with optionValues[i] by optionKeys[i] (2: at least, 3: at most, 4: equal,
 * other: not equal). The widget is active when every condition holds.
 */
public class WidgetStates {

    static boolean isActive(Widget widget, int unused) {
        // A widget with no conditions counts as inactive, but an empty optionKeys array skips the
        // loop and returns true.
        if (widget.optionKeys == null) {
            return false;
        }
        for (int i = 0; i < widget.optionKeys.length; i++) {
            int value = evaluate(widget, i);
            // optionValues must be at least as long as optionKeys, or this throws
            // ArrayIndexOutOfBoundsException.
            int expected = widget.optionValues[i];
            boolean holds;
            switch (widget.optionKeys[i]) {
            case 2:
                holds = value >= expected;
                break;
            case 3:
                holds = value <= expected;
                break;
            case 4:
                holds = value == expected;
                break;
            default:
                // Example: a bad program gives -1, and against an expected 0 this case holds,
                // since -1 != 0.
                holds = value != expected;
            }
            if (!holds) {
                return false;
            }
        }
        return true;
    }

    /**
     * Sums the program's terms: opcode 5 adds the value of the varp named by the next entry, and
     * 0 ends. Any other opcode, or a missing program, gives -1.
     */
    static int evaluate(Widget widget, int index) {
        if (widget.optionIds == null || index >= widget.optionIds.length) {
            return -1;
        }
        int[] program = widget.optionIds[index];
        int result = 0;
        int pc = 0;
        while (pc < program.length) {
            int opcode = program[pc++];
            if (opcode == 0) {
                return result;
            }
            // A trailing 5 with no operand also gives -1. Example: the program {5, 7, 5, 9, 0}
            // returns table[7] + table[9].
            if (opcode != 5 || pc >= program.length) {
                return -1;
            }
            // The operand indexes BitTables.secondaryTable, and an index outside its range throws.
            result += BitTables.secondaryTable[program[pc++]];
        }
        // Reaching the end without a 0 terminator still returns the sum so far.
        return result;
    }
}
