package unnamed;

/**
 * Settings that change how the update packets are read.
 */
public class ClientSettings {
    /**
     * When set, an interacting index carries a third byte, so it spans 24 bits.
     */
    static boolean extendedIndices;
}
