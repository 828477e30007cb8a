/*
 * Measures, wraps and draws tagged text with a glyph-mask font. textWidth and tagWidth measure
 * text. Callers run wrapInto twice: first with no output array to count the lines, then to fill an
 * array of that size. Every drawText path ends in drawGlyph, which places the glyph against the
 * baseline and hands its mask to the subclass's drawClipped or drawClippedAlpha. iconSprites is
 * static, so every font draws the same icons for img tags.
 */
package unnamed;

/**
 * A bitmap font: per-character advance widths and, when it can draw, one mask glyph per character
 * with its offsets. The metrics data holds 256 advance widths, one unsigned byte each, optionally
 * followed by the ascent. Text may carry tags: lt and gt for the angle brackets, col=RRGGBB and
 * /col for colour, img=N for an icon from iconSprites, and br for a line break.
 */
public abstract class BitmapFont extends Linkable {

    static ScaledSprite[] iconSprites;

    int[] glyphWidths = new int[256];
    int height;
    int maxAscent;
    int maxDescent;
    int[] offsetsX;
    int[] offsetsY;
    int[] widths;
    int[] heights;
    byte[][] glyphs;

    BitmapFont(byte[] data) {
        for (int i = 0; i < 256; i++) {
            // Masked to read each byte as 0..255.
            glyphWidths[i] = data[i] & 255;
        }
        if (data.length > 256) {
            // Without byte 256, height stays 0 until the glyph constructor works it out.
            height = data[256] & 255;
        }
        maxAscent = height;
    }

    BitmapFont(byte[] data, int[] offsetsX, int[] offsetsY, int[] widths, int[] heights, int[] colors, byte[][] glyphs) {
        this(data);
        this.offsetsX = offsetsX;
        this.offsetsY = offsetsY;
        this.widths = widths;
        this.heights = heights;
        this.glyphs = glyphs;
        if (data.length <= 256) {
            for (int i = 0; i < 256; i++) {
                // With no stored height, height becomes the lowest glyph bottom: offsetsY +
                // heights over all glyphs.
                height = Math.max(height, offsetsY[i] + heights[i]);
            }
        }
        for (int i = 0; i < 256; i++) {
            if (heights[i] > 0) {
                // height is the baseline's distance from the top of the glyph boxes, so each drawn
                // glyph adds how far it reaches above the baseline. With height 12, offsetsY 2 and
                // heights 14, ascent is at least 10 and descent at least 4.
                maxAscent = Math.max(maxAscent, height - offsetsY[i]);
                maxDescent = Math.max(maxDescent, offsetsY[i] + heights[i] - height);
            }
        }
    }

    abstract void drawClipped(byte[] glyph, int x, int y, int width, int height, int color, int alpha);

    abstract void drawClippedAlpha(byte[] glyph, int x, int y, int width, int height, int color);

    static void renderGlyph(int[] dst, byte[] glyph, int color, int srcPos, int dstPos, int width, int height, int dstStep, int srcStep) {
        // Drops the top byte so only RGB is written.
        color &= 0xffffff;
        for (int row = 0; row < height; row++) {
            for (int col = 0; col < width; col++, dstPos++) {
                // Any nonzero mask byte is a covered pixel.
                if (glyph[srcPos++] != 0) {
                    dst[dstPos] = color;
                }
            }
            // The steps skip the rest of each row, typically the raster width minus width on the
            // destination side.
            dstPos += dstStep;
            srcPos += srcStep;
        }
    }

    static void renderGlyphAlpha(int[] dst, byte[] glyph, int color, int srcPos, int dstPos, int width, int height, int dstStep, int srcStep, int alpha) {
        color &= 0xffffff;
        for (int row = 0; row < height; row++) {
            for (int col = 0; col < width; col++, dstPos++) {
                if (glyph[srcPos++] != 0) {
                    dst[dstPos] = RasterBuffer.blend(dst[dstPos], color, alpha);
                }
            }
            dstPos += dstStep;
            srcPos += srcStep;
        }
    }

    /**
     * Escapes the angle brackets so the text shows as written.
     */
    static String format(String text) {
        StringBuilder escaped = new StringBuilder(text.length());
        for (int i = 0; i < text.length(); i++) {
            char c = text.charAt(i);
            // For example, "a<b" becomes "a<lt>b".
            escaped.append(c == '<' ? "<lt>" : c == '>' ? "<gt>" : String.valueOf(c));
        }
        return escaped.toString();
    }

    public int charWidth(char c) {
        // Characters at 256 and above have width 0.
        return c < 256 ? glyphWidths[c] : 0;
    }

    int tagWidth(String tag) {
        if (tag.equals("lt")) {
            return charWidth('<');
        }
        if (tag.equals("gt")) {
            return charWidth('>');
        }
        if (tag.startsWith("img=") && iconSprites != null) {
            int icon = Integer.parseInt(tag.substring(4));
            // Out-of-range icons measure 0. col, br and unknown tags also measure 0.
            return icon < iconSprites.length ? iconSprites[icon].fullWidth : 0;
        }
        return 0;
    }

