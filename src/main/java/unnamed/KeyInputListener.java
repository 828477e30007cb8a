/*
 * Each method takes one event kind; GraphicsManager.flush calls listeners in priority order and
 * stops at the first true.
 */
package unnamed;

/**
 * Receives key events in the game's key codes. A listener returns true when it used the event, so
 * that listeners after it do not see it.
 */
public interface KeyInputListener {

    boolean typeChar(char c, int unused);

    boolean pressKey(int key, int unused);

    boolean releaseKey(int key, int unused);

    boolean setFocus(boolean focus, int unused);
}
