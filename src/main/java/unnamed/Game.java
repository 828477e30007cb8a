/*
 * Shared helpers for the login refresh flag, UTF-8 length, a boxed loading message and a vertical
 * scroll bar. updateScrollbar and drawScrollbar share widget.boundsX as the scroll offset, in
 * pixels from 0 to scrollHeight - height.
 */
package unnamed;

public class Game {

    static IndexedArchive modelArchive;

    /**
     * Marks the login screen for a full redraw on the next frame.
     */
    static void reset(int unused) {
        LoginState.needsRefresh = true;
    }

    /**
     * The byte count that ParamDefinition.encodeUtf8 writes for the text: one to three bytes per
     * char, each surrogate half on its own.
     */
    static int utf8Length(CharSequence text, int unused) {
        int length = 0;
        for (int i = 0; i < text.length(); i++) {
            char c = text.charAt(i);
            // "aé€" counts 1 + 2 + 3 = 6. A surrogate pair counts 3 + 3 = 6, because each half is
            // measured on its own.
            length += c <= 127 ? 1 : c <= 2047 ? 2 : 3;
        }
        return length;
    }

    /**
     * Draws the message in a black box near the top left of the game view; bordered draws a white
     * frame around it.
     */
    static void drawLoadingMessage(String text, boolean bordered, int unused) {
        ClippedRasterizer font = FontHolder.boldFont;
        // A 4-pixel pad on every side: the text starts at x + 4, with its baseline at y + 4 +
        // maxAscent.
        int width = font.textWidth(text) + 8;
        int height = font.height + 8;
        int x = RasterBuffer.clipLeft + 4;
        int y = RasterBuffer.clipTop + 4;
        RasterBuffer.fillRect(x, y, width, height, 0);
        if (bordered) {
            RasterBuffer.drawRect(x, y, width, height, 16777215);
        }
        font.drawText(text, x + 4, y + 4 + font.maxAscent, 16777215, -1);
    }

    /**
     * Scrolls the widget while the left button is held on its scroll bar: 16 pixels wide at x,
     * with an arrow 16 high at each end that moves 4 pixels, and the track between them that jumps
     * to the pointer.
     */
    static void updateScrollbar(Widget widget, int x, int y, int height, int scrollHeight, int mouseX, int mouseY, int unused) {
        // Only click type 1 inside the 16-pixel strip scrolls; any other input leaves boundsX
        // unchanged.
        if (MouseInput.clickType != 1 || mouseX < x || mouseX >= x + 16 || mouseY < y || mouseY >= y + height) {
            return;
        }
        // max goes negative when the content is shorter than the view, and the clamp below then
        // holds the scroll at 0.
        int max = scrollHeight - height;
        int scroll = widget.boundsX;
        if (mouseY < y + 16) {
            scroll -= 4;
        } else if (mouseY >= y + height - 16) {
            scroll += 4;
        } else {
            int track = Math.max(1, height - 32);
            // Example: height 100 and scrollHeight 300 give max 200 and track 68. Pointer y + 50
            // gives 34 * 200 / 68 = 100.
            scroll = (mouseY - y - 16) * max / track;
        }
        widget.boundsX = Math.max(0, Math.min(scroll, max));
    }

    /**
     * Draws the scroll bar that updateScrollbar reads: the up and down arrows
     * (MusicPatchIndex.scrollBars 0 and 1) at its ends, and between them the track, with a thumb
     * as long as the share of the scroll height in view, where the scroll position puts it.
     */
    static void drawScrollbar(Widget widget, int x, int y, int height, int scrollHeight, int unused) {
        int track = Math.max(1, height - 32);
        // With height 100, scrollHeight 300 and boundsX 100, the track is 68 and the thumb max(8,
        // 22) = 22. The thumb sits at y + 16 + 46 * 100 / 200 = y + 39.
        int thumb = Math.max(8, track * height / scrollHeight);
        RasterBuffer.fillRect(x, y + 16, 16, track, 0x23201b);
        RasterBuffer.fillRect(x, y + 16 + (track - thumb) * widget.boundsX / (scrollHeight - height), 16, thumb, 0x6b5d48);
        // The arrows are drawn after the track and thumb, so they stay on top at both ends.
        MusicPatchIndex.scrollBars[0].drawClipped(x, y);
        MusicPatchIndex.scrollBars[1].drawClipped(x, y + height - 16);
    }
}
