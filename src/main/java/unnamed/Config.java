/*
 * Paces a fixed-rate loop against an abstract clock; nextTick carries the schedule from one
 * pollFrames call to the next.
 */
package unnamed;

/**
 * Paces the main loop: pollFrames waits until the next frame is due and returns how many game
 * ticks to run before it.
 */
public abstract class Config {
    static boolean fullAccess;

    long nextTick = now();

    /**
     * The clock, in units of which a millisecond holds unitsPerMilli().
     */
    abstract long now();

    abstract long unitsPerMilli();

    /**
     * Sleeps at least tickMode ms and until the next tick is due; after a stall at most ten
     * ticks are caught up.
     */
    int pollFrames(int frameRate, int tickMode, int unused) {
        long unit = unitsPerMilli();
        // With frameRate 50 and 1,000,000 units per millisecond, interval is 20,000,000 units, or
        // 20 ms.
        long interval = 1000L * unit / frameRate;
        ParamDefinition.sleep(Math.max(tickMode * unit, nextTick - now()) / unit);
        long now = now();
        int ticks = 0;
        while (ticks < 10 && nextTick <= now) {
            nextTick += interval;
            ticks++;
        }
        // Once ten ticks are counted, any remaining backlog is dropped by restarting the schedule
        // at now.
        if (nextTick < now) {
            nextTick = now;
        }
        return ticks;
    }

    /**
     * The option flags of the widget, as its definition gives them.
     */
    static int getWidgetConfig(Widget widget, byte unused) {
        return widget.flags;
    }
}
