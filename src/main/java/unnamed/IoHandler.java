/*
 * Holds the Compression group as one mutable static, starting at MAP.
 */
package unnamed;

/**
 * The group of the world map archive that holds the map zones: loading waits for it, and the
 * world map reads its zones from it.
 */
public class IoHandler {
    static Compression current = Compression.MAP;
}
