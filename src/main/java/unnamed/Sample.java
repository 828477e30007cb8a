/*
 * Holds one sound's frames and loop settings. Conversion to a new rate goes through resample,
 * which calls resampleTo with the resampler's output rate. The result is a new Sample, or this
 * same object when nothing needs to change. A converted copy starts with count 0.
 */
package unnamed;

/**
 * One mono sound of signed 8-bit frames at its own rate. Looping repeats the frames from loopStart
 * up to loopEnd; a reversible loop bounces between the two instead. count is the number of
 * streams playing it.
 */
public class Sample extends Node {

    int rate;
    byte[] data;
    int loopStart;
    int loopEnd;
    boolean reversible;
    int count;

    Sample(int rate, byte[] data, int loopStart, int loopEnd, boolean reversible) {
        this.rate = rate;
        this.data = data;
        this.loopStart = loopStart;
        this.loopEnd = loopEnd;
        this.reversible = reversible;
    }

    /**
     * This sound at the output rate. A null resampler, or a sound already at that rate, gives this
     * same sample.
     */
    Sample resample(Resampler resampler) {
        // A null resampler returns this same sample without any conversion.
        return resampler == null ? this : this.resampleTo(resampler.outputRate);
    }

    /**
     * A copy at the given rate, by linear interpolation, with the loop points moved along.
     */
    Sample resampleTo(int newRate) {
        // No conversion is needed here, and the original object is returned, not a copy.
        if (newRate <= 0 || newRate == this.rate || this.data.length == 0) {
            return this;
        }
        // The new length scales with the rate ratio and is computed in long to avoid overflow.
        // 1000 frames at 22050 become 2000 at 44100.
        int length = (int) ((long) this.data.length * newRate / this.rate);
        // The copy always has at least one frame.
        byte[] out = new byte[Math.max(length, 1)];
        for (int i = 0; i < out.length; i++) {
            // Source position in 1/256 frames. From 22050 to 44100, i = 3 gives 384: index 1, frac
            // 128, halfway between frames 1 and 2.
            long pos = ((long) i * this.rate << 8) / newRate;
            int index = (int) (pos >> 8);
            int frac = (int) (pos & 255);
            // Both reads are clamped to the last frame, so the end of the copy repeats the final
            // byte.
            int a = this.data[Math.min(index, this.data.length - 1)];
            int b = this.data[Math.min(index + 1, this.data.length - 1)];
            // The result moves frac/256 of the way from a toward b.
            out[i] = (byte) (a + ((b - a) * frac >> 8));
        }
        // Loop points scale by the same ratio, and the loop end is kept within the new data.
        int start = (int) ((long) this.loopStart * newRate / this.rate);
        int end = (int) ((long) this.loopEnd * newRate / this.rate);
        return new Sample(newRate, out, start, Math.min(end, out.length), this.reversible);
    }
}
