/*
 * Holds the shared title box sprite.
 */
package unnamed;

public class ActionDispatcher {

    static ScaledSprite titleBox;
}
