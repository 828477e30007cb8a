/*
 * Evaluates the normal density by scaling x to d = (x - mean) / sigma and returning exp(-d * d /
 * 2) / (sigma * sqrt(2 * PI)).
 */
package unnamed;

public class Gaussian {

    /**
     * The normal distribution's density at x for the given mean and standard deviation.
     */
    static double density(double x, double mean, double sigma) {
        double d = (x - mean) / sigma;
        return Math.exp(-d * d / 2.0) / (sigma * Math.sqrt(2.0 * Math.PI));
    }
}
