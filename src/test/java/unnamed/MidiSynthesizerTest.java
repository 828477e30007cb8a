/*
 * Drives MidiSynthesizer with small standard MIDI files built in memory and a hand-made patch. It
 * checks how long a sequence plays in frames, the effect of tempo changes and looping, the
 * instrument table an InstrumentBank builds from its events, rendered sample values, and the fade
 * that ResourceLoader2.pollLoad applies. Audio settings are shared statics, so setUp fixes mono
 * output at 22050 frames a second before each new synthesizer, and every frame count below assumes
 * that rate.
 */
package unnamed;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertNull;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.io.ByteArrayOutputStream;
import org.junit.jupiter.api.BeforeEach;
import org.junit.jupiter.api.Test;

class MidiSynthesizerTest {

    /** A format 0 MIDI file of one track at the given ticks per beat. */
    static byte[] midi(int division, int... events) {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        // Header chunk: length 6, format 0, one track, then the division as a big-endian 16-bit
        // value.
        out.writeBytes(new byte[] {'M', 'T', 'h', 'd', 0, 0, 0, 6, 0, 0, 0, 1, (byte) (division >> 8), (byte) division});
        // The track length field only carries the low 16 bits of the event count, and out.write
        // keeps only the low byte of each int.
        out.writeBytes(new byte[] {'M', 'T', 'r', 'k', 0, 0, (byte) (events.length >> 8), (byte) events.length});
        for (int b : events) {
            out.write(b);
        }
        return out.toByteArray();
    }

    /** One beat: note 60 on at tick 0, off at tick 96, then the end of the track. */
    static final int[] ONE_BEAT = {0, 0x90, 60, 100, 96, 0x80, 60, 0, 0, 0xff, 0x2f, 0};

    /**
     * A patch whose every note plays sample 0 untransposed at note 60, volume 64 of 64, centre
     * pan, patch volume 128, in no group and without envelopes.
     */
    static byte[] patch() {
        byte[] data = new byte[10 + 256 + 5];
        data[10 + 128] = 0x3c;
        int tail = 10 + 256;
        data[tail] = 1;
        data[tail + 1] = 63;
        data[tail + 2] = 127;
        return data;
    }

    MidiSynthesizer synth;

    @BeforeEach
    void setUp() {
        // These statics outlive each test, so they are set here before the synthesizer is built
        // and reads them.
        AudioSettings.channels = 1;
        AudioConfig.sampleRate = 22050;
        synth = new MidiSynthesizer();
    }

    @Test
    void sequenceStopsAfterItsLastEvent() {
        // 96 ticks at the default 500000 microseconds per beat last 11025 frames
        synth.startSequence(new InstrumentBank(midi(96, ONE_BEAT)), false, 0);
        // 11000 frames is just under the 11025 the note lasts, so the sequence is still running.
        synth.skipSamples(11000);
        assertTrue(synth.isPlaying((byte) 0));
        // The extra 100 frames pass the end-of-track event at tick 96.
        synth.skipSamples(100);
        assertFalse(synth.isPlaying((byte) 0));
    }

    @Test
    void tempoEventShortensTheBeat() {
        // The first event is a standard tempo meta event of 0x03d090 = 250000 microseconds per
        // beat, so 96 ticks now take 0.25 s, or 5512.5 frames: the sequence is still playing at
        // 5500 and stopped by 5520.
        int[] events = {0, 0xff, 0x51, 3, 0x03, 0xd0, 0x90, 0, 0x90, 60, 100, 96, 0x80, 60, 0, 0, 0xff, 0x2f, 0};
        synth.startSequence(new InstrumentBank(midi(96, events)), false, 0);
        synth.skipSamples(5500);
        assertTrue(synth.isPlaying((byte) 0));
        synth.skipSamples(20);
        assertFalse(synth.isPlaying((byte) 0));
    }

