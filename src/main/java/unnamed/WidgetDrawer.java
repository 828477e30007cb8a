/*
 * Draws a text field with a selection and an optional caret, clipped to its box, using geometry
 * from setBounds and colours from setColors. drawWidget splits the layout into the text before,
 * inside and after the selection. It fills a background behind each selected glyph, draws the
 * three parts in their colours, and then draws a vertical caret where the text up to endIndex
 * ends.
 */
package unnamed;

public class WidgetDrawer {

    int scrollOffset;
    boolean hasBorder;
    int x;
    int width;
    int height;
    int borderColor;
    int startIndex;
    int contentHeight;
    int endIndex = 0;
    int y;
    int focusColor;
    int hoverColor;
    int flags;

    public void drawWidget(TextLayout textLayout, ClippedRasterizer rasterizer, byte padding) {
        if (null == rasterizer) {
            return;
        }

        int rasterHeight = rasterizer.height;
        // Caps the caret height at 90% of the raster height, truncated; for example, height 20 and
        // raster height 16 give 14.
        int boxHeight = Math.min(this.height, (int) (0.9f * (float) rasterHeight));
        int x = this.x - this.scrollOffset;
        // The text origin is moved left by scrollOffset and by rasterHeight minus contentHeight
        // vertically. Glyph cell positions are added to this origin.
        int y = this.y - this.contentHeight + rasterHeight;
        int clipLeft = this.x;
        int clipRight = this.width + this.x;
        int clipTop = this.y;
        int clipBottom = this.y + this.height;
        RasterBuffer.setClip(clipLeft, clipTop, clipRight, clipBottom);

        int startIndex = this.startIndex;
        int endIndex = this.endIndex;
        // Ordering the ends lets the selection run in either direction; for example, start 8 and
        // end 3 select cells 3 to 8.
        if (startIndex > endIndex) {
            int tmp = startIndex;
            startIndex = endIndex;
            endIndex = tmp;
        }

        TextRange head = textLayout.getSubRange(0, startIndex, (byte) 68);
        TextRange selection = textLayout.getSubRange(startIndex, endIndex, (byte) -20);
        TextRange tail = textLayout.getSubRange(endIndex, textLayout.cellCount(-499700720), (byte) 46);
        // Uses the unswapped endIndex, so the caret follows endIndex even when it is the lower
        // end.
        TextRange full = textLayout.getSubRange(0, this.endIndex, (byte) -5);

        // Selection background behind each selected glyph
        if (!selection.isEmpty(866297201)) {
            int lineHeight = rasterizer.maxAscent + rasterizer.maxDescent;
            for (int i = 0; i < selection.size(200617085); i++) {
                GlyphCell cell = selection.get(i, (byte) 1);
                int cellX = cell.x + x;
                int cellWidth = rasterizer.charWidth(cell.character);
                // The fill starts rasterHeight above the glyph's drawing y and is maxAscent plus
                // maxDescent tall. flags is passed as its fill value.
                int cellY = cell.y + y - rasterHeight;
                RasterBuffer.fillRect(cellX, cellY, cellWidth, lineHeight, this.flags);
            }
        }

        if (!head.isEmpty(1114494690)) {
            rasterizer.drawText(head, x, y, this.borderColor, this.focusColor, -1);
        }

        if (!selection.isEmpty(1200054100)) {
            rasterizer.drawText(selection, x, y, this.hoverColor, this.focusColor, -1);
        }

        if (!tail.isEmpty(932061379)) {
            rasterizer.drawText(tail, x, y, this.borderColor, this.focusColor, -1);
        }

        if (this.hasBorder) {
            Pair startPos = full.getEndPoint(-1152216117);
            int xStart = x + (Integer) startPos.first;
            int yStart = y + (Integer) startPos.second;
            // The caret runs upward by boxHeight from the end point of the text.
            int yEnd = yStart - boxHeight;
            RasterBuffer.drawLine(xStart, yStart, xStart, yEnd, this.borderColor);

            // A focusColor of -1 turns off the second line, which is offset one pixel right and
            // down.
            if (-1 != this.focusColor) {
                RasterBuffer.drawLine(1 + xStart, 1 + yStart, xStart + 1, 1 + yEnd, this.focusColor);
            }
        }
    }

    public void setColors(int borderColor, int focusColor, int hoverColor, int flags, int padding) {
        this.borderColor = borderColor;
        this.focusColor = focusColor;
        this.hoverColor = hoverColor;
        this.flags = flags;
    }

    public void setBounds(int x, int y, int width, int height, int scrollOffset, int contentHeight, int padding2, int padding3, int endIndex, int startIndex, boolean hasBorder, int padding5) {
        this.x = x;
        this.y = y;
        this.width = width;
        this.height = height;
        this.scrollOffset = scrollOffset;
        this.contentHeight = contentHeight;
        this.endIndex = endIndex;
        this.startIndex = startIndex;
        this.hasBorder = hasBorder;
    }

    public WidgetDrawer() {
        this.startIndex = 0;
    }
}
