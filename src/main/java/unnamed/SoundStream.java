/*
 * open tries to set line. run then loops forever, moving BLOCK frames each pass: through fill,
 * toBytes and a write when there is a line, or through skip when there is none. setStream, fill
 * and skip share the object's lock, so a stream is never swapped in the middle of a block.
 */
package unnamed;

import javax.sound.sampled.AudioFormat;
import javax.sound.sampled.AudioSystem;
import javax.sound.sampled.SourceDataLine;

/**
 * Plays one AudioSource on the sound card through javax.sound.sampled, as 16-bit frames at
 * AudioConfig.sampleRate, in stereo when AudioSettings.channels is 2. Without a sound device it
 * stays silent and only runs its stream on at the real-time pace, so songs still end.
 */
public class SoundStream implements Runnable {

    /**
     * Frames handled per loop pass, and the smallest buffer the constructor allows.
     */
    static final int BLOCK = 256;

    static SoundStream musicPlayer;

    final int bufferSize;
    final boolean stereo;
    AudioSource stream;
    SourceDataLine line;

    /**
     * The line holds bufferSize frames; a smaller buffer plays sooner after a stream changes.
     */
    SoundStream(int bufferSize) {
        this.bufferSize = Math.max(bufferSize, BLOCK);
        this.stereo = AudioSource.isStereo();
    }

    /**
     * Opens the sound card, or leaves line null when there is none to open.
     */
    boolean open() {
        try {
            // Signed 16-bit little-endian PCM, matching the byte order toBytes writes.
            AudioFormat format = new AudioFormat((float) AudioConfig.sampleRate, 16, this.stereo ? 2 : 1, true, false);
            SourceDataLine opened = AudioSystem.getSourceDataLine(format);
            // The buffer size is given in bytes, so frames times the frame size: 2 bytes mono, 4
            // stereo.
            opened.open(format, this.bufferSize * format.getFrameSize());
            opened.start();
            this.line = opened;
            return true;
        } catch (Exception | LinkageError e) {
            this.line = null;
            return false;
        }
    }

    synchronized void setStream(AudioSource stream, int unused) {
        this.stream = stream;
    }

    /**
     * Mixes the next frames of the stream into mix, which it clears first.
     */
    synchronized void fill(int[] mix, int frames) {
        java.util.Arrays.fill(mix, 0);
        if (this.stream != null) {
            this.stream.renderSamples(mix, 0, frames);
        }
    }

    synchronized void skip(int frames) {
        if (this.stream != null) {
            this.stream.skipSamples(frames);
        }
    }

    /**
     * Turns mixed frames into little-endian 16-bit bytes, clipped to the 16-bit range.
     */
    static void toBytes(int[] mix, int count, byte[] out) {
        for (int i = 0; i < count; i++) {
            int value = Math.max(-32768, Math.min(32767, mix[i]));
            // Low byte first. Example: 40000 clips to 32767 and is written as 0xFF, then 0x7F.
            out[i << 1] = (byte) value;
            out[(i << 1) + 1] = (byte) (value >> 8);
        }
    }

    @Override
    public void run() {
        int channels = this.stereo ? 2 : 1;
        int[] mix = new int[BLOCK * channels];
        byte[] out = new byte[BLOCK * channels * 2];
        long next = System.nanoTime();
        while (true) {
            if (this.line != null) {
                this.fill(mix, BLOCK);
                toBytes(mix, BLOCK * channels, out);
                // write waits while the line's buffer is full, which paces this branch to the
                // device without a sleep.
                this.line.write(out, 0, out.length);
                continue;
            }
            this.skip(BLOCK);
            // The target grows by exactly one block each pass and the wait is measured against it,
            // so oversleeping once shortens the next wait instead of drifting. At 22050 Hz a block
            // is 11609977 ns; the max keeps a zero rate from dividing by zero.
            next += BLOCK * 1000000000L / Math.max(AudioConfig.sampleRate, 1);
            long wait = next - System.nanoTime();
            if (wait > 0) {
                try {
                    Thread.sleep(wait / 1000000L, (int) (wait % 1000000L));
                } catch (InterruptedException e) {
                    // An interrupt ends the thread only on the path without a line.
                    return;
                }
            }
        }
    }
}
