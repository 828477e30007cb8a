/*
 * One shared static made with the value 22; it has no behavior.
 */
package unnamed;

/**
 * The object type the world map draws besides wall decorations: floor decorations, type 22.
 */
public class ModeHolder {
    static OverlayTypes current = new OverlayTypes(22);
}
