/*
 * Advances the shared client.tileMark counter by one on each call.
 */
package unnamed;

public class GroundSetup {

    /**
     * Starts a new tile mark after the scene is rebuilt, so no tile counts as marked from before.
     */
    static void init(int unused) {
        client.tileMark++;
    }
}
