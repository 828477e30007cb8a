/*
 * A one-method interface, so a lambda or method reference can implement it.
 */
package unnamed;

/**
 * Supplies the value stored under an id, or null when there is none.
 */
public interface ValueSource {

    Object getProperty(int id, int unused);
}