    @Test
    void loopingSequenceStartsAgain() {
        synth.startSequence(new InstrumentBank(midi(96, ONE_BEAT)), true, 0);
        // 30000 frames is well past the 11025 of one pass, so the sequence is still playing only
        // because looping restarts it.
        synth.skipSamples(30000);
        assertTrue(synth.isPlaying((byte) 0));
    }

    @Test
    void instrumentTableListsEachPatchWithItsNotes() {
        // Channel 0 takes program 5. Channel 1 sets controller 0 to 1 before program 2, which keys
        // its patch as 16384 + 2. Status 0x99 is a note on channel 9, which the table keys as 128.
        int[] events = {0, 0xc0, 5, 0, 0x90, 60, 100, 0, 0xb1, 0, 1, 0, 0xc1, 2, 0, 0x91, 64, 100,
            0, 0x99, 36, 100, 0, 0x90, 61, 0, 0, 0xff, 0x2f, 0};
        InstrumentBank bank = new InstrumentBank(midi(96, events));
        bank.buildInstrumentTable();
        NoteEvent piano = (NoteEvent) bank.patchTable.find(5);
        assertEquals(1, piano.extra[60]);
        // a note-on at velocity 0 is a note-off, so note 61 is not listed
        assertEquals(0, piano.extra[61]);
        assertEquals(1, ((NoteEvent) bank.patchTable.find(16384 + 2)).extra[64]);
        assertEquals(1, ((NoteEvent) bank.patchTable.find(128)).extra[36]);
        // Once cleared, the table is gone, so patchTable can only be searched again after another
        // buildInstrumentTable.
        bank.clearTable();
        assertNull(bank.patchTable);
    }

    @Test
    void noteOnPlaysThePatchSample() {
        byte[] frames = new byte[100];
        java.util.Arrays.fill(frames, (byte) 64);
        // The sample goes into the shared Input.samples cache under key 0, so loadFrames can
        // resolve the patch's sample without an archive.
        Input.samples.insert(new Sample(22050, frames, 0, 100, false), 0L);
        FrameSet patch = new FrameSet(patch());
        assertTrue(patch.loadFrames(new Input(null, null), null, null, 0));
        // The patch is cached under key 0, which is the program channel 0 uses when no program
        // change is sent.
        synth.patchCache.insert(patch, 0L);
        synth.startSequence(new InstrumentBank(midi(96, ONE_BEAT)), false, 0);
        int[] buffer = new int[200];
        synth.renderSamples(buffer, 0, 200);
        // volume 24410 from the default channel volume and expression, velocity 100 and the
        // patch levels; sample value 64 gives 64 * 24410 >> 6
        assertEquals(24410, buffer[0]);
        assertEquals(24410, buffer[99]);
        // The sample is 100 frames long and does not loop, so frame 150 is silent even though the
        // note is held for 11025 frames.
        assertEquals(0, buffer[150]);
    }

    @Test
    void musicFadeLowersTheGainThenStops() {
        // pollLoad reaches the synthesizer through this shared static, so it must point at this
        // test's instance.
        ShapeFlag.sharedCache = synth;
        synth.startSequence(new InstrumentBank(midi(96, ONE_BEAT)), false, 0);
        LoadQueue.next = null;
        ClientGlobals.frameTick = 1;
        ClientGlobals.clickCount = 100;
        ResourceLoader2.pollLoad((byte) 0);
        // Full gain is 256 and each poll lowers it by clickCount, so 256 - 100 = 156 here. Two
        // more polls bring it to 0 and not below.
        assertEquals(156, synth.getGain(0));
        ResourceLoader2.pollLoad((byte) 0);
        ResourceLoader2.pollLoad((byte) 0);
        assertEquals(0, synth.getGain(0));
        // frameTick stays 1 on the poll that reaches silence; only the following poll stops the
        // sequence and clears frameTick.
        assertEquals(1, ClientGlobals.frameTick);
        ResourceLoader2.pollLoad((byte) 0);
        assertEquals(0, ClientGlobals.frameTick);
    }
}
