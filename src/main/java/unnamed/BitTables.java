/*
 * Holds the variable tables, indexed by variable id, and the player recolour table; extractPlane
 * unpacks entity tags.
 */
package unnamed;

/**
 * The player variables as the server sent them (primaryTable) and as the client holds them
 * (secondaryTable), and the player recolour table that PlayerLook reads (placeholder colours).
 */
public class BitTables {

    /**
     * 4000 entries each, so valid ids run from 0 to 3999.
     */
    static int[] primaryTable = new int[4000];
    static int[] secondaryTable = new int[4000];
    static short[][] tiles = {
        {2324, 6430, 10536, 14642, 18748, 22854, 26960, 31066},
        {8468, 12574, 16680, 20786, 24892, 28998, 336, 4442},
        {14612, 18718, 22824, 26930, 31036, 2374, 6480, 10586},
        {20756, 24862, 28968, 306, 4412, 8518, 12624, 16730},
        {26900, 31006, 2344, 6450, 10556, 14662, 18768, 22874}};

    /**
     * The kind field of an entity tag packed by GameApplet.packParams (bits 14 and 15).
     */
    static int extractPlane(long tag) {
        // The unsigned shift keeps a negative tag from spreading sign bits; bits 14 and 15 set to
        // 1 and 0 give 1.
        return (int) (tag >>> 14 & 3L);
    }
}
