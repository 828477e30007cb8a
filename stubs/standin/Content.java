/*
 * build opens the archives first, then numbers the sprite groups of archive 8 with one running
 * counter. That counter also gives the ids written into the interface list and into the texture
 * definition. With the arrays as they stand, the title sprites take 0 to 11, the fonts 12 to 14,
 * the interface sprites 15 to 25, the hint arrow 26 and the texture 27. Every image is built as
 * palette indices 0 and 1 and passed through sprites, which lays out the sprite file. Glyphs are
 * drawn with AWT in a square twice the point size and cropped to their ink.
 */
package standin;

import java.awt.Color;
import java.awt.Font;
import java.awt.FontMetrics;
import java.awt.GradientPaint;
import java.awt.Graphics2D;
import java.awt.RenderingHints;
import java.awt.image.BufferedImage;
import java.io.ByteArrayOutputStream;
import java.io.DataOutputStream;
import java.io.IOException;
import java.util.Arrays;
import javax.imageio.ImageIO;
import javax.sound.midi.InvalidMidiDataException;
import javax.sound.midi.MidiEvent;
import javax.sound.midi.MidiSystem;
import javax.sound.midi.Sequence;
import javax.sound.midi.ShortMessage;
import javax.sound.midi.Track;

/**
 * Placeholder content that loading reads: sprites and font glyphs (archive 8), music (6, and
 * through SoundContent its patch in 15 and tone in 4), the texture (9), the title image and the
 * chat huffman table (10), font metrics (13) and the sprite groups of the interface (17). It
 * opens every archive loading asks for (0 to 21 but 16): those nothing is put into are served
 * with no groups.
 *
 * Sprite file: per sprite [0 = row order][width * height palette indices]; the palette from
 * index 1 (index 0 is transparent), RGB u24 each; [full width u16][full height u16][palette
 * size - 1 u8]; x offsets, y offsets, widths and heights (u16, one per sprite each); [sprite
 * count u16].
 * Font: a sprite file of 256 glyphs (index 1 is ink) under the font's name in 8, and in 13 its
 * metrics: 256 advance widths (u8) then the ascent (u8); a glyph's y offset counts from the top
 * of the ascent.
 * Texture definition (9, group 0, file = texture id): [u16 0][tiled u8][frame count u8][frame
 * sprite group u16][frame colour int32][transform u8][scale u8].
 * The hint sprites: head icons (group "headicons_hint") 0 for an NPC or a tile and 1 for a
 * player, each 24 x 24 and pointing down, and the minimap's arrow "hint_arrow", 30 x 30 and pointing up from its
 * middle to 10 pixels above, which the client turns about (15, 15). The compass points up.
 * Interface sprite groups (17, group 3): [2], the sprite group ids of compass, map edge, map
 * scenes, pk head icons, prayer head icons, hint head icons, map markers, crosses, map dots,
 * scroll bars and mod icons (u16 each), [0].
 */
public class Content {

    static final String[] TITLE_SPRITES = {"logo", "titlebox", "titlebutton", "titlebutton_large", "play_now_text", "titlebutton_wide42,1",
        "runes", "title_mute", "options_radio_buttons,0", "options_radio_buttons,4", "options_radio_buttons,2", "options_radio_buttons,6"};
    static final String[] INTERFACE_SPRITES = {"compass", "mapedge", "mapscene", "headicons_pk", "headicons_prayer", "headicons_hint",
        "mapmarker", "cross", "mapdots", "scrollbar", "mod_icons"};

