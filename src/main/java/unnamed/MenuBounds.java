package unnamed;

/**
 * The width of the open right-click menu.
 */
public class MenuBounds {

    static int menuFlags;
}
