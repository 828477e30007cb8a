/*
 * Checks the polynomial helpers against a cubic whose roots are 1, 2 and 3. It covers evaluation
 * with the coefficients stored lowest power first, root finding over a range, the result for a
 * zero polynomial, and Brent's method on a bracketed quadratic.
 */
package unnamed;

import static org.junit.jupiter.api.Assertions.*;

import org.junit.jupiter.api.Test;

class PolynomialRootsTest {

    // (t - 1)(t - 2)(t - 3) = -6 + 11t - 6t^2 + t^3
    static final float[] CUBIC = {-6F, 11F, -6F, 1F};

    @Test
    void evaluatesLowestCoefficientFirst() {
        // At t = 2 the cubic gives -6 + 22 - 24 + 8 = 0, so 2 is a root.
        assertEquals(0F, MathUtil.evaluatePolynomial(CUBIC, 3, 2F, 0), 1e-6F);
        assertEquals(-6F, MathUtil.evaluatePolynomial(CUBIC, 3, 0F, 0), 1e-6F);
        // At t = 4 the cubic gives -6 + 44 - 96 + 64 = 6.
        assertEquals(6F, MathUtil.evaluatePolynomial(CUBIC, 3, 4F, 0), 1e-6F);
    }

    @Test
    void findsEveryRootOfACubicInRange() {
        float[] roots = new float[4];
        int count = ProgressTracker.findPolynomialRoots(CUBIC, 3, 0F, true, 4F, true, roots, (byte) 0);
        assertEquals(3, count);
        assertEquals(1F, roots[0], 1e-4F);
        assertEquals(2F, roots[1], 1e-4F);
        assertEquals(3F, roots[2], 1e-4F);
    }

    @Test
    void rangeBoundsLimitTheRoots() {
        float[] roots = new float[4];
        // Starting the range at 1.5 leaves out the root at 1, so only two roots remain.
        int count = ProgressTracker.findPolynomialRoots(CUBIC, 3, 1.5F, false, 4F, false, roots, (byte) 0);
        assertEquals(2, count);
        assertEquals(2F, roots[0], 1e-4F);
        assertEquals(3F, roots[1], 1e-4F);
    }

    @Test
    void zeroPolynomialReportsMinusOne() {
        float[] roots = new float[3];
        assertEquals(-1, ProgressTracker.findPolynomialRoots(new float[] {0F, 0F, 0F}, 2, 0F, true, 1F, true, roots, (byte) 0));
    }

    @Test
    void brentSolveConvergesInsideABracket() {
        Polynomial square = new Polynomial(new float[] {-2F, 0F, 1F}, 2);
        // t^2 - 2 is -2 at 0 and 2 at 2, so the bracket holds exactly one root, sqrt(2).
        assertEquals((float) Math.sqrt(2), RootSolver.brentSolve(square, 0F, 2F, 0F, 0), 1e-5F);
    }
}