    static void build(Archives archives) throws IOException {
        for (int archive = 0; archive <= 21; archive++) {
            if (archive != 16) {
                archives.open(archive);
            }
        }
        int group = 0;
        for (String name : TITLE_SPRITES) {
            archives.put(8, group++, name, name.equals("title_mute") ? SoundContent.mute()
                : name.equals("titlebox") ? sprite(360, 200, 0x303840)
                : name.equals("titlebutton") ? sprite(147, 41, 0x506070)
                : name.equals("titlebutton_large") ? sprite(200, 40, 0x506070) : sprite(1, 1, 0x808080));
        }
        font(archives, group++, 0, "small_font", new Font(Font.SANS_SERIF, Font.PLAIN, 11));
        font(archives, group++, 1, "medium_font", new Font(Font.SANS_SERIF, Font.PLAIN, 13));
        font(archives, group++, 2, "bold_font", new Font(Font.SANS_SERIF, Font.BOLD, 12));
        ByteArrayOutputStream ids = new ByteArrayOutputStream();
        DataOutputStream config = new DataOutputStream(ids);
        config.writeByte(2);
        for (String name : INTERFACE_SPRITES) {
            config.writeShort(group);
            archives.put(8, group++, name, name.equals("mapdots") ? sprite(3, 3, 0xffffff) : name.equals("mapmarker") ? sprite(5, 5, 0xffff00)
                : name.equals("headicons_hint") ? hintIcons() : name.equals("compass") ? compass()
                : name.equals("scrollbar") ? scrollArrows() : sprite(1, 1, 0x808080));
        }
        archives.put(8, group++, "hint_arrow", arrow());
        config.writeByte(0);
        archives.put(17, 3, null, ids.toByteArray());
        archives.put(8, group, "texture", sprite(64, 64, 0x6b5a3c));
        ByteArrayOutputStream texture = new ByteArrayOutputStream();
        DataOutputStream definition = new DataOutputStream(texture);
        definition.writeShort(0);
        definition.writeByte(0);
        definition.writeByte(1);
        definition.writeShort(group);
        definition.writeInt(0);
        definition.writeByte(0);
        definition.writeByte(0);
        archives.put(9, 0, null, texture.toByteArray());
        archives.put(10, 0, "title.jpg", title());
        byte[] huffman = new byte[256];
        Arrays.fill(huffman, (byte) 8);
        archives.put(10, 1, "huffman", huffman);
        archives.put(6, 0, "scape main", song());
        SoundContent.build(archives);
    }

    /**
     * One sprite of width x height in one colour.
     */
    static byte[] sprite(int width, int height, int colour) throws IOException {
        byte[] pixels = new byte[width * height];
        Arrays.fill(pixels, (byte) 1);
        return sprites(width, height, colour, new int[][] {{0, 0, width, height}}, new byte[][] {pixels});
    }

    /**
     * A sprite file of palette {transparent, colour}; boxes[i] = {x, y, width, height} of sprite i.
     */
    static byte[] sprites(int fullWidth, int fullHeight, int colour, int[][] boxes, byte[][] pixels) throws IOException {
        ByteArrayOutputStream bytes = new ByteArrayOutputStream();
        DataOutputStream out = new DataOutputStream(bytes);
        for (byte[] sprite : pixels) {
            out.writeByte(0);
            out.write(sprite);
        }
        out.writeByte(colour >> 16);
        out.writeShort(colour);
        out.writeShort(fullWidth);
        out.writeShort(fullHeight);
        out.writeByte(1);
        for (int field = 0; field < 4; field++) {
            for (int[] box : boxes) {
                out.writeShort(box[field]);
            }
        }
        out.writeShort(boxes.length);
        return bytes.toByteArray();
    }

    static byte[] hintIcons() throws IOException {
        byte[][] icons = new byte[2][24 * 24];
        for (int i = 0; i < 24 * 24; i++) {
            icons[0][i] = (byte) (Math.abs(i % 24 - 12) <= (23 - i / 24) / 2 ? 1 : 0);
            icons[1][i] = icons[0][i];
        }
        return sprites(24, 24, 0xffff00, new int[][] {{0, 0, 24, 24}, {0, 0, 24, 24}}, icons);
    }

    /**
     * A ring of 33 x 33 with a needle from its middle to its top, where north lies when the
     * client has not turned it.
     */
    static byte[] compass() throws IOException {
        byte[] pixels = new byte[33 * 33];
        for (int i = 0; i < pixels.length; i++) {
            int dx = i % 33 - 16;
            int dy = i / 33 - 16;
            int square = dx * dx + dy * dy;
            pixels[i] = (byte) (square <= 256 && square >= 196 || dy <= 0 && Math.abs(dx) <= (dy + 16) / 5 ? 1 : 0);
        }
        return sprites(33, 33, 0xe0d0a0, new int[][] {{0, 0, 33, 33}}, new byte[][] {pixels});
    }

    /**
     * The scroll bar's arrows, 16 x 16: 0 points up, 1 down.
     */
    static byte[] scrollArrows() throws IOException {
        byte[][] arrows = new byte[2][16 * 16];
        for (int i = 0; i < 16 * 16; i++) {
            int row = i / 16;
            arrows[0][i] = (byte) (row < 2 || row > 13 || row >= 4 && row <= 11 && Math.abs(2 * (i % 16) - 15) <= 2 * (row - 4) + 1 ? 0 : 1);
            arrows[1][(15 - row) * 16 + i % 16] = arrows[0][i];
        }
        return sprites(16, 16, 0x6b5d48, new int[][] {{0, 0, 16, 16}, {0, 0, 16, 16}}, arrows);
    }

