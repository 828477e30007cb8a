/*
 * Stores mouse points in the parallel arrays xs and ys; record is synchronized and ignores points
 * once 500 are held.
 */
package unnamed;

/**
 * Records the mouse position once a tick while enabled, for the input report sent to the server.
 */
public class InputTracker {
    static InputTracker tracker = new InputTracker();
    final int[] xs = new int[500];
    final int[] ys = new int[500];
    int count;

    synchronized void record(int x, int y) {
        if (count < xs.length) {
            xs[count] = x;
            ys[count] = y;
            count++;
        }
    }
}
