/*
 * Two HashMaps, one keyed by int and one by char, are each filled by its own put method and read
 * back as -1 for a missing key, so a stored -1 reads the same as an absent one. evaluateWrapped is
 * a separate static helper that works on a KeyframeTrack.
 */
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
     * Finds s in [0, 1] where the time cubic reaches time, then returns the value cubic at s; with
     * no such root, s is the end nearer the time.
     */
    static float evaluateWrapped(KeyframeTrack track, float time, int unused) {
        float span = track.endTime - track.startTime;
        // Normalises time into the segment: startTime maps to 0 and endTime to 1, and a
        // zero-length segment maps every time to 0. For start 10 and end 20, time 12 gives 0.2.
        float target = span == 0.0F ? 0.0F : (time - track.startTime) / span;
        float[] roots = new float[3];
        // The coefficients are given lowest power first, with the target folded into the constant
        // term, so the roots are the s values where the time cubic equals the target.
        int count = ProgressTracker.findPolynomialRoots(new float[] {track.timeConstant - target, track.timeLinear, track.timeQuadratic,
            track.timeCubic}, 3, 0.0F, true, 1.0F, true, roots, (byte) 0);
        float s = count > 0 ? roots[0] : target < 0.5F ? 0.0F : 1.0F;
        // Evaluates the value cubic at s in nested (Horner) form.
        return ((track.valueCubic * s + track.valueQuadratic) * s + track.valueLinear) * s + track.valueConstant;
    }
}
