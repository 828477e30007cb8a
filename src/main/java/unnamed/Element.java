package unnamed;

/**
 * Marks the game parts built from a Game2 and a Registry.
 */
public interface Element {
}
