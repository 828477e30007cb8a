/*
 * A single static int that starts at zero.
 */
package unnamed;

/**
 * The left edge of the open right-click menu.
 */
public class Notifiers {

    static int menuX;
}
