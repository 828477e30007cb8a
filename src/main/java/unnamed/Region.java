/*
 * Holds one span per row and answers point tests. contains returns false above or below the rows,
 * and outside that row's span.
 */
package unnamed;

/**
 * A widget's shape as rows: in row y, the pixels from starts[y] for spans[y] are inside.
 */
public class Region extends Linkable {
    final int baseX;
    final int baseY;
    final int[] spans;
    final int[] starts;
    final int key;

    Region(int width, int height, int[] spans, int[] starts, int key) {
        // baseX holds the width and baseY the height; contains uses baseY as the row count.
        baseX = width;
        baseY = height;
        this.spans = spans;
        this.starts = starts;
        this.key = key;
    }

    boolean contains(int x, int y) {
        // The end is exclusive: with starts[2] = 3 and spans[2] = 4, x runs from 3 to 6.
        return y >= 0 && y < baseY && x >= starts[y] && x < starts[y] + spans[y];
    }
}
