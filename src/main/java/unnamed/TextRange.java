/*
 * A view of a slice of a TextLayout's cells: indexes given to get are relative and are shifted by
 * start before reaching getCell, so index 0 is the cell at start.
 */
package unnamed;

/**
 * The cells start (inclusive) to end (exclusive) of a TextLayout.
 */
public class TextRange {

    final TextLayout layout;
    final int start;
    final int end;

    TextRange(TextLayout layout, int start, int end) {
        this.layout = layout;
        this.start = start;
        this.end = end;
    }

    public int size(int unused) {
        return end - start;
    }

    public boolean isEmpty(int unused) {
        return end == start;
    }

    public GlyphCell get(int index, byte unused) {
        return layout.getCell(start + index, 0);
    }

    /**
     * The caret position just after the last cell, as (horizontal, vertical) offsets; (0, 0) when
     * empty.
     */
    public Pair getEndPoint(int unused) {
        if (isEmpty(0)) {
            return new Pair(0, 0);
        }
        GlyphCell last = get(size(0) - 1, (byte) 0);
        // The end point is the last cell's x plus layout.measureCell of that cell, on the cell's
        // own line; for start 3 and end 5 it measures cell 4.
        return new Pair(last.x + layout.measureCell(last, false, (byte) 0), last.y);
    }
}
