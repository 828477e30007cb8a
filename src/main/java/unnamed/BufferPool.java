/*
 * Mixes streams by walking its shared queue from head to cursor. Each render or skip pass forwards
 * the call to every active stream, then unlinks any stream that is inactive afterwards, so a
 * finished stream drops out on the pass where it ends. Every queue access is synchronized on the
 * pool, so add can be called from another thread while the audio thread renders.
 */
package unnamed;

/**
 * Mixes any number of streams into one. A stream stays until it is no longer active.
 */
public class BufferPool extends AudioSource {

    final EntityQueue streams = new EntityQueue();

    synchronized void add(AudioSource stream) {
        this.streams.addLast(stream);
    }

    /**
     * Hands out the head of the stream queue, and getSource the following entries, so callers can
     * walk the same list the mixer renders.
     */
    @Override
    protected synchronized AudioSource getRenderer() {
        return (AudioSource) this.streams.nextFromHead();
    }

    @Override
    protected synchronized AudioSource getSource() {
        return (AudioSource) this.streams.nextFromCursor();
    }

    @Override
    protected int getPendingSamples() {
        // Has no samples of its own; all output comes from the streams.
        return 0;
    }

    @Override
    protected synchronized void renderSamples(int[] buffer, int offset, int length) {
        for (Node node = this.streams.nextFromHead(); node != null; node = this.streams.nextFromCursor()) {
            AudioSource stream = (AudioSource) node;
            if (stream.active) {
                stream.renderSamples(buffer, offset, length);
            }
            // Checked again after rendering, so a stream that ended during this very call is
            // removed now rather than on the next pass.
            if (!stream.active) {
                stream.unlink();
            }
        }
    }

    @Override
    protected synchronized void skipSamples(int length) {
        for (Node node = this.streams.nextFromHead(); node != null; node = this.streams.nextFromCursor()) {
            AudioSource stream = (AudioSource) node;
            if (stream.active) {
                stream.skipSamples(length);
            }
            // Same removal rule as in rendering, so skipping ahead also drops streams that finish.
            if (!stream.active) {
                stream.unlink();
            }
        }
    }
}
