/*
 * Checks the keyframe curve math: spline coefficients that pass through both end keys, and a
 * wrapped segment evaluated by inverting its time polynomial. It also checks that a recycled
 * matrix comes back from the pool as identity.
 */
package unnamed;

import static org.junit.jupiter.api.Assertions.*;

import org.junit.jupiter.api.Test;

class CurveTest {

    @Test
    void splineSegmentPassesThroughBothEndKeys() {
        KeyframeTrack track = new KeyframeTrack();
        SplineSolver.computeCoefficients(track, 2, 3, 4, 5, 10, 12, 14, 16, 0);
        assertEquals(10, CurveEvaluator.evaluate(track, 2, (byte) 0), 1e-4);
        assertEquals(16, CurveEvaluator.evaluate(track, 5, (byte) 0), 1e-4);
        // Evenly spaced keys make the spline a straight line, so time 3.5 gives 10 + 2 * 1.5 = 13.
        assertEquals(13, CurveEvaluator.evaluate(track, 3.5F, (byte) 0), 1e-4);
    }

    @Test
    void wrappedSegmentInvertsTheTimeCubic() {
        KeyframeTrack track = new KeyframeTrack();
        track.startTime = 0;
        track.endTime = 10;
        track.timeLinear = 1;
        track.valueLinear = 4;
        track.valueConstant = 2;
        // Time 5 is halfway through 0 to 10. A linear time gives 0.5, and the value is 2 + 4 * 0.5
        // = 4.
        assertEquals(4, Texture.evaluateWrapped(track, 5, 0), 1e-3);
        track.timeLinear = 0;
        track.timeCubic = 1;
        // A pure cubic time needs t^3 = 0.5, so t is cbrt(0.5).
        assertEquals(2 + 4 * (float) Math.cbrt(0.5), Texture.evaluateWrapped(track, 5, 0), 1e-3);
    }

    @Test
    void pooledMatricesComeBackAsIdentity() {
        Matrix4 matrix = MatrixPool.acquire((byte) 0);
        matrix.setDiagonal(2, 3, 4, 0);
        matrix.recycle(0);
        Matrix4 again = MatrixPool.acquire((byte) 0);
        // The pool hands back the same recycled instance, reset so that the diagonal set to 2, 3,
        // 4 reads 1 again.
        assertSame(matrix, again);
        assertEquals(1.0F, again.elements[0]);
        assertEquals(1.0F, again.elements[10]);
    }
}
