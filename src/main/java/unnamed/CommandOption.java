/*
 * Wraps an option id read through getId; withArgument, the only instance defined here, has id 4.
 */
package unnamed;

/**
 * Options of a typed chat command. Only withArgument makes SlotArray.buildCommand send the extra
 * argument byte.
 */
public class CommandOption {
    static final CommandOption withArgument = new CommandOption(4);

    final int id;

    CommandOption(int id) {
        this.id = id;
    }

    int getId(byte unused) {
        return this.id;
    }
}
