/*
 * One static sprite set; reset drops it by setting it to null.
 */
package unnamed;

public class SpriteSetA {
    static Bundle[] sprites;

    static void reset(int unused) {
        sprites = null;
    }
}
