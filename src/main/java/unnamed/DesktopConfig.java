package unnamed;

/**
 * Frame pacing from System.nanoTime: frameRate ticks a second, at least tickMode ms of sleep each
 * frame, and after a stall at most ten ticks of catching up.
 */
public class DesktopConfig extends Config {
    long nextTick = System.nanoTime();

    @Override
    int pollFrames(int frameRate, int tickMode, int unused) {
        long interval = 1000000000L / frameRate;
        long sleep = Math.max(tickMode * 1000000L, nextTick - System.nanoTime());
        ParamDefinition.sleep(sleep / 1000000L);
        long now = System.nanoTime();
        int ticks = 0;
        while (ticks < 10 && nextTick <= now) {
            nextTick += interval;
            ticks++;
        }
        if (nextTick < now) {
            nextTick = now;
        }
        return ticks;
    }
}
