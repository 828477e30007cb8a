package unnamed;

/**
 * The player variables as the server sent them (primaryTable) and as the client holds them
 * (secondaryTable), and the player recolour table that PlayerLook reads.
 */
public class BitTables {

    static int[] primaryTable = new int[4000];
    static int[] secondaryTable = new int[4000];
    static short[][] tiles;

    /**
     * The kind field of an entity tag packed by GameApplet.packParams (bits 14 and 15).
     */
    static int extractPlane(long tag) {
        return (int) (tag >>> 14 & 3L);
    }
}
