/*
 * One static sprite array with no behavior; other code sets and reads it.
 */
package unnamed;

public class MapSceneHolder {
    static ScaledSprite[] mapScenes;
}
