/*
 * Tracks, for one key, whether three named files in an IndexedArchive are loaded, as stage 0, 33,
 * 66 or 100. setKey resets progress for a new key, and advance is then polled: each call moves
 * through as many stages as are ready and returns the current one. The class also holds a
 * polynomial root finder. It normalises the coefficients, splits the range at the derivative's
 * roots, and solves each sign change with RootSolver.brentSolve.
 */
package unnamed;

public class ProgressTracker {

    boolean finished;

    IndexedArchive source;

    String key;

    int stage;

    int getStage(int dummy) {
        return this.stage;
    }

    void setKey(String key, byte dummy) {
        if (null != key && !key.isEmpty()) {
            // Keys are compared by reference: passing the same String object keeps the current
            // progress, while an equal but distinct string restarts from stage 0. Null or empty
            // keys are ignored.
            if (key != this.key) {
                this.key = key;
                this.stage = 0;
                this.finished = false;
                // The immediate check lets an already loaded key reach its final stage within this
                // call.
                this.advance(-248306957);
            }
        }
    }

    boolean isFinished(int dummy) {
        return this.finished;
    }

    ProgressTracker(IndexedArchive source) {
        this.stage = 0;
        this.finished = false;
        this.source = source;
    }

    int advance(int dummy) {
        // The stages fall through: once the MAP file is loaded, the same call goes on to check
        // OVERLAY and MATRIX.
        if (this.stage < 33) {
            if (!this.source.isFileLoadedByName(Compression.MAP.groupName, this.key, -148711635)) {
                return this.stage;
            }

            this.stage = 33;
        }

        if (33 == this.stage) {
            // OVERLAY is optional: if the archive has no such file for the key, the stage moves
            // straight to 66.
            if (this.source.hasFileByName(Compression.OVERLAY.groupName, this.key, (short) -24263)
                    && !this.source.isFileLoadedByName(Compression.OVERLAY.groupName, this.key, -705925853)) {
                return this.stage;
            }

            this.stage = 66;
        }

        if (66 == this.stage) {
            if (!this.source.isFileLoadedByName(Compression.MATRIX.groupName, this.key, 1213757030)) {
                return this.stage;
            }

            // 100 is the last stage; later calls return it without querying the archive.
            this.stage = 100;
            this.finished = true;
        }

        return this.stage;
    }

    /**
     * Finds the real roots of coefficients[0] + coefficients[1]·t + … in [lower, upper] and writes
     * them to roots in ascending order. It returns their count, or -1 when every coefficient is
     * negligible. includeLower and includeUpper choose whether roots at the ends count.
     */
    public static int findPolynomialRoots(float[] coefficients, int degree, float lower, boolean includeLower, float upper, boolean includeUpper, float[] roots, byte dummy) {
        float norm = 0.0F;

        int index;
        for (index = 0; index < 1 + degree; ++index) {
            norm += Math.abs(coefficients[index]);
        }

        // The tolerance scales with the range and the degree: lower -1, upper 1 and degree 2 give
        // 2 * 3 * EPSILON.
        float tolerance = (Math.abs(lower) + Math.abs(upper)) * (degree + 1) * FloatConstants.EPSILON;
        if (!(norm <= tolerance)) {
            float[] normalized = new float[degree + 1];

            for (index = 0; index < degree + 1; ++index) {
                // After dividing by the sum of absolute values the magnitudes add up to 1, so the
                // tolerance applies to a polynomial of fixed scale.
                normalized[index] = 1.0F / norm * coefficients[index];
            }

            // drop negligible leading coefficients
            while (Math.abs(normalized[degree]) < tolerance) {
                --degree;
            }

            int count = 0;
            // A nonzero constant has no roots.
            if (0 == degree) {
                return count;
            } else if (1 == degree) {
                // Example: {-2, 1} normalises to {-2/3, 1/3}, giving root 2, which is counted for
                // the range [0, 5].
                roots[0] = -normalized[0] / normalized[1];
                boolean aboveLower = includeLower ? lower < tolerance + roots[0] : lower < roots[0] - tolerance;
                boolean belowUpper = includeUpper ? upper > roots[0] - tolerance : upper > tolerance + roots[0];
                int found = aboveLower && belowUpper ? 1 : 0;
                if (found > 0) {
                    // A root accepted within tolerance just outside an included end is clamped
                    // onto that end.
                    if (includeLower && roots[0] < lower) {
                        roots[0] = lower;
                    } else if (includeUpper && roots[0] > upper) {
                        roots[0] = upper;
                    }
                }

                return found;
            } else {
                Polynomial polynomial = new Polynomial(normalized, degree);
                float[] derivative = new float[degree + 1];

                for (index = 1; index <= degree; ++index) {
                    derivative[index - 1] = index * normalized[index];
                }

                // roots of the derivative split the range into monotonic intervals
                float[] extrema = new float[1 + degree];
                // The derivative's roots are searched in the open range. Between two neighbouring
                // ones the polynomial is monotonic, so each interval holds at most one sign
                // change.
                int extremaCount = findPolynomialRoots(derivative, degree - 1, lower, false, upper, false, extrema, (byte) 4);
                if (extremaCount == -1) {
                    // -1 means the derivative was negligible, and no roots are reported then.
                    return 0;
                } else {
                    boolean skipNext = false;
                    float startValue = 0.0F;
                    float endValue = 0.0F;
                    float start = 0.0F;
                    float end = 0.0F;

                    for (int step = 0; step <= extremaCount; ++step) {
                        // There cannot be more roots than the degree, so the scan stops.
                        if (count > degree) {
                            return count;
                        }

                        if (0 == step) {
                            start = lower;
                            startValue = MathUtil.evaluatePolynomial(normalized, degree, start, -1005552085);
                            // A root at lower is recorded only when lower is included.
                            if (Math.abs(startValue) <= tolerance && includeLower) {
                                roots[count++] = lower;
                            }
                        } else {
                            start = end;
                            startValue = endValue;
                        }

                        if (step == extremaCount) {
                            end = upper;
                            skipNext = false;
                        } else {
                            end = extrema[step];
                        }

                        endValue = MathUtil.evaluatePolynomial(normalized, degree, end, -1005552085);
                        // After a root is recorded at an interval end, the next interval is
                        // skipped because it starts at that same near-zero point. The final step
                        // clears this flag, so upper is always checked.
                        if (skipNext) {
                            skipNext = false;
                        } else if (Math.abs(endValue) < tolerance) {
                            // A near-zero value at upper counts only if upper is included; inner
                            // extrema always count.
                            if (step != extremaCount || includeUpper) {
                                roots[count++] = end;
                                skipNext = true;
                            }
                        } else if (startValue < 0.0F && endValue > 0.0F || startValue > 0.0F && endValue < 0.0F) {
                            roots[count++] = RootSolver.brentSolve(polynomial, start, end, 0.0F, -2105001824);
                            // A Brent result within tolerance of the previous root is merged with
                            // it at their midpoint, so one root found twice counts once.
                            if (count > 1 && roots[count - 2] >= roots[count - 1] - tolerance) {
                                roots[count - 2] = 0.5F * (roots[count - 1] + roots[count - 2]);
                                --count;
                            }
                        }
                    }

                    return count;
                }
            }
        } else {
            return -1;
        }
    }
}
