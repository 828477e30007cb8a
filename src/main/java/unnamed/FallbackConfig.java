/*
 * Gives Config a millisecond clock, so timing moves in whole milliseconds of one unit each.
 */
package unnamed;

/**
 * Frame pacing from the millisecond clock, for when DesktopConfig cannot be made.
 */
public class FallbackConfig extends Config {

    @Override
    long now() {
        return Clock.nowMillis((byte) 0);
    }

    @Override
    long unitsPerMilli() {
        return 1L;
    }
}
