/*
 * Supplies a millisecond clock that never runs backwards, and picks a window mode from the canvas
 * width.
 */
package unnamed;

public class Clock {
    static int elapsed;
    static long last;
    static long offset;

    /**
     * The system time in milliseconds, kept from going backwards when the system clock is set
     * back: the amount it went back is added from then on.
     */
    static synchronized long nowMillis(byte unused) {
        long now = System.currentTimeMillis();
        if (now < last) {
            // With last at 10000 and now at 9000, offset grows by 1000, so this call returns 10000
            // and later readings continue from there.
            offset += last - now;
        }
        last = now;
        return now + offset;
    }

    /**
     * The window mode sent with the canvas size: 2 when the canvas is wider than the 765 pixel
     * fixed layout, else 1.
     */
    static int getWorldId(byte unused) {
        return CollisionMap.scratch > 765 ? 2 : 1;
    }
}
