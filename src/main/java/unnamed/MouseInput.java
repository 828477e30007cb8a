/*
 * Static pointer fields with no behaviour of their own; x and y start at -1, the same value
 * MouseState uses when the pointer is outside the canvas.
 */
package unnamed;

/**
 * The pointer as the interface pass sees it: position, the click of this cycle and the press that
 * started a drag.
 */
public class MouseInput {

    static int mouseX = -1;
    static int mouseY = -1;
    static int clickType;
    static int dragType;
    static int dragStartX;
    static int dragStartY;
}
