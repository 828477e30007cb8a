/*
 * Draws glyph bitmaps after clipping each glyph rectangle against the RasterBuffer clip bounds.
 * Both draw methods use the same clipping steps. These steps yield a starting offset into the
 * glyph bytes and into RasterBuffer.pixels, plus the extra entries to skip at the end of each row.
 * The trimmed region then goes to the inherited renderGlyphAlpha or renderGlyph, and only when
 * some area is left.
 */
package unnamed;

public final class ClippedRasterizer extends BitmapFont {
    public ClippedRasterizer(byte[] data, int[] offsetsX, int[] offsetsY, int[] widths, int[] heights, int[] colors, byte[][] glyphs) {
        super(data, offsetsX, offsetsY, widths, heights, colors, glyphs);
    }

    public ClippedRasterizer(byte[] data) {
        super(data);
    }

    /**
     * Clips against clipTop, clipBottom, clipLeft and clipRight, then renders with alpha. Example:
     * a glyph of width 10 at x = -3 with clipLeft 0 loses 3 columns, so both offsets start 3
     * entries in and every row skips 3 extra source and destination entries.
     */
    @Override
    final void drawClipped(byte[] glyph, int x, int y, int width, int height, int color, int alpha) {
        int destOffset = x + y * RasterBuffer.width;
        // destStep is the jump from the end of one drawn row to the start of the next in the
        // row-major pixel buffer; srcStep starts at 0 because glyph rows are packed at the glyph's
        // own width.
        int destStep = RasterBuffer.width - width;
        int srcStep = 0;
        int srcOffset = 0;
        int clip;
        if(y < RasterBuffer.clipTop) {
            clip = RasterBuffer.clipTop - y;
            height -= clip;
            y = RasterBuffer.clipTop;
            // Skipped top rows advance the source by whole glyph rows and the destination by whole
            // screen rows.
            srcOffset += clip * width;
            destOffset += clip * RasterBuffer.width;
        }

        if(y + height > RasterBuffer.clipBottom) {
            // A bottom overhang only shortens the height, because drawing still starts at the top
            // row.
            height -= y + height - RasterBuffer.clipBottom;
        }

        if(x < RasterBuffer.clipLeft) {
            clip = RasterBuffer.clipLeft - x;
            width -= clip;
            x = RasterBuffer.clipLeft;
            srcOffset += clip;
            destOffset += clip;
            // Columns cut on the left are missing from every row, so both row steps grow by the
            // same amount as the offsets.
            srcStep += clip;
            destStep += clip;
        }

        if(x + width > RasterBuffer.clipRight) {
            clip = x + width - RasterBuffer.clipRight;
            width -= clip;
            // Columns cut on the right leave the offsets alone but must be skipped at the end of
            // each row.
            srcStep += clip;
            destStep += clip;
        }

        // A glyph lying wholly outside the clip area ends with a zero or negative width or height,
        // and nothing is drawn.
        if(width > 0 && height > 0) {
            renderGlyphAlpha(RasterBuffer.pixels, glyph, color, srcOffset, destOffset, width, height, destStep, srcStep, alpha);
        }
    }

    /**
     * Uses the same clipping as drawClipped but renders through renderGlyph, which takes no alpha.
     */
    @Override
    final void drawClippedAlpha(byte[] glyph, int x, int y, int width, int height, int color) {
        int destOffset = x + y * RasterBuffer.width;
        int destStep = RasterBuffer.width - width;
        int srcStep = 0;
        int srcOffset = 0;
        int clip;
        if(y < RasterBuffer.clipTop) {
            clip = RasterBuffer.clipTop - y;
            height -= clip;
            y = RasterBuffer.clipTop;
            srcOffset += clip * width;
            destOffset += clip * RasterBuffer.width;
        }

        if(y + height > RasterBuffer.clipBottom) {
            height -= y + height - RasterBuffer.clipBottom;
        }

        if(x < RasterBuffer.clipLeft) {
            clip = RasterBuffer.clipLeft - x;
            width -= clip;
            x = RasterBuffer.clipLeft;
            srcOffset += clip;
            destOffset += clip;
            srcStep += clip;
            destStep += clip;
        }

        if(x + width > RasterBuffer.clipRight) {
            clip = x + width - RasterBuffer.clipRight;
            width -= clip;
            srcStep += clip;
            destStep += clip;
        }

        if(width > 0 && height > 0) {
            renderGlyph(RasterBuffer.pixels, glyph, color, srcOffset, destOffset, width, height, destStep, srcStep);
        }
    }
}
