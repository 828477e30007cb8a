/*
 * A single shared static slot for the compass Bundle; this class neither sets nor reads it.
 */
package unnamed;

public class CompassHolder {
    static Bundle compass;
}
