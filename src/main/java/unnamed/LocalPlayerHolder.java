/*
 * One static field, null until set; it has no behavior.
 */
package unnamed;

/**
 * The player this client logs in as; PlayerSync.addLocalPlayer sets it.
 */
public class LocalPlayerHolder {
    static Player localPlayer;
}
