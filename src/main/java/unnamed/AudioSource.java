/*
 * A node in the audio graph that renders or skips frames on request and exposes its child streams
 * for traversal.
 */
package unnamed;

/**
 * A stream of PCM frames that a player or a mixer pulls. Frames are mixed into an int buffer,
 * interleaved left and right when AudioSettings.channels is 2, in 16-bit units; offsets and
 * lengths count frames. A stream whose active flag is cleared is dropped by its mixer.
 */
public abstract class AudioSource extends Node {

    /**
     * Cleared to have the mixer drop this stream.
     */
    boolean active = true;
    Sample link;

    /**
     * The first stream this one mixes in, or null.
     */
    protected abstract AudioSource getRenderer();

    /**
     * The stream after the one last returned by getRenderer or getSource, or null.
     */
    protected abstract AudioSource getSource();

    protected abstract void renderSamples(int[] buffer, int offset, int length);

    protected abstract void skipSamples(int length);

    protected abstract int getPendingSamples();

    /**
     * True for any channel count above 1.
     */
    static boolean isStereo() {
        return AudioSettings.channels > 1;
    }
}
