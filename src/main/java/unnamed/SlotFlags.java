package unnamed;

/**
 * Tests the item-slot option bit (bit 30) of a widget's option flags.
 */
public class SlotFlags {

    static boolean isEnabled(int flags, int unused) {
        return (flags >> 30 & 1) != 0;
    }
}
