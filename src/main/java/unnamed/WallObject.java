/*
 * Lets callers reset the shared login overlay flag held in LoginState.
 */
package unnamed;

public class WallObject {

    /**
     * Closes any overlay over the login box, so the login fields show again.
     */
    static void updateLoginState(int unused) {
        LoginState.overlayOpen = false;
    }
}