    static byte[] arrow() throws IOException {
        byte[] pixels = new byte[30 * 30];
        for (int i = 0; i < pixels.length; i++) {
            pixels[i] = (byte) (i / 30 >= 5 && i / 30 <= 15 && Math.abs(i % 30 - 15) <= (i / 30 - 5) * 2 / 3 ? 1 : 0);
        }
        return sprites(30, 30, 0xffff00, new int[][] {{0, 0, 30, 30}}, new byte[][] {pixels});
    }

    /**
     * Draws the 256 characters of the font, each cut to the box of its ink.
     */
    static void font(Archives archives, int spriteGroup, int metricsGroup, String name, Font font) throws IOException {
        int cell = font.getSize() * 2;
        BufferedImage image = new BufferedImage(cell, cell, BufferedImage.TYPE_INT_RGB);
        Graphics2D graphics = image.createGraphics();
        graphics.setRenderingHint(RenderingHints.KEY_TEXT_ANTIALIASING, RenderingHints.VALUE_TEXT_ANTIALIAS_OFF);
        graphics.setFont(font);
        FontMetrics metrics = graphics.getFontMetrics();
        int ascent = metrics.getAscent();
        byte[] widths = new byte[257];
        widths[256] = (byte) ascent;
        int[][] boxes = new int[256][4];
        byte[][] glyphs = new byte[256][0];
        for (char c = 0; c < 256; c++) {
            if (Character.isISOControl(c) || !font.canDisplay(c)) {
                continue;
            }
            widths[c] = (byte) metrics.charWidth(c);
            graphics.setColor(Color.BLACK);
            graphics.fillRect(0, 0, cell, cell);
            graphics.setColor(Color.WHITE);
            graphics.drawString(String.valueOf(c), 0, ascent);
            int left = cell;
            int top = cell;
            int right = -1;
            int bottom = -1;
            for (int y = 0; y < cell; y++) {
                for (int x = 0; x < cell; x++) {
                    if ((image.getRGB(x, y) & 0xffffff) != 0) {
                        left = Math.min(left, x);
                        right = Math.max(right, x);
                        top = Math.min(top, y);
                        bottom = Math.max(bottom, y);
                    }
                }
            }
            if (right < 0) {
                continue;
            }
            boxes[c] = new int[] {left, top, right - left + 1, bottom - top + 1};
            glyphs[c] = new byte[boxes[c][2] * boxes[c][3]];
            for (int y = top; y <= bottom; y++) {
                for (int x = left; x <= right; x++) {
                    glyphs[c][(y - top) * boxes[c][2] + x - left] = (byte) ((image.getRGB(x, y) & 0xffffff) != 0 ? 1 : 0);
                }
            }
        }
        graphics.dispose();
        archives.put(8, spriteGroup, name, sprites(cell, cell, 0xffffff, boxes, glyphs));
        archives.put(13, metricsGroup, name, widths);
    }

    /**
     * The left half of the title screen, 383 x 503 (the client mirrors it for the right half).
     */
    static byte[] title() throws IOException {
        BufferedImage image = new BufferedImage(383, 503, BufferedImage.TYPE_INT_RGB);
        Graphics2D graphics = image.createGraphics();
        graphics.setPaint(new GradientPaint(0, 0, new Color(0x20, 0x30, 0x40), 0, 503, new Color(8, 8, 8)));
        graphics.fillRect(0, 0, 383, 503);
        graphics.dispose();
        ByteArrayOutputStream jpeg = new ByteArrayOutputStream();
        ImageIO.write(image, "jpg", jpeg);
        return jpeg.toByteArray();
    }

    /**
     * A standard MIDI file of four notes on program SoundContent.PROGRAM.
     */
    static byte[] song() throws IOException {
        try {
            Sequence sequence = new Sequence(Sequence.PPQ, 96);
            Track track = sequence.createTrack();
            track.add(new MidiEvent(new ShortMessage(ShortMessage.PROGRAM_CHANGE, 0, SoundContent.PROGRAM, 0), 0));
            int[] notes = {60, 64, 67, 72};
            for (int i = 0; i < notes.length; i++) {
                track.add(new MidiEvent(new ShortMessage(ShortMessage.NOTE_ON, 0, notes[i], 90), i * 96));
                track.add(new MidiEvent(new ShortMessage(ShortMessage.NOTE_OFF, 0, notes[i], 0), i * 96 + 90));
            }
            ByteArrayOutputStream midi = new ByteArrayOutputStream();
            MidiSystem.write(sequence, 0, midi);
            return midi.toByteArray();
        } catch (InvalidMidiDataException e) {
            throw new IOException(e);
        }
    }
}
