/*
 * Only stores the two rates; Sample.resample reads outputRate to convert.
 */
package unnamed;

/**
 * Converts sounds made at one sample rate to the rate of the sound output.
 */
public class Resampler {
    final int inputRate;
    final int outputRate;

    Resampler(int inputRate, int outputRate) {
        this.inputRate = inputRate;
        this.outputRate = outputRate;
    }
}
