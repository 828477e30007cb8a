/*
 * Tracks the login box page and flags LoginState for a redraw on every change.
 */
package unnamed;

public class LoginScreen {

    static int loginIndex;

    /**
     * Switches the login box to another page and redraws it.
     */
    static void setLoginIndex(int index, int unused) {
        loginIndex = index;
        LoginState.needsRefresh = true;
    }
}
