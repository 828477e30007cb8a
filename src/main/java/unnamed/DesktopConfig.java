/*
 * Gives Config a nanosecond clock, in which one millisecond is 1,000,000 units.
 */
package unnamed;

/**
 * Frame pacing from System.nanoTime, frameRate ticks a second.
 */
public class DesktopConfig extends Config {

    @Override
    long now() {
        return System.nanoTime();
    }

    @Override
    long unitsPerMilli() {
        return 1000000L;
    }
}
