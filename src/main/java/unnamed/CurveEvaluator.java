/*
 * Evaluates a cubic in Horner form, rateB x³ + timeOffset x² + lastTime x + prevWeight, where x is
 * time minus stepTime.
 */
package unnamed;

public class CurveEvaluator {

    /**
     * The cubic SplineSolver fitted to the track's current segment, at time.
     */
    static float evaluate(KeyframeTrack track, float time, byte unused) {
        float x = time - track.stepTime;
        return ((track.rateB * x + track.timeOffset) * x + track.lastTime) * x + track.prevWeight;
    }
}
