/*
 * A single shared frame index that starts at 0.
 */
package unnamed;

public class FrameCounter {
    static int frameIndex;
}
