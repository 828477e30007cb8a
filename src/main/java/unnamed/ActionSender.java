/*
 * Adds a menu row through MenuBuilder, with -1 as the item id.
 */
package unnamed;

/**
 * Adds a menu row that carries no item id.
 */
public class ActionSender {

    static void send(String action, String target, int opcode, int first, int second, int third, byte unused) {
        MenuBuilder.addOption(action, target, opcode, first, second, third, -1, false, 0);
    }
}
