/*
 * Mixes one Sample's signed bytes into an int buffer, reading between neighbouring bytes by linear
 * interpolation. Channel levels carry 8 extra fraction bits so that rampTo can change them by a
 * fixed step each frame. step moves the position once per output frame, wraps or bounces it on the
 * sample's loop, and ends the stream when it runs past the data or a fade runs out. The
 * constructor raises sample.count and finish lowers it once.
 */
package unnamed;

/**
 * Plays one Sample. The position and the rate carry 8 fraction bits, so rate 256 plays one frame
 * of the sample per output frame. Volume 16384 is full scale; pan runs from 0 (left) through 8192
 * (centre) to 16384 (right). Level changes ramp linearly over the frames they are given.
 */
public class SampleStream extends AudioSource {

    /**
     * Sample frames with 8 fraction bits: 640 is frame 2, halfway to frame 3.
     */
    int position;
    int rate;
    boolean reversed;
    /**
     * Loop repeats left; 0 plays straight through, and -1 never reaches 0 because countLoop only
     * lowers positive counts.
     */
    int loops;
    /**
     * Levels shifted left 8; left >> 8 is the level that is mixed, and mono output mixes only
     * left.
     */
    int left;
    int right;
    int leftStep;
    int rightStep;
    int ramp;
    boolean fadingOut;

    SampleStream(Sample sample, int rate, int volume, int pan) {
        this.link = sample;
        this.rate = rate;
        // Centred and full scale in stereo: levelLeft(16384, 8192) = 16384 * 8192 >> 14 = 8192 per
        // side.
        this.left = levelLeft(volume, pan) << 8;
        this.right = levelRight(volume, pan) << 8;
        ++sample.count;
        // Ends an empty stream at once, so renderSamples never indexes an empty array.
        if (sample.data.length == 0) {
            this.finish();
        }
    }

    static SampleStream create(Sample sample, int rate, int volume, int pan) {
        return new SampleStream(sample, rate, volume, pan);
    }

    /**
     * A centred stream at ratePercent of the sample's own speed; volume 256 is full scale.
     */
    static SampleStream create(Sample sample, int ratePercent, int volume) {
        // Example: a 22050 Hz sample at 100% on 44100 Hz output gives 22050 * 100 * 256 / 4410000
        // = 128, half a frame per output frame. The long math avoids overflow, and the minimum of
        // 1 keeps very slow rates moving.
        int rate = (int) ((long) sample.rate * ratePercent * 256L / (100L * AudioConfig.sampleRate));
        return new SampleStream(sample, Math.max(rate, 1), volume << 6, 8192);
    }

    static int levelLeft(int volume, int pan) {
        return isStereo() ? (int) ((long) volume * (16384 - pan) >> 14) : volume;
    }

    static int levelRight(int volume, int pan) {
        return isStereo() ? (int) ((long) volume * pan >> 14) : volume;
    }

    /**
     * How many more times the loop repeats; -1 repeats it for ever.
     */
    void setLoopCount(int loops) {
        this.loops = loops;
    }

    void setRate(int rate) {
        this.rate = rate;
    }

    void setReversed(boolean reversed) {
        this.reversed = reversed;
    }

    void setOffset(int position) {
        int end = (this.link.data.length << 8) - 1;
        this.position = Math.max(0, Math.min(position, end));
    }

    /**
     * Fades the stream out over the given number of frames, after which it ends.
     */
    void setVolume(int frames) {
        // Set first, so that updateMix cannot replace the fade with new levels.
        this.fadingOut = true;
        if (frames <= 0) {
            this.finish();
        } else {
            this.rampTo(0, 0, frames);
        }
    }

    /**
     * Moves to a new volume and pan over the given number of frames. A fading stream keeps fading.
     */
    void updateMix(int frames, int volume, int pan) {
        if (!this.fadingOut) {
            this.rampTo(levelLeft(volume, pan), levelRight(volume, pan), frames);
        }
    }

    /**
     * True while a fade-out is still sounding, so the stream is worth handing to a mixer.
     */
    boolean isDone() {
        return this.active && this.fadingOut;
    }

    boolean isFinished() {
        return !this.active;
    }

