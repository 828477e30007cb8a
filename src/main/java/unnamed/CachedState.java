/*
 * One static slot of any type; the class has no logic.
 */
package unnamed;

/**
 * Holds the pending state that IntPair.resetState drops.
 */
public class CachedState {

    static Object pending;
}
