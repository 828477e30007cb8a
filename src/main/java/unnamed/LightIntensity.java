/*
 * A static NodeTable holds the effects; expire unlinks one from it.
 */
package unnamed;

/**
 * A running effect, kept in pool under its index until it expires.
 */
public class LightIntensity extends Node {
    static final NodeTable pool = new NodeTable(16);

    void expire() {
        unlink();
    }
}
