/*
 * Exercises MusicPlayer's song-change cycle. ClientActions.playSong and TextDocument.stopMusic
 * queue a request, and each MusicPlayer.update fades the playing song's gain, then stops it and
 * loads, waits for or drops the next song. ClientGlobals.frameTick stays non-zero while that work
 * is in progress. setUp resets every static the player reads, wires patch and sound archives into
 * the synthesizer through TileCell.configure, and starts a looping song, so each test begins
 * mid-song at full gain.
 */
package unnamed;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertNotEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;

import org.junit.jupiter.api.BeforeEach;
import org.junit.jupiter.api.Test;

class MusicPlayerTest {

    MidiSynthesizer synth;

    /** Runs update until the player is idle again; returns how many cycles that took. */
    static int cyclesUntilIdle() {
        // update always runs at least once, and the 1000-cycle cap ends the loop if the player
        // never goes idle, so a hang shows up as a count of 1000.
        int cycles = 0;
        do {
            MusicPlayer.update(0);
            cycles++;
        } while (ClientGlobals.frameTick != 0 && cycles < 1000);
        return cycles;
    }

    @BeforeEach
    void setUp() {
        AudioSettings.channels = 1;
        AudioConfig.sampleRate = 22050;
        CacheSoundLoader.clearBuffers((byte) 0);
        MusicPlayer.input = null;
        ClientGlobals.frameTick = 0;
        ClientGlobals.musicPlayerStatus = 0;
        ClientGlobals.activeCanvas = null;
        LoadQueue.next = null;
        synth = new MidiSynthesizer();
        // every note of patch 2 plays sound effect 2, a full-volume square tone of 100 ms
        byte[] patch = MidiSynthesizerTest.patch();
        patch[10 + 256] = 9;
        byte[] tone = {1, 1, 0x01, (byte) 0xb8, 0x01, (byte) 0xb8, (byte) 255, 0, 0, 0, 100, 0, 0, 0, 0};
        TileCell.configure(WorldMapTest.archive(patch), null, WorldMapTest.archive(tone), synth, 0);
        // the song playing now loops, at full gain
        synth.startSequence(new InstrumentBank(MidiSynthesizerTest.midi(96, MidiSynthesizerTest.ONE_BEAT)), true, 0);
    }

    @Test
    void playSongFadesTheOldSongOutThenStartsTheNewOne() {
        int[] song = {0, 0xc0, 2, 0, 0x90, 60, 100, 96, 0x80, 60, 0, 0, 0xff, 0x2f, 0};
        ClientActions.playSong(WorldMapTest.archive(MidiSynthesizerTest.midi(96, song)), 2, 0, 200, false, (byte) 0);
        assertTrue(MusicPlayer.isBusy(0));
        // The first update takes the request, so isBusy turns false while frameTick still marks
        // the fade as running.
        MusicPlayer.update(0);
        assertFalse(MusicPlayer.isBusy(0));
        // musicMode 2 lowers the gain by 2 a cycle
        assertEquals(254, synth.getGain(0));
        // 127 more cycles to silence, then one that stops the old song and starts the new one
        assertEquals(128, cyclesUntilIdle());
        // The new song starts at the gain of 200 passed to playSong, not at the faded-out level.
        assertEquals(200, synth.getGain(0));
        assertTrue(synth.isPlaying((byte) 0));
        int[] buffer = new int[100];
        synth.renderSamples(buffer, 0, 100);
        // Frame 10 falls inside patch 2's tone, so it is non-zero only if the patch and its sound
        // effect loaded.
        assertNotEquals(0, buffer[10]);
    }

    @Test
    void stopMusicFadesOutAndStartsNothing() {
        TextDocument.stopMusic(64, 0);
        // At 64 a cycle, full gain 256 reaches 0 in four cycles. The fifth cycle stops the song
        // and, with nothing queued, starts nothing.
        assertEquals(5, cyclesUntilIdle());
        assertFalse(synth.isPlaying((byte) 0));
        assertEquals(null, LoadQueue.next);
    }

    @Test
    void songWaitsForItsPatchSamples() {
        IndexedArchive effects = new IndexedArchive(false, false) {
        };
        effects.decodeIndex(IndexedArchiveTest.index(), 0);
        // Replacing the effects archive with one decoded only from an index leaves the patch
        // without its sound, so the player keeps waiting with frameTick 2 instead of starting the
        // song.
        TileCell.configure(ClientGlobals.secondaryLayer, null, effects, synth, 0);
        int[] song = {0, 0xc0, 2, 0, 0x90, 60, 100, 96, 0x80, 60, 0, 0, 0xff, 0x2f, 0};
        ClientActions.playSong(WorldMapTest.archive(MidiSynthesizerTest.midi(96, song)), 2, 0, 200, false, (byte) 0);
        // Following the 2-a-cycle fade seen above, a musicMode of 256 removes the whole gain in
        // one cycle, so the four updates go to fading, stopping and then waiting.
        ClientGlobals.musicMode = 256;
        for (int i = 0; i < 4; i++) {
            MusicPlayer.update(0);
        }
        assertEquals(2, ClientGlobals.frameTick);
        assertFalse(synth.isPlaying((byte) 0));
    }

    @Test
    void songThatIsNotMidiIsDropped() {
        ClientActions.playSong(WorldMapTest.archive(new byte[] {1, 2, 3}), 2, 0, 200, false, (byte) 0);
        ClientGlobals.musicMode = 256;
        // One cycle fades to silence; the next finds the bytes are not a MIDI file and drops the
        // request, leaving nothing playing.
        assertEquals(2, cyclesUntilIdle());
        assertFalse(synth.isPlaying((byte) 0));
        assertEquals(null, ClientGlobals.activeCanvas);
    }
}
