/*
 * Checks how a SampleStream turns a Sample into mixed output: the volume split by pan, playback
 * rate and interpolation, loop counting, reversible loops, fading, and removal from the BufferPool
 * mixer. setUp fixes stereo output at 22050 Hz because every stream reads these statics.
 */
package unnamed;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertNull;
import static org.junit.jupiter.api.Assertions.assertSame;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.util.Arrays;
import org.junit.jupiter.api.BeforeEach;
import org.junit.jupiter.api.Test;

class SampleStreamTest {

    static Sample flat(int value, int length) {
        byte[] data = new byte[length];
        Arrays.fill(data, (byte) value);
        return new Sample(22050, data, 0, length, false);
    }

    @BeforeEach
    void setUp() {
        AudioSettings.channels = 2;
        AudioConfig.sampleRate = 22050;
    }

    @Test
    void panSplitsTheVolumeBetweenChannels() {
        int[] buffer = new int[4];
        // Pan 0 puts all of 16384 on the first channel. The offset counts frames, so the second
        // call writes buffer[2] and buffer[3], where pan 8192 splits the volume 8192 and 8192.
        SampleStream.create(flat(64, 10), 256, 16384, 0).renderSamples(buffer, 0, 1);
        SampleStream.create(flat(64, 10), 256, 16384, 8192).renderSamples(buffer, 1, 1);
        assertEquals(16384, buffer[0]);
        assertEquals(0, buffer[1]);
        assertEquals(8192, buffer[2]);
        assertEquals(8192, buffer[3]);
    }

    @Test
    void halfRateInterpolatesBetweenFrames() {
        Sample sample = new Sample(22050, new byte[] {0, 64, 64}, 0, 3, false);
        AudioSettings.channels = 1;
        int[] buffer = new int[3];
        // Rate 128 is half of 256, so each output frame moves half a source frame: 0, then halfway
        // between 0 and 64, which is 32, then 64.
        SampleStream.create(sample, 128, 64, 8192).renderSamples(buffer, 0, 3);
        assertEquals(0, buffer[0]);
        assertEquals(32, buffer[1]);
        assertEquals(64, buffer[2]);
    }

    @Test
    void percentRateFollowsTheSampleRate() {
        Sample sample = new Sample(11025, new byte[8], 0, 8, false);
        // 100 percent of an 11025 Hz sample played at 22050 Hz gives a rate of 256 * 11025 / 22050
        // = 128.
        assertEquals(128, SampleStream.create(sample, 100, 100).rate);
        // volume 256 is full scale, and the centre pan gives each channel half of it
        assertEquals(8192, SampleStream.create(sample, 100, 256).left >> 8);
    }

    @Test
    void loopCountRepeatsTheLoopThenEnds() {
        SampleStream stream = SampleStream.create(flat(1, 4), 256, 16384, 8192);
        stream.setLoopCount(1);
        // A 4-frame sample looped once plays 8 frames, so it is still running after 7 and ends on
        // the eighth.
        stream.skipSamples(7);
        assertFalse(stream.isFinished());
        stream.skipSamples(1);
        assertTrue(stream.isFinished());
    }

    @Test
    void reversibleLoopBouncesBetweenItsEnds() {
        // The loop runs from frame 2 to frame 6 and is reversible; position is kept in 1/256 frame
        // units, as the 2 << 8 bound shows.
        Sample sample = new Sample(22050, new byte[8], 2, 6, true);
        SampleStream stream = SampleStream.create(sample, 256, 16384, 8192);
        stream.setLoopCount(-1);
        // Six frames take the stream to the loop end at 6, where it turns round.
        stream.skipSamples(6);
        assertTrue(stream.reversed);
        stream.skipSamples(4);
        assertFalse(stream.reversed);
        // After bouncing off 2 it plays forward again and stays inside the loop.
        assertTrue(stream.position >= 2 << 8 && stream.position < 6 << 8);
    }

    @Test
    void fadedStreamEndsAndLeavesTheMixer() {
        BufferPool pool = new BufferPool();
        SampleStream stream = SampleStream.create(flat(64, 100), 256, 16384, 8192);
        stream.setLoopCount(-1);
        pool.add(stream);
        stream.setVolume(10);
        // isDone is true right after setVolume, and after rendering it is false once the stream
        // has finished.
        assertTrue(stream.isDone());
        int[] buffer = new int[40];
        pool.renderSamples(buffer, 0, 20);
        // The output falls across the 20 frames, and the finished stream leaves the pool, so
        // getRenderer returns null.
        assertTrue(buffer[0] > buffer[16]);
        assertTrue(stream.isFinished());
        assertFalse(stream.isDone());
        assertNull(pool.getRenderer());
    }

    @Test
    void clearingAStreamTreeStopsItsStreams() {
        BufferPool pool = new BufferPool();
        SampleStream stream = SampleStream.create(flat(64, 100), 256, 16384, 8192);
        pool.add(stream);
        assertSame(stream, pool.getRenderer());
        ItemList.clearNodes(pool, (byte) 0);
        assertTrue(stream.isFinished());
        // A link count of 0 shows the stream was unlinked from the pool.
        assertEquals(0, stream.link.count);
    }
}
