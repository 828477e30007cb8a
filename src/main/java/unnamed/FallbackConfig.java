package unnamed;

/**
 * Frame pacing from the millisecond clock, for when DesktopConfig cannot be made. Same rules: at
 * least tickMode ms of sleep a frame and at most ten ticks of catching up.
 */
public class FallbackConfig extends Config {
    long nextTick = Clock.nowMillis((byte) 0);

    @Override
    int pollFrames(int frameRate, int tickMode, int unused) {
        long interval = 1000L / frameRate;
        ParamDefinition.sleep(Math.max(tickMode, nextTick - Clock.nowMillis((byte) 0)));
        long now = Clock.nowMillis((byte) 0);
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
