/*
 * Mixes synthesizer voices into an audio buffer: first the fading streams through rateScale, then
 * each live voice. The voices list is walked with its own cursor, and each voice is played step by
 * step until the block is covered.
 */
package unnamed;

/**
 * Renders the voices of a MidiSynthesizer. Each voice plays in steps of voice.timer frames, and
 * the synthesizer updates its rate, volume and pan between steps. Streams fading out after
 * their voice ended play on in rateScale.
 */
public class MixerStream extends AudioSource {

    static Widget defaultNode;
    final MidiSynthesizer synth;
    final EntityQueue voices = new EntityQueue();
    final BufferPool rateScale = new BufferPool();

    MixerStream(MidiSynthesizer synth) {
        this.synth = synth;
    }

    @Override
    protected AudioSource getRenderer() {
        return this.rateScale;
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
        // rateScale renders before the voices, over the same range of the buffer.
        this.rateScale.renderSamples(buffer, offset, length);
        this.renderVoices(buffer, offset, length);
    }

    @Override
    protected void skipSamples(int length) {
        this.rateScale.skipSamples(length);
        // A null buffer makes renderVoices skip the voices' frames, which keeps their timers in
        // step.
        this.renderVoices(null, 0, length);
    }

    /**
     * A null buffer skips the frames instead of mixing them.
     */
    void renderVoices(int[] buffer, int offset, int length) {
        for (Node node = this.voices.nextFromHead(); node != null; node = this.voices.nextFromCursor()) {
            ScriptRunner voice = (ScriptRunner) node;
            // Voices that the synthesizer reports finished are passed over.
            if (this.synth.isVoiceFinished(voice, (byte) 0)) {
                continue;
            }
            int start = offset;
            int left = length;
            while (true) {
                // Plays up to the rest of the current step. Timer 30 with 100 frames left plays
                // 30, then calls renderVoice for the other 70. Timer 50 with 20 left plays 20 and
                // stops with timer 30.
                int frames = Math.min(voice.timer, left);
                if (buffer != null) {
                    voice.listener.renderSamples(buffer, start, frames);
                } else {
                    voice.listener.skipSamples(frames);
                }
                voice.timer -= frames;
                start += frames;
                left -= frames;
                // A true result from renderVoice ends this voice's work for the block; false loops
                // to play the next step.
                if (voice.timer > 0 || this.synth.renderVoice(voice, buffer, start, left, (byte) 0)) {
                    break;
                }
            }
        }
    }
}
