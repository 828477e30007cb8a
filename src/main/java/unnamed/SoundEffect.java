/*
 * Decodes an effect's tone table from a buffer. toRawSound synthesizes it into an 8-bit Sample by
 * summing every tone into one int mix, clipping, and turning the loop points into frame offsets.
 * firstStart is shared by getDelay and toRawSound, so the leading silence is counted once, as a
 * delay, rather than rendered. load gives null until the archive has the file.
 */
package unnamed;

import java.util.Random;

/**
 * A synthesized sound effect: a few tones, each a waveform sweeping from one pitch to another
 * at its own volume, start and length. Its file holds a tone count byte, then for each tone the
 * waveform byte (1 square, 2 sine, 3 saw, 4 noise), the start and end pitch in Hz as unsigned
 * shorts, a volume byte (255 is full), and the start and length in milliseconds as unsigned
 * shorts; then the loop start and end in milliseconds as unsigned shorts (equal when repeats
 * play the whole effect).
 */
public class SoundEffect {

    /**
     * Output frames per second; every millisecond value is multiplied by RATE before dividing by
     * 1000, so no fraction is dropped early.
     */
    static final int RATE = 22050;

    final int[] waveforms;
    final int[] startPitches;
    final int[] endPitches;
    final int[] volumes;
    final int[] starts;
    final int[] lengths;
    final int loopStart;
    final int loopEnd;

    SoundEffect(PacketBuffer buffer) {
        // Fields are read in file order: the count, then six values a tone, then the loop. A count
        // of 0 gives an effect with no tones.
        int count = buffer.readUByte((byte) 0);
        this.waveforms = new int[count];
        this.startPitches = new int[count];
        this.endPitches = new int[count];
        this.volumes = new int[count];
        this.starts = new int[count];
        this.lengths = new int[count];
        for (int i = 0; i < count; i++) {
            this.waveforms[i] = buffer.readUByte((byte) 0);
            this.startPitches[i] = buffer.readUShort((byte) 0);
            this.endPitches[i] = buffer.readUShort((byte) 0);
            this.volumes[i] = buffer.readUByte((byte) 0);
            this.starts[i] = buffer.readUShort((byte) 0);
            this.lengths[i] = buffer.readUShort((byte) 0);
        }
        this.loopStart = buffer.readUShort((byte) 0);
        this.loopEnd = buffer.readUShort((byte) 0);
    }

    /**
     * The effect with this id, or null while its file is not loaded yet.
     */
    static SoundEffect load(IndexedArchive archive, int id, int unused) {
        byte[] data = archive.getSoleFileBytes(id, 0);
        return data == null ? null : new SoundEffect(new PacketBuffer(data));
    }

    int firstStart() {
        int first = Integer.MAX_VALUE;
        for (int start : this.starts) {
            first = Math.min(first, start);
        }
        // With no tones the sentinel is left and 0 is returned.
        return first == Integer.MAX_VALUE ? 0 : first;
    }

    /**
     * The silence before the first tone, in 20 ms client cycles. toRawSound leaves it out.
     */
    int getDelay() {
        // Whole 20 ms cycles, rounded down: a first start of 150 ms gives 7.
        return this.firstStart() / 20;
    }

    /**
     * Renders the tones at 22050 Hz, from the first tone's start to the last tone's end.
     */
    Sample toRawSound() {
        int first = this.firstStart();
        int end = first;
        for (int i = 0; i < this.starts.length; i++) {
            end = Math.max(end, this.starts[i] + this.lengths[i]);
        }
        // Example: tones from 100 ms to 600 ms give 500 * 22050 / 1000 = 11025 frames.
        int[] mix = new int[(end - first) * RATE / 1000];
        for (int i = 0; i < this.starts.length; i++) {
            int offset = (this.starts[i] - first) * RATE / 1000;
            // A tone is cut where the mix ends, so it never writes past the array.
            int frames = Math.min(this.lengths[i] * RATE / 1000, mix.length - offset);
            // Seeded by tone index, so a noise tone sounds the same on every render.
            Random noise = new Random(i);
            double phase = 0.0D;
            for (int f = 0; f < frames; f++) {
                // The pitch slides linearly from start to end over the tone's frames.
                double pitch = this.startPitches[i] + (double) (this.endPitches[i] - this.startPitches[i]) * f / frames;
                // phase counts the cycles played; its fraction is the place in the current cycle.
                // At 441 Hz each frame adds 0.02, a period of 50 frames.
                phase += pitch / RATE;
                double cycle = phase - Math.floor(phase);
                double value;
                switch (this.waveforms[i]) {
                    case 1:
                        value = cycle < 0.5D ? 1.0D : -1.0D;
                        break;
                    case 2:
                        value = Math.sin(2.0D * Math.PI * cycle);
                        break;
                    case 3:
                        value = 2.0D * cycle - 1.0D;
                        break;
                    case 4:
                        value = noise.nextBoolean() ? 1.0D : -1.0D;
                        break;
                    default:
                        value = 0.0D;
                }
                // Volume 255 gives peaks of 127, and 128 gives 63. Tones add into the int mix, so
                // overlaps can pass a byte's range until the clip below.
                mix[offset + f] += (int) (value * 127.0D * this.volumes[i] / 255.0D);
            }
        }
        byte[] data = new byte[mix.length];
        for (int f = 0; f < mix.length; f++) {
            data[f] = (byte) Math.max(-128, Math.min(127, mix[f]));
        }
        // Loop points, in ms from the effect's start, are shifted by the skipped silence, turned
        // into frames and kept in the data, with loopEnd never before loopStart.
        int loopStart = Math.max(0, Math.min((this.loopStart - first) * RATE / 1000, data.length));
        int loopEnd = Math.max(loopStart, Math.min((this.loopEnd - first) * RATE / 1000, data.length));
        // With no loop set, a repeat plays the whole effect again.
        if (loopEnd == loopStart) {
            loopStart = 0;
            loopEnd = data.length;
        }
        return new Sample(RATE, data, loopStart, loopEnd, false);
    }
}
