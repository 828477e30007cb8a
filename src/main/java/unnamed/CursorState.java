/*
 * Shared static input state, with both mouse coordinates starting at -1.
 */
package unnamed;

/**
 * Mouse position and the last click, as the input listener leaves them for the frame.
 */
public class CursorState {
    static int mouseX = -1;
    static int mouseY = -1;
    static int clickButton;
    static int clickX;
    static int clickY;
}
