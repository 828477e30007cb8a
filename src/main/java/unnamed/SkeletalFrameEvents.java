/*
 * triggerFrame looks the frame up in sequence.params and queues its packed Integer at (x, y); a
 * frame with no entry, or no params, plays nothing.
 */
package unnamed;

/**
 * Sounds of a skeletal animation, kept in its params map by frame, packed as FrameEvents reads
 * them.
 */
public class SkeletalFrameEvents {

    static void triggerFrame(ObjectDefinition sequence, int frame, int x, int y, short unused) {
        if (sequence.params != null) {
            Object packed = sequence.params.get(frame);
            if (packed != null) {
                FrameEvents.queueSound((Integer) packed, x, y);
            }
        }
    }
}
