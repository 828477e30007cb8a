/*
 * One static slot for the scene; the minimap click path calls walkTo on it.
 */
package unnamed;

/**
 * The scene graph of the loaded map.
 */
public class SceneHolder {
    static CollisionMap2 scene;
}
