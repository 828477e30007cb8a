/*
 * Fills at class load a 33-entry mask table where entry n has its low n bits set, e.g. entry 3 is
 * 7.
 */
package unnamed;

public class PowerTable {

    static int[] log2Table;

    static {
        new Object();
        log2Table = new int[33];
        log2Table[0] = 0;
        int power = 2;

        for(int index = 1; index < 33; ++index) {
            // Overflow still yields the right masks: at 31 power wraps negative and minus 1 gives
            // 2147483647, and at 32 power is 0 and 0 - 1 gives -1.
            log2Table[index] = power - 1;
            power += power;
        }

    }
}
