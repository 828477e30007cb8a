/*
 * Holds an order value, 3 for DEFAULT, and a Brent root finder for polynomials evaluated through
 * MathUtil.evaluatePolynomial. brentSolve keeps a bracketing pair and tries secant or inverse
 * quadratic steps. It falls back to bisection when a step would leave the allowed range.
 */
package unnamed;

public class RootSolver {

      static final RootSolver DEFAULT = new RootSolver(3);

      final int order;

      public static SocialActionHandler shared;

      RootSolver(int order) {
            this.order = order;
      }

      // Finds a root of the polynomial between the two starting points using Brent's method.
      static float brentSolve(Polynomial poly, float initA, float initB, float tol, int ignored) {
            // A starting point whose value is already within EPSILON of zero is returned at once.
            // Nothing checks that fa and fb differ in sign.
            float fa = MathUtil.evaluatePolynomial(poly.values, poly.degree, initA, -1005552085);
            if (Math.abs(fa) < FloatConstants.EPSILON) {
                  return initA;
            }
            float fb = MathUtil.evaluatePolynomial(poly.values, poly.degree, initB, -1005552085);
            if (Math.abs(fb) < FloatConstants.EPSILON) {
                  return initB;
            }
            // initB holds the best estimate, initA holds the previous one, and a with fc is the
            // opposite side of the bracket. e and d are the step sizes of the last two iterations.
            float a;
            a = 0.0F;
            float fc = 0.0F;
            float d = 0.0F;
            float e = 0.0F;
            boolean flag = true;
            boolean active = false;
            while (true) {
                  // Runs on the first pass and whenever fb and fc share a sign: the previous point
                  // becomes the new contrapoint, and the step history restarts at the bracket
                  // width.
                  if (flag) {
                        a = initA;
                        fc = fa;
                        e = initB - initA;
                        d = e;
                        flag = false;
                  }
                  // Swaps the points so that initB always has the smaller residual.
                  if (Math.abs(fc) < Math.abs(fb)) {
                        initA = initB;
                        initB = a;
                        a = initA;
                        fa = fb;
                        fb = fc;
                        fc = fa;
                  }
                  // The tolerance mixes half of tol with a term relative to |initB|. The loop has
                  // no iteration cap and ends only at this test.
                  float eps = 0.5F * tol + FloatConstants.DOUBLE_EPSILON * Math.abs(initB);
                  float halfInterval = 0.5F * (a - initB);
                  if (Math.abs(halfInterval) <= eps || 0.0F == fb) {
                        break;
                  }
                  // Bisects when the previous step was already tiny or the residual is not
                  // shrinking.
                  if (Math.abs(e) < eps || Math.abs(fa) <= Math.abs(fb)) {
                        e = halfInterval;
                        d = halfInterval;
                  } else {
                        float s = fb / fa;
                        float p;
                        float q;
                        // With only two distinct points a secant step is used; otherwise inverse
                        // quadratic interpolation runs on three points.
                        if (a == initA) {
                              p = 2.0F * halfInterval * s;
                              q = 1.0F - s;
                        } else {
                              float t = fa / fc;
                              float r = fb / fc;
                              p = s * (2.0F * halfInterval * t * (t - r) - (initB - initA) * (r - 1.0F));
                              q = (t - 1.0F) * (r - 1.0F) * (s - 1.0F);
                        }
                        if (p > 0.0) {
                              q = -q;
                        } else {
                              p = -p;
                        }
                        float minBound = 3.0F * halfInterval * q - Math.abs(eps * q);
                        float altBound = Math.abs(e * 0.5F * q);
                        // The interpolated step is kept only if it stays within three quarters of
                        // the interval and is under half of the step before last; otherwise the
                        // solver bisects.
                        if (2.0F * p < minBound && p < altBound) {
                              e = d;
                              d = p / q;
                        } else {
                              e = halfInterval;
                              d = halfInterval;
                        }
                  }
                  initA = initB;
                  fa = fb;
                  // Steps smaller than eps are widened to eps toward a, so progress never stalls.
                  if (Math.abs(d) > eps) {
                        initB += d;
                  } else if (halfInterval > 0.0) {
                        initB += eps;
                  } else {
                        initB -= eps;
                  }
                  fb = MathUtil.evaluatePolynomial(poly.values, poly.degree, initB, -1005552085);
                  // fc / |fc| is the sign of fc. If fb has the same sign, the root is no longer
                  // bracketed by initB and a, so the next pass resets the contrapoint.
                  if (fb * (fc / Math.abs(fc)) > 0.0) {
                        flag = true;
                  }
            }
            return initB;
      }

}
