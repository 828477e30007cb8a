/*
 * Describes an integer rectangle by its top-left corner and size; right and bottom are derived
 * edges that lie just outside it. intersect clips this rectangle against source one axis at a time
 * and writes the result into dest. contains tests a point against the half-open area.
 */
package unnamed;

public class Rect2 {

    public int left;
    public int top;
    public int width;
    public int height;

    public void setSize(final int width, final int height, final byte dummy) {
        this.width = width;
        this.height = height;
    }

    public void setPosition(final int left, final int top, final byte dummy) {
        this.left = left;
        this.top = top;
    }

    public Rect2(final int width, final int height) {
        this(0, 0, width, height);
    }

    public Rect2(final int left, final int top, final int width, final int height) {
        this.setPosition(left, top, (byte) 0);
        this.setSize(width, height, (byte) 6);
    }

    public String toString() {
        return null;
    }

    /**
     * dest starts as this rectangle's horizontal span and is then trimmed to source. dest must be
     * a different object from source, because dest.left is written before source.left is read.
     */
    void clipX(final Rect2 source, final Rect2 dest, final int dummy) {
        dest.left = this.left;
        dest.width = this.width;
        if (this.left < source.left) {
            dest.width = (dest.width * 866368565 - (source.left * 866368565 - this.left * 866368565)) * -1664174563;
            dest.left = source.left;
        }
        // Right-edge trim, for example: this at left 5, width 20 (right 25) against a source right
        // edge of 10 leaves width 20 - 15 = 5, covering 5 to 10.
        if (dest.right((byte) 75) > source.right((byte) 78)) {
            dest.width -= dest.right((byte) 54) - source.right((byte) 85);
        }
        // With no overlap the trim goes negative (left 15, width 5 against right 10 gives -5), so
        // width is clamped to 0 while left keeps its value.
        if (dest.width < 0) {
            dest.width = 0;
        }
    }

    void clipY(final Rect2 source, final Rect2 dest, final int dummy) {
        dest.top = this.top;
        dest.height = this.height;
        if (this.top < source.top) {
            dest.height = (dest.height * 1582333657 - (source.top * 1582333657 - this.top * 1582333657)) * -1804459671;
            dest.top = source.top;
        }
        // Same bottom-edge trim as clipX does on the right: this rectangle's span is cut back to
        // end at source's bottom edge.
        if (dest.bottom((byte) 0) > source.bottom((byte) 0)) {
            dest.height -= dest.bottom((byte) 0) - source.bottom((byte) 0);
        }
        if (dest.height < 0) {
            dest.height = 0;
        }
    }

    int right(final byte dummy) {
        return this.left + this.width;
    }

    int bottom(final byte dummy) {
        return this.top + this.height;
    }

    /**
     * Half-open test: left and top edges are inside, right and bottom are not, so a 10 by 10
     * rectangle at 0, 0 contains (9, 9) but not (10, 0).
     */
    public boolean contains(final int x, final int y, final int dummy) {
        return x >= this.left && x < this.left + this.width && y >= this.top && y < this.top + this.height;
    }

    /**
     * Runs clipX and then clipY; each touches only its own axis, so the order does not change the
     * result.
     */
    public void intersect(final Rect2 source, final Rect2 dest, final int dummy) {
        this.clipX(source, dest, -451265312);
        this.clipY(source, dest, -1783178271);
    }
}
