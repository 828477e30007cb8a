package unnamed;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;

import org.junit.jupiter.api.Test;

class SoundEffectTest {

    /** One tone, then the loop start and end in milliseconds. */
    static SoundEffect effect(int waveform, int pitch, int volume, int start, int length, int loopStart, int loopEnd) {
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
        assertEquals(2205, sample.data.length);
        int high = 0;
        for (byte value : sample.data) {
            assertTrue(value == 127 || value == -127);
            high += value > 0 ? 1 : 0;
        }
        assertEquals(2205 / 2, high, 30);
    }

    @Test
    void loopPointsFollowTheLeadingSilence() {
        Sample looped = effect(2, 500, 128, 20, 200, 70, 120).toRawSound();
        assertEquals(50 * 22050 / 1000, looped.loopStart);
        assertEquals(100 * 22050 / 1000, looped.loopEnd);
        Sample whole = effect(2, 500, 128, 20, 200, 0, 0).toRawSound();
        assertEquals(0, whole.loopStart);
        assertEquals(whole.data.length, whole.loopEnd);
    }
}
