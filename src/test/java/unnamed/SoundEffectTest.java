/*
 * Builds sound effects from raw bytes and checks how they render to a Sample: rate, length,
 * leading silence and loop points. It then follows the queue path, where ResultTask.queueSound
 * adds an effect, updateSpotAnims starts it in the mixer or drops it by distance, and the next
 * update removes it.
 */
package unnamed;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertNotEquals;
import static org.junit.jupiter.api.Assertions.assertNull;
import static org.junit.jupiter.api.Assertions.assertTrue;

import org.junit.jupiter.api.Test;

class SoundEffectTest {

    /** One tone, then the loop start and end in milliseconds. */
    static SoundEffect effect(int waveform, int pitch, int volume, int start, int length, int loopStart, int loopEnd) {
        // The helper's arguments are laid out as one tone count, then the waveform, the pitch
        // twice as 16-bit values, the volume, 16-bit start and length, and the 16-bit loop start
        // and end.
        byte[] data = {1, (byte) waveform, (byte) (pitch >> 8), (byte) pitch, (byte) (pitch >> 8), (byte) pitch,
            (byte) volume, (byte) (start >> 8), (byte) start, (byte) (length >> 8), (byte) length,
            (byte) (loopStart >> 8), (byte) loopStart, (byte) (loopEnd >> 8), (byte) loopEnd};
        return new SoundEffect(new PacketBuffer(data));
    }

    @Test
    void rendersTonesAfterTheirLeadingSilence() {
        SoundEffect effect = effect(1, 1000, 255, 40, 100, 0, 0);
        assertEquals(2, effect.getDelay());
        Sample sample = effect.toRawSound();
        assertEquals(22050, sample.rate);
        // 100 ms at 22050 Hz is 2205 samples, so the 40 ms start adds nothing to the data.
        assertEquals(2205, sample.data.length);
        int high = 0;
        for (byte value : sample.data) {
            // Waveform 1 at volume 255 gives only +127 or -127, a square wave.
            assertTrue(value == 127 || value == -127);
            high += value > 0 ? 1 : 0;
        }
        // About half of the samples are high, give or take 30.
        assertEquals(2205 / 2, high, 30);
    }

    @Test
    void loopPointsFollowTheLeadingSilence() {
        Sample looped = effect(2, 500, 128, 20, 200, 70, 120).toRawSound();
        // The loop points move back by the 20 ms lead: 70 - 20 = 50 ms and 120 - 20 = 100 ms.
        assertEquals(50 * 22050 / 1000, looped.loopStart);
        assertEquals(100 * 22050 / 1000, looped.loopEnd);
        Sample whole = effect(2, 500, 128, 20, 200, 0, 0).toRawSound();
        // With loop points of 0 the loop spans all of the data.
        assertEquals(0, whole.loopStart);
        assertEquals(whole.data.length, whole.loopEnd);
    }

    /** Sound effect 2 is a square tone of 100 ms at full volume. */
    static void queueOneTone(int location) {
        AudioSettings.channels = 1;
        AudioConfig.sampleRate = 22050;
        SoundFxIndex.soundEffects = new ResourceLoader3(null, null, 4, false, false, false, false);
        SoundFxIndex.soundEffects.decodeIndex(IndexedArchiveTest.index(), 0);
        byte[] tone = {1, 1, 0x01, (byte) 0xb8, 0x01, (byte) 0xb8, (byte) 255, 0, 0, 0, 100, 0, 0, 0, 0};
        SoundFxIndex.soundEffects.groupObjects[2] = CompressionTest.container(0, tone, 0);
        ParamDefinition.sharedCache = new Canvas2();
        MusicListener.mixer = new BufferPool();
        SceneUpdater.sceneState = new Resampler(22050, 22050);
        client.soundEffectCount = 0;
        client.musicPending = false;
        ResultTask.queueSound(2, 1, 0, 0);
        // The location is stored in slot 0 after queueing, and it is read on the next update.
        client.soundEffectLocations[0] = location;
    }

    @Test
    void queuedSoundPlaysThroughTheMixerThenLeavesTheQueue() {
        queueOneTone(0);
        AnimationFrames.updateSpotAnims(0);
        int[] buffer = new int[100];
        MusicListener.mixer.renderSamples(buffer, 0, 100);
        // full volume 127 of 256 on the square wave's +127 half
        assertEquals(127 * (127 << 6) >> 6, buffer[10], 127);
        // The effect stays queued after the update that started it and is removed by the following
        // one.
        assertEquals(1, client.soundEffectCount);
        AnimationFrames.updateSpotAnims(0);
        assertEquals(0, client.soundEffectCount);
    }

    @Test
    void soundOutOfRangeOfThePlayerIsDropped() {
        Player player = new Player();
        // This is tile (10, 10) in fine units: 128 per tile plus 64 for the centre.
        player.fineX = 10 * 128 + 64;
        player.fineY = 10 * 128 + 64;
        LocalPlayerHolder.localPlayer = player;
        // three tiles away with a range of two tiles
        queueOneTone(13 << 16 | 10 << 8 | 2);
        AnimationFrames.updateSpotAnims(0);
        // The dropped sound never reached the mixer.
        assertNull(MusicListener.mixer.getRenderer());
        // Tile (12, 10) with a range of 3 is within reach, so this one plays.
        queueOneTone(12 << 16 | 10 << 8 | 3);
        AnimationFrames.updateSpotAnims(0);
        int[] buffer = new int[100];
        MusicListener.mixer.renderSamples(buffer, 0, 100);
        assertNotEquals(0, buffer[10]);
    }
}
