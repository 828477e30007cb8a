/*
 * Static holders only: the cross sprites and a menu height.
 */
package unnamed;

public class SpriteSetF {
    static Bundle[] crosses;
    static int menuHeight;
}
