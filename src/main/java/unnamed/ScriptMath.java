/*
 * Example: with modeFlag 5, bit 2 reads 1 and bit 1 reads 0.
 */
package unnamed;

/**
 * Reads one bit of the script mode flags; bits outside 0..31 read as 0.
 */
public class ScriptMath {

    static int getFlag(int bit, int unused) {
        return bit >= 0 && bit < 32 ? ScriptStack.modeFlag >> bit & 1 : 0;
    }
}
