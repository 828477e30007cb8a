/*
 * Collapses any comparison result to its sign, so 57 gives 1 and -3 gives -1.
 */
package unnamed;

/**
 * The result of a comparison as scripts take it: -1, 0 or 1.
 */
public class CompareResult {

    static int toInt(int compared, int unused) {
        return Integer.signum(compared);
    }
}
