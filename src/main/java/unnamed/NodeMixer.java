/*
 * The static fields are shared state with no behaviour here. An instance only wraps the sprite
 * array it is given, stored without copying.
 */
package unnamed;

/**
 * The title screen rune sprites, with the script-visible camera speed, the chosen report value
 * type, the pending report and the value table that scripts read.
 */
public class NodeMixer {

    static int cameraSpeed;
    static ValueType currentValue;
    static Object pending;
    static ScriptOps valueTable = new ScriptOps();
    final ScaledSprite[] sprites;

    NodeMixer(ScaledSprite[] sprites) {
        this.sprites = sprites;
    }
}
