/*
 * Static fields only, with no methods; other code reads and writes them directly.
 */
package unnamed;

/**
 * Camera pitch of the local player's view and the pieces of the loading message.
 */
public class PlayerInfo {
    /**
     * Kept between 128 and 383 while drawing.
     */
    static int cameraPitch = 128;
    static String labelBefore = "<br>";
    static String labelMiddle = "(";
    static String labelAfter = ")";
}
