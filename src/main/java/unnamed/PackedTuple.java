/*
 * Value holder of a count and two PackedPosition references, with static helpers: typesArray
 * returns a fresh five-element ModeKind array in a fixed order, and packBits ORs into value a mask
 * from Actor.lookupTable sized to the bit range low..high.
 */
package unnamed;

public class PackedTuple {

    public PackedPosition first;

    static int[] scratch;

    public int count;

    public PackedPosition second;

    static ModeKind[] typesArray(int guard) {
        return (new ModeKind[]{ModeKind.THREE, ModeKind.ONE, ModeKind.NONE, ModeKind.FOUR, ModeKind.TWO});
    }

    public PackedTuple(int count, PackedPosition first, PackedPosition second) {
        this.count = count;
        this.first = first;
        this.second = second;
    }

    public static int packBits(int value, int low, int high, int guard) {
        // Width of the inclusive range, e.g. low 4 and high 7 give 4; the mask is then shifted up
        // by low.
        final int count = (high - low) + 1;
        final int mask = Actor.lookupTable(count, -1003790208);
        return value | mask << low;
    }

    public static int[] sharedBuffer;
}
