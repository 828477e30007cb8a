/*
 * Three statics keep the latest request; panelId starts at -1, and each openPanel call overwrites
 * all three.
 */
package unnamed;

/**
 * A panel that a script asked to open: its id, argument and flag, for the interface code to
 * act on.
 */
public class Menu {

    static int panelId = -1;
    static int panelArg;
    static boolean panelFlag;

    static void openPanel(int id, int arg, boolean flag, int unused) {
        panelId = id;
        panelArg = arg;
        panelFlag = flag;
    }
}
