/*
 * Reads a variable-width count from a BitBuffer, so short runs cost few bits.
 */
package unnamed;

/**
 * Reads how many further players a skip run covers.
 */
public class UpdateSkips {

    /**
     * A 2-bit width code picks 0, 5, 8 or 11 bits for the count; code 0 means the run covers
     * only the current player.
     */
    static int readSkipCount(BitBuffer buffer, int unused) {
        // Codes 1, 2 and 3 allow counts up to 31, 255 and 2047; for example, code 2 followed by an
        // 8-bit field holding 10 returns 10.
        int code = buffer.readBits(2, -1119572030);
        if (code == 0) {
            return 0;
        }
        if (code == 1) {
            return buffer.readBits(5, -1119572030);
        }
        if (code == 2) {
            return buffer.readBits(8, -1119572030);
        }
        return buffer.readBits(11, -1119572030);
    }
}
