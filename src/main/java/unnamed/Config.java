package unnamed;

/**
 * Paces the main loop: pollFrames waits until the next frame is due and returns how many game
 * ticks to run before it.
 */
public abstract class Config {
    static boolean fullAccess;

    abstract int pollFrames(int frameRate, int tickMode, int unused);

    /**
     * The click mask of the widget, which holds its server-given option flags.
     */
    static int getWidgetConfig(Widget widget, byte unused) {
        return widget.clickMask;
    }
}