    public int textWidth(String text) {
        int width = 0;
        for (int i = 0; text != null && i < text.length(); i++) {
            // A '<' with no later '>' is measured as a plain character.
            int end = text.charAt(i) == '<' ? text.indexOf('>', i) : -1;
            if (end > i) {
                width += tagWidth(text.substring(i + 1, end));
                i = end;
            } else {
                width += charWidth(text.charAt(i));
            }
        }
        return width;
    }

    /**
     * Splits the text at br tags and, where line widths are given, wraps it at spaces; line i
     * wraps at widths[i], or at the last width for later lines. Stores the lines in out when it
     * is not null and returns their count.
     */
    public int wrapInto(String text, int[] widths, String[] out) {
        // Null text gives no lines.
        if (text == null) {
            return 0;
        }
        int count = 0;
        int lineStart = 0;
        int lastSpace = -1;
        int width = 0;
        int widthAtSpace = 0;
        for (int i = 0; i < text.length(); i++) {
            char c = text.charAt(i);
            int end = c == '<' ? text.indexOf('>', i) : -1;
            if (end > i) {
                String tag = text.substring(i + 1, end);
                // br always ends a line and resets the width and the break point.
                if (tag.equals("br")) {
                    count = addLine(out, count, text.substring(lineStart, i));
                    lineStart = end + 1;
                    width = 0;
                    lastSpace = -1;
                } else {
                    width += tagWidth(tag);
                }
                i = end;
                continue;
            }
            if (c == ' ') {
                lastSpace = i;
                widthAtSpace = width;
            }
            width += charWidth(c);
            // Line count picks the limit, and lines past the end of widths reuse its last entry;
            // null widths mean no wrapping.
            int limit = widths == null ? Integer.MAX_VALUE : widths[Math.min(count, widths.length - 1)];
            // Breaks only at a space after the line start, so one long word overflows its line
            // instead of being cut. Example with 5-pixel characters and a limit of 40: "aaaa bbbb
            // cccc" becomes "aaaa", "bbbb" and "cccc".
            if (width > limit && lastSpace > lineStart) {
                count = addLine(out, count, text.substring(lineStart, lastSpace));
                lineStart = lastSpace + 1;
                // Keeps only the width of the text after the space.
                width -= widthAtSpace + charWidth(' ');
                lastSpace = -1;
            }
        }
        // The last part is always added, so non-null text gives at least one line.
        return addLine(out, count, text.substring(lineStart));
    }

    static int addLine(String[] out, int count, String line) {
        if (out != null) {
            // out must have room for every line; counting first with null out gives that size.
            out[count] = line;
        }
        return count + 1;
    }

    public int getLineCount(String text, int maxWidth) {
        return wrapInto(text, new int[] {maxWidth}, null);
    }

    /**
     * The width of the widest line once the text is wrapped at maxWidth.
     */
    public int getLineWidth(String text, int maxWidth) {
        String[] lines = new String[getLineCount(text, maxWidth)];
        // The second pass fills the array sized by the first.
        wrapInto(text, new int[] {maxWidth}, lines);
        int widest = 0;
        for (String line : lines) {
            widest = Math.max(widest, textWidth(line));
        }
        return widest;
    }

    public void drawText(String text, int x, int y, int color, int shadow) {
        drawText(text, x, y, color, shadow, 256);
    }

    public void drawCentered(String text, int x, int y, int color, int shadow) {
        drawText(text, x - textWidth(text) / 2, y, color, shadow, 256);
    }

    /**
     * Centred text whose characters rise and fall along a sine wave that moves with frame.
     */
    public void drawCenteredWave(String text, int x, int y, int color, int shadow, int frame) {
        drawMoving(text, x, y, color, shadow, frame, 0, 5);
    }

    /**
     * Like drawCenteredWave, with a sideways wave on top.
     */
    public void drawCenteredWave2(String text, int x, int y, int color, int shadow, int frame) {
        drawMoving(text, x, y, color, shadow, frame, 3, 5);
    }

    /**
     * Centred text that shakes up and down; the shake dies away as elapsed grows.
     */
    public void drawCenteredShake(String text, int x, int y, int color, int shadow, int frame, int elapsed) {
        // The 5-times frame makes the shake faster. Amplitude falls from 8 at elapsed 0 to 4 at
        // 32, and to 0 from 64 on.
        drawMoving(text, x, y, color, shadow, frame * 5, 0, Math.max(0, 8 - elapsed / 8));
    }

    /**
     * Draws each character of the text, centred on x, offset by sine waves over its index and the
     * frame: waveX pixels sideways and waveY pixels up and down. Tags are not read.
     */
    void drawMoving(String text, int x, int y, int color, int shadow, int frame, int waveX, int waveY) {
        if (text == null) {
            return;
        }
        int left = x - textWidth(text) / 2;
        for (int i = 0; i < text.length(); i++) {
            // The phase steps 0.5 per character and 0.2 per frame, so the wave runs along the text
            // and moves over time.
            double phase = i / 2.0 + frame / 5.0;
            int dx = (int) (Math.cos(phase) * waveX);
            int dy = (int) (Math.sin(phase) * waveY);
            drawGlyph(text.charAt(i), left + dx, y + dy, color, shadow, 256);
            // Advances by the plain advance width, so each character keeps its place in the line
            // whatever its offset.
            left += charWidth(text.charAt(i));
        }
    }