    void rampTo(int targetLeft, int targetRight, int frames) {
        if (frames <= 0) {
            this.left = targetLeft << 8;
            this.right = targetRight << 8;
            this.ramp = 0;
        } else {
            // Example: going from level 8192 to 0 over 256 frames gives a step of -2097152 / 256 =
            // -8192 shifted units, which is 32 levels per frame.
            this.leftStep = ((targetLeft << 8) - this.left) / frames;
            this.rightStep = ((targetRight << 8) - this.right) / frames;
            this.ramp = frames;
        }
    }

    void finish() {
        if (this.active) {
            this.active = false;
            // Guarded by active, so a stream that is finished twice lowers sample.count only once.
            if (this.link.count > 0) {
                --this.link.count;
            }
        }
    }

    @Override
    protected AudioSource getRenderer() {
        return null;
    }

    @Override
    protected AudioSource getSource() {
        return null;
    }

    @Override
    protected int getPendingSamples() {
        return 0;
    }

    @Override
    protected void renderSamples(int[] buffer, int offset, int length) {
        byte[] data = this.link.data;
        boolean stereo = isStereo();
        for (int i = offset; i < offset + length && this.active; i++) {
            int index = this.position >> 8;
            int a = data[index];
            // The last frame has no neighbour, so it is held rather than read past the end.
            int b = index + 1 < data.length ? data[index + 1] : a;
            // Example: bytes 10 and 20 with fraction 64 give 10 + (10 * 64 >> 8) = 12.
            int value = a + ((b - a) * (this.position & 255) >> 8);
            if (stereo) {
                // Stereo output is interleaved, two ints per frame; a byte of 127 at level 8192
                // adds 127 * 8192 >> 6 = 16256.
                buffer[i << 1] += value * (this.left >> 8) >> 6;
                buffer[(i << 1) + 1] += value * (this.right >> 8) >> 6;
            } else {
                buffer[i] += value * (this.left >> 8) >> 6;
            }
            this.step();
        }
    }

    @Override
    protected void skipSamples(int length) {
        for (int i = 0; i < length && this.active; i++) {
            this.step();
        }
    }

    void step() {
        // The ramp moves first. During a fade, the frame that ends the ramp finishes the stream
        // without moving the position.
        if (this.ramp > 0) {
            this.left += this.leftStep;
            this.right += this.rightStep;
            if (--this.ramp == 0 && this.fadingOut) {
                this.finish();
                return;
            }
        }
        Sample sample = this.link;
        int length = sample.data.length;
        int loopEnd = Math.min(sample.loopEnd, length);
        // A loop counts only if it is non-empty after loopEnd is clamped to the data; otherwise
        // the data plays through once.
        boolean looping = this.loops != 0 && loopEnd > sample.loopStart;
        if (!this.reversed) {
            this.position += this.rate;
            if (looping) {
                int end = loopEnd << 8;
                if (this.position >= end) {
                    if (sample.reversible) {
                        // Mirrors the overshoot back from the end and turns playback backwards:
                        // with end 51200, position 51210 becomes 51189.
                        this.position = end + end - this.position - 1;
                        this.reversed = true;
                    } else {
                        // The shift binds after the subtraction, so this moves back one loop span:
                        // a loop of 100..200 turns 51210 into 25610.
                        this.position -= loopEnd - sample.loopStart << 8;
                        this.countLoop();
                    }
                }
            } else if (this.position >= length << 8) {
                this.finish();
            }
        } else {
            this.position -= this.rate;
            if (looping) {
                int start = sample.loopStart << 8;
                if (this.position < start) {
                    if (sample.reversible) {
                        // Mirrors the undershoot back above the loop start: with start 25600,
                        // position 25590 becomes 25610.
                        this.position = start + start - this.position;
                        this.reversed = false;
                    } else {
                        this.position += loopEnd - sample.loopStart << 8;
                    }
                    this.countLoop();
                }
            } else if (this.position < 0) {
                this.finish();
            }
        }
        // A step longer than the loop can still leave the frames.
        if (this.position < 0 || this.position >= length << 8) {
            this.position = Math.max(0, Math.min(this.position, (length << 8) - 1));
        }
    }

    void countLoop() {
        if (this.loops > 0) {
            --this.loops;
        }
    }
}
