/*
 * Every field is set on the shared client object, so all readers see a closed menu and no
 * selection.
 */
package unnamed;

public class Session {

    /**
     * Closes the menu and drops any item or spell selection.
     */
    static void resetSession(int unused) {
        client.menuOpen = false;
        client.menuOptionCount = 0;
        client.itemSelected = 0;
        client.selectMode = false;
        client.selectedItemName = null;
        client.selectedSpellName = null;
    }
}