    /**
     * Draws one line with its baseline at y. A shadow of -1 draws no shadow; an alpha from 0 to
     * 255 blends, any other value draws opaque.
     */
    public void drawText(String text, int x, int y, int color, int shadow, int alpha) {
        int current = color;
        for (int i = 0; text != null && i < text.length(); i++) {
            char c = text.charAt(i);
            int end = c == '<' ? text.indexOf('>', i) : -1;
            if (end > i) {
                String tag = text.substring(i + 1, end);
                // Jumps past the tag; lt and gt fall through to be drawn as the bracket.
                i = end;
                if (tag.equals("lt")) {
                    c = '<';
                } else if (tag.equals("gt")) {
                    c = '>';
                } else {
                    if (tag.startsWith("col=")) {
                        // The value is read as hex RRGGBB.
                        current = Integer.parseInt(tag.substring(4), 16);
                    } else if (tag.equals("/col")) {
                        // Restores the colour passed in, not the one before the last col tag.
                        current = color;
                    } else if (tag.startsWith("img=") && iconSprites != null) {
                        int icon = Integer.parseInt(tag.substring(4));
                        if (icon < iconSprites.length) {
                            // Icons sit with their bottom on the baseline.
                            iconSprites[icon].drawClipped(x, y - iconSprites[icon].fullHeight);
                        }
                    }
                    // Every other tag advances by its measured width: the icon width for img, 0
                    // for col and unknown tags.
                    x += tagWidth(tag);
                    continue;
                }
            }
            drawGlyph(c, x, y, current, shadow, alpha);
            x += charWidth(c);
        }
    }

    /**
     * Draws the cells of the range at their layout offsets from (x, y); a masked layout shows
     * '*' for every character.
     */
    public void drawText(TextRange range, int x, int y, int color, int shadow, int alpha) {
        boolean masked = range.layout.getMode(0) != 0;
        for (int i = 0; i < range.size(0); i++) {
            GlyphCell cell = range.get(i, (byte) 0);
            // Line-break cells have positions but nothing to draw.
            if (cell.character != '\n') {
                drawGlyph(masked ? '*' : cell.character, x + cell.x, y + cell.y, color, shadow, alpha);
            }
        }
    }

    /**
     * Draws the text in a w by h box, wrapped to the box width. xAlign 0, 1, 2 puts lines left,
     * centred or right; yAlign 0, 1, 2 puts the block at the top, middle or bottom. A lineHeight
     * of 0 uses the font height. Returns the line count.
     */
    public int drawText(String text, int x, int y, int w, int h, int color, int shadow, int xAlign, int yAlign, int lineHeight) {
        // A lineHeight of 0 falls back to the font height.
        if (lineHeight == 0) {
            lineHeight = height;
        }
        String[] lines = new String[getLineCount(text, w)];
        wrapInto(text, new int[] {w}, lines);
        // Alignment scales the spare height by 0, 1/2 or 1. With h 50, two lines and lineHeight
        // 15, yAlign 1 starts the block 10 pixels down.
        int top = y + (h - lines.length * lineHeight) * yAlign / 2;
        for (int i = 0; i < lines.length; i++) {
            int left = x + (w - textWidth(lines[i])) * xAlign / 2;
            // Each line starts in the base colour, so a col tag applies only until the end of its
            // own line.
            drawText(lines[i], left, top + height + i * lineHeight, color, shadow, 256);
        }
        return lines.length;
    }

    void drawGlyph(char c, int x, int y, int color, int shadow, int alpha) {
        // Fonts built from metrics alone, characters at 256 and above, and zero-width glyphs draw
        // nothing.
        if (glyphs == null || c >= 256 || glyphs[c] == null || widths[c] == 0) {
            return;
        }
        int gx = x + offsetsX[c];
        // y is the baseline, so the glyph box starts height above it, shifted by the glyph's own
        // offset.
        int gy = y - height + offsetsY[c];
        if (shadow != -1) {
            // The shadow goes one pixel right and down and is drawn first, so the glyph covers it.
            drawMask(glyphs[c], gx + 1, gy + 1, widths[c], heights[c], shadow, alpha);
        }
        drawMask(glyphs[c], gx, gy, widths[c], heights[c], color, alpha);
    }

    void drawMask(byte[] glyph, int x, int y, int w, int h, int color, int alpha) {
        if (alpha >= 0 && alpha < 256) {
            drawClipped(glyph, x, y, w, h, color, alpha);
        } else {
            drawClippedAlpha(glyph, x, y, w, h, color);
        }
    }
}
