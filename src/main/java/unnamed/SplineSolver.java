/*
 * Fits a cubic segment through the first and last of four keyframe points and stores its
 * coefficients on a KeyframeTrack.
 */
package unnamed;

public class SplineSolver {

    static void computeCoefficients(KeyframeTrack track, float t1, float t2, float t3, float t4, float v1, float v2, float v3, float v4, int currentTimeStep) {
        if (null == track) {
            return;
        }
        track.stepTime = t1;
        float dt = t4 - t1;
        float dv = v4 - v1;

        // End slopes come from the first and last point pairs; a zero time gap gives slope 0
        // instead of dividing by zero.
        float slope1 = t2 - t1 == 0 ? 0 : (v2 - v1) / (t2 - t1);
        float slope2 = t4 - t3 == 0 ? 0 : (v4 - v3) / (t4 - t3);

        float temp = 1.0F / (dt * dt);
        float rawSlope1 = slope1;
        slope1 *= dt;
        slope2 *= dt;
        // With s = t - t1 the value is v1 + lastTime*s + timeOffset*s*s + rateB*s*s*s, which meets
        // v1 and v4 with both end slopes.
        float divdiff = (slope1 + slope2 - dv - dv) * temp / dt;
        temp = (3 * dv - slope1 - slope1 - slope2) * temp;

        track.lastTime = rawSlope1;
        track.timeOffset = temp;
        track.rateB = divdiff;
        track.prevWeight = v1;
    }


}
