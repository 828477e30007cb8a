/*
 * Lays out, measures and draws text with a font that has metrics only or one tiny glyph. The
 * rasteriser and widget tests draw into the static RasterBuffer, so each one sets a fresh raster
 * before drawing and reads RasterBuffer.pixels afterwards.
 */
package unnamed;

import static org.junit.jupiter.api.Assertions.*;

import org.junit.jupiter.api.Test;

class FontAndTextTest {

    /** A metrics-only font: every character 6 wide, height 12. */
    static ClippedRasterizer font() {
        byte[] data = new byte[257];
        java.util.Arrays.fill(data, (byte) 6);
        data[256] = 12;
        return new ClippedRasterizer(data);
    }

    @Test
    void wordWrapMovesTheWordToTheNextLine() {
        TextLayout layout = new TextLayout();
        layout.setFont(font(), 0);
        layout.setWidth(40, true, 0);
        layout.setWrapMode(1, (short) 0);
        layout.setText("aaa bbb", (byte) 0);
        // Seven characters of width 6 need 42 pixels, more than 40. The second word therefore
        // starts a new line one height, 12, lower.
        GlyphCell first = layout.getCell(4, 0);
        assertEquals(12, first.y);
        assertEquals(0, first.x);
        assertEquals(2, layout.getLineNumber(0));
        Pair end = layout.getSubRange(0, 7, (byte) 0).getEndPoint(0);
        // The end of the range sits after "bbb": 3 * 6 = 18 on the second line.
        assertEquals(18, end.first);
        assertEquals(12, end.second);
        // A range whose start equals its end is empty.
        assertTrue(layout.getSubRange(3, 3, (byte) 0).isEmpty(0));
    }

    @Test
    void tagsAreEscapedMeasuredAndBreakLines() {
        ClippedRasterizer font = font();
        assertEquals("a<lt>b<gt>", BitmapFont.format("a<b>"));
        // The br tag becomes a newline and the unknown x tag is dropped.
        assertEquals("a\nb", HttpLoader.decodeTags("a<br>b<x>", 0));
        // A "<" with no closing ">" is kept as text.
        assertEquals("1 < 2", HttpLoader.decodeTags("1 < 2", 0));
        // The lt tag counts as one 6-wide character: 3 * 6 = 18.
        assertEquals(18, font.textWidth("a<lt>b"));
        assertEquals(2, font.getLineCount("one<br>two", 1000));
        // "aa bb" is exactly 5 * 6 = 30 wide and fits, so only "cc" moves to a second line.
        assertEquals(2, font.getLineCount("aa bb cc", 30));
        assertEquals(30, font.getLineWidth("aa bb cc", 30));
        String[] lines = new String[2];
        font.wrapInto("aa bb cc", new int[] {30}, lines);
        assertArrayEquals(new String[] {"aa bb", "cc"}, lines);
    }

    @Test
    void widgetDrawerFillsTheSelectionAndDrawsTheCaret() {
        RasterBuffer.setRaster(new int[100 * 40], 100, 40);
        ClippedRasterizer font = font();
        TextLayout layout = new TextLayout();
        layout.setFont(font, 0);
        layout.setText("ab", (byte) 0);
        WidgetDrawer drawer = new WidgetDrawer();
        drawer.setBounds(10, 5, 80, 30, 0, 0, 0, 0, 2, 0, true, 0);
        drawer.setColors(0xff0000, -1, 0, 0x00ff00, 0);
        drawer.drawWidget(layout, font, (byte) 0);
        // Pixel (12, 8) lies inside the widget's text area and holds the selection colour.
        assertEquals(0x00ff00, RasterBuffer.pixels[12 + 8 * 100]);
        // caret after "ab": x 10 + 12, from the baseline 17 up 10 pixels
        assertEquals(0xff0000, RasterBuffer.pixels[22 + 12 * 100]);
        // The caret is one pixel wide, so column 23 stays clear.
        assertEquals(0, RasterBuffer.pixels[23 + 12 * 100]);
        // The clip ends at the widget's right edge: 10 + 80 = 90.
        assertEquals(90, RasterBuffer.clipRight);
    }

    @Test
    void clippedRasterizerDrawsGlyphsInsideTheClipOnly() {
        int[] zero = new int[256];
        int[] widths = new int[256];
        int[] heights = new int[256];
        byte[][] glyphs = new byte[256][];
        widths['A'] = 2;
        heights['A'] = 2;
        glyphs['A'] = new byte[] {1, 1, 1, 0};
        byte[] data = new byte[257];
        data['A'] = 3;
        data[256] = 2;
        ClippedRasterizer font = new ClippedRasterizer(data, zero, zero, widths, heights, null, glyphs);
        RasterBuffer.setRaster(new int[16], 4, 4);
        // With baseline 2 and a glyph 2 high, rows 0 and 1 are drawn.
        font.drawText("A", 0, 2, 0xabcdef, -1);
        assertEquals(0xabcdef, RasterBuffer.pixels[0]);
        assertEquals(0xabcdef, RasterBuffer.pixels[4]);
        // Pixel (1, 1) is the glyph's zero cell and is left unpainted.
        assertEquals(0, RasterBuffer.pixels[5]);
        RasterBuffer.setRaster(new int[16], 4, 4);
        RasterBuffer.setClip(1, 0, 4, 4);
        // Clipping from x 1 hides column 0 but keeps column 1.
        font.drawText("A", 0, 2, 0xabcdef, -1);
        assertEquals(0, RasterBuffer.pixels[0]);
        assertEquals(0xabcdef, RasterBuffer.pixels[1]);
    }

    @Test
    void utf8LengthMatchesTheEncoder() {
        String text = "a\u00e9\u20ac";
        assertEquals(ParamDefinition.encodeUtf8(new byte[9], 0, text, 0), Game.utf8Length(text, 0));
        // One byte for "a", two for é and three for the euro sign: 6 in all.
        assertEquals(6, Game.utf8Length(text, 0));
    }
}
