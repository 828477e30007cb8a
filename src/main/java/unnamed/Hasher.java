package unnamed;

/**
 * Marks the proof-of-work hash implementations.
 */
public interface Hasher {
}
