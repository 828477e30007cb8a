/*
 * Keeps the current game state number and the config archive handed to init. Changing the state
 * asks the client for a redraw.
 */
package unnamed;

/**
 * The client's game state: 5 once the title screen is loaded, 10 at the login screen, 30 in the
 * game once the map is built.
 */
public class ProgressTicker {
    static int state;
    static IndexedArchive configArchive;

    static void init(IndexedArchive archive, int unused) {
        configArchive = archive;
    }

    static void setState(int newState, int unused) {
        // The redraw flag is set only on a real change; setting the same state again does nothing.
        if (newState != state) {
            state = newState;
            client.needsRedraw = true;
        }
    }
}
