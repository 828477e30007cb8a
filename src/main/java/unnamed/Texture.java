package unnamed;

import java.util.HashMap;
import java.util.Map;

/**
 * A table that maps key codes and characters to values (-1 when unmapped); also evaluates a
 * curve segment in the cubic form ColorCurveState leaves on the track.
 */
public class Texture {
    final Map<Integer, Integer> keys = new HashMap<>();
    final Map<Character, Integer> chars = new HashMap<>();

    void put(int key, int value, int unused) {
        keys.put(key, value);
    }

    void putChar(char c, int value, int unused) {
        chars.put(c, value);
    }

    int valueFor(int key, byte unused) {
        Integer value = keys.get(key);
        return value == null ? -1 : value;
    }

    int valueForChar(char c, int unused) {
        Integer value = chars.get(c);
        return value == null ? -1 : value;
    }

    /**
     * Finds s in [0, 1] where the time cubic reaches time (by bisection, since the fitted time
     * curve rises), then returns the value cubic at s.
     */
    static float evaluateWrapped(KeyframeTrack track, float time, int unused) {
        float span = track.endTime - track.startTime;
        float target = span == 0.0F ? 0.0F : (time - track.startTime) / span;
        float low = 0.0F;
        float high = 1.0F;
        for (int i = 0; i < 24; i++) {
            float mid = (low + high) / 2.0F;
            float t = ((track.timeCubic * mid + track.timeQuadratic) * mid + track.timeLinear) * mid + track.timeConstant;
            if (t < target) {
                low = mid;
            } else {
                high = mid;
            }
        }
        float s = (low + high) / 2.0F;
        return ((track.valueCubic * s + track.valueQuadratic) * s + track.valueLinear) * s + track.valueConstant;
    }
}
