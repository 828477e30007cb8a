/*
 * A growable pair of parallel coordinate arrays; reset keeps the arrays and only sets count to 0.
 */
package unnamed;

/**
 * The points marked on the map, in world tiles, refilled from the players each time it is reset.
 */
public class SharedState {
    int[] xs = new int[64];
    int[] ys = new int[64];
    int count;

    void reset(int unused) {
        count = 0;
    }

    void addPoint(int x, int y, int unused) {
        // Both arrays double together when full, 64 to 128, so their indices stay paired.
        if (count == xs.length) {
            xs = java.util.Arrays.copyOf(xs, count * 2);
            ys = java.util.Arrays.copyOf(ys, count * 2);
        }
        xs[count] = x;
        ys[count] = y;
        count++;
    }
}
