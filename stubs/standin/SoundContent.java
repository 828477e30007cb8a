package standin;

import java.io.ByteArrayOutputStream;
import java.io.DataOutputStream;
import java.io.IOException;

/**
 * Stand-in music content: the patch that the title song (Content.song) plays its notes with, the
 * tone that patch names, and the two frames of the title screen's mute button. All of it is
 * generated placeholder sound and art.
 *
 * Music patch (archive 15, group = the MIDI program, one file), the whole 128 notes alike:
 * [0][0] no exclusive class (one run, value + 1 = 0); [0][0] one run of pan (value + 16) * 4 =
 * 64, centre; [0] one envelope set, then its [0] attack points and [1] release point; [0] volume
 * curve points; [0] pan curve points; [0] one sample run; 128 low bytes then 128 high bytes of
 * the root note in 1/256 semitones, each delta-coded (the first byte is the value, the others 0);
 * the sample descriptor as a var int, (id << 2 | loop << 1 | kind) + 1, kind 0 = sound effect in
 * archive 4 (kind 1 would be a Vorbis sample in 14); [volume - 1 u8 = 63]; [patch volume - 1 u8
 * = 127]; [release end - 1 u8]; [0] no decay; [0] release at the base rate; [0] no vibrato.
 * Tone (archive 4, group TONE), in the sound effect layout: [1 tone][2 sine][pitch u16][pitch
 * u16][volume u8][start ms u16 = 0][length ms u16][loop start u16 = 0][loop end u16 = 0], the
 * loop covering the whole tone; its length holds whole periods so that the loop is seamless.
 */
public class SoundContent {

    static final int PROGRAM = 0;
    static final int TONE = 1;
    static final int PITCH = 450;
    static final int LENGTH = 100;

    static void build(Archives archives) throws IOException {
        archives.put(15, PROGRAM, null, patch());
        archives.put(4, TONE, null, tone());
    }

    static byte[] patch() throws IOException {
        ByteArrayOutputStream bytes = new ByteArrayOutputStream();
        DataOutputStream out = new DataOutputStream(bytes);
        out.write(new byte[] {0, 0, 0, 0, 0, 0, 1, 0, 0, 0});
        int root = (int) Math.round(256 * (69 + 12 * Math.log(PITCH / 440.0) / Math.log(2)));
        byte[] low = new byte[128];
        byte[] high = new byte[128];
        low[0] = (byte) root;
        high[0] = (byte) (root >> 8);
        out.write(low);
        out.write(high);
        out.writeByte((TONE << 2 | 2) + 1);
        out.writeByte(63);
        out.writeByte(127);
        out.writeByte(9);
        out.write(new byte[] {0, 0, 0});
        return bytes.toByteArray();
    }

    static byte[] tone() throws IOException {
        ByteArrayOutputStream bytes = new ByteArrayOutputStream();
        DataOutputStream out = new DataOutputStream(bytes);
        out.writeByte(1);
        out.writeByte(2);
        out.writeShort(PITCH);
        out.writeShort(PITCH);
        out.writeByte(160);
        out.writeShort(0);
        out.writeShort(LENGTH);
        out.writeShort(0);
        out.writeShort(0);
        return bytes.toByteArray();
    }

    /**
     * The mute button's frames, music on then off: a filled square, and its outline.
     */
    static byte[] mute() throws IOException {
        int size = 32;
        byte[] on = new byte[size * size];
        byte[] off = new byte[size * size];
        for (int i = 0; i < on.length; i++) {
            int x = i % size;
            int y = i / size;
            on[i] = 1;
            off[i] = (byte) (x < 2 || y < 2 || x >= size - 2 || y >= size - 2 ? 1 : 0);
        }
        int[] box = {0, 0, size, size};
        return Content.sprites(size, size, 0x808080, new int[][] {box, box}, new byte[][] {on, off});
    }
}
