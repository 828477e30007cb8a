/*
 * Holds one static polynomial evaluator.
 */
package unnamed;

public class MathUtil {

    /**
     * Evaluates by Horner's rule the polynomial whose coefficient of x^i is coefficients[i], for i
     * from 0 to degree.
     */
    static float evaluatePolynomial(float[] coefficients, int degree, float x, int unused) {
        // For coefficients 1, 2, 3 at x 2: start at 3, then 3 * 2 + 2 = 8, then 8 * 2 + 1 = 17.
        // Degree 0 returns coefficients[0].
        float result = coefficients[degree];
        for (int i = degree - 1; i >= 0; --i) {
            result = result * x + coefficients[i];
        }
        return result;
    }
}
