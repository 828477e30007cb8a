/*
 * Holds one shared pixel array and a clip rectangle as static state. setRaster must run before any
 * drawing, because every draw indexes pixels by row times width. Filled shapes go through
 * fillRect, and single pixels through setPixel. Both test against the same clip, so nothing
 * outside it is ever written. Rasterizer also reads the clip and pixels directly.
 */
package unnamed;

/**
 * The 2D pixel raster that sprites and fonts draw into: one shared RGB pixel array with its size
 * and a clip rectangle (left and top inclusive, right and bottom exclusive).
 */
public class RasterBuffer {

    public static int[] pixels;
    public static int width;
    public static int height;
    public static int clipLeft = 0;
    public static int clipTop = 0;
    public static int clipRight = 0;
    public static int clipBottom = 0;
    /**
     * offsetX and offsetY are never read or written by the code here.
     */
    public static int offsetX;
    public static int offsetY;

    public static void setRaster(int[] pixels, int width, int height) {
        RasterBuffer.pixels = pixels;
        RasterBuffer.width = width;
        RasterBuffer.height = height;
        // Resetting the clip here keeps a clip left from a larger raster from indexing past the
        // new array.
        setClip(0, 0, width, height);
    }

    public static void setClip(int left, int top, int right, int bottom) {
        // The clip is clamped to the raster on every side; left above right leaves an empty clip
        // that draws nothing.
        clipLeft = Math.max(left, 0);
        clipTop = Math.max(top, 0);
        clipRight = Math.min(right, width);
        clipBottom = Math.min(bottom, height);
    }

    /**
     * Narrows the clip to its overlap with the given rectangle.
     */
    public static void setClipRect(int left, int top, int right, int bottom) {
        // Each side only moves inward. If the old clip lay inside the raster, the new one does
        // too.
        clipLeft = Math.max(clipLeft, left);
        clipTop = Math.max(clipTop, top);
        clipRight = Math.min(clipRight, right);
        clipBottom = Math.min(clipBottom, bottom);
    }

    /**
     * Clears the whole raster to black and opens the clip to its full size.
     */
    public static void resetDisplay() {
        // With no raster set, only the clip is reset.
        if (pixels != null) {
            java.util.Arrays.fill(pixels, 0, width * height, 0);
        }
        setClip(0, 0, width, height);
    }

    public static void fillRect(int x, int y, int w, int h, int color) {
        // The rectangle is intersected with the clip; an empty overlap makes the loops run zero
        // times. For example, x = -5, w = 10 and clipLeft = 0 fill columns 0 to 4.
        int left = Math.max(x, clipLeft);
        int top = Math.max(y, clipTop);
        int right = Math.min(x + w, clipRight);
        int bottom = Math.min(y + h, clipBottom);
        for (int row = top; row < bottom; row++) {
            int pos = row * width;
            for (int col = left; col < right; col++) {
                pixels[pos + col] = color;
            }
        }
    }

    public static void drawRect(int x, int y, int w, int h, int color) {
        // Corner pixels are written twice; with h = 1 or w = 1 the two opposite edges fall on the
        // same line.
        drawHLine(x, y, w, color);
        drawHLine(x, y + h - 1, w, color);
        drawVLine(x, y, h, color);
        drawVLine(x + w - 1, y, h, color);
    }

    public static void drawHLine(int x, int y, int length, int color) {
        fillRect(x, y, length, 1, color);
    }

    public static void drawVLine(int x, int y, int length, int color) {
        fillRect(x, y, 1, length, color);
    }

    public static void drawLine(int x1, int y1, int x2, int y2, int color) {
        int dx = Math.abs(x2 - x1);
        int dy = Math.abs(y2 - y1);
        // The longer axis sets the pixel count, so no gaps appear along it. A zero-length line
        // still draws one pixel.
        int steps = Math.max(dx, dy);
        for (int i = 0; i <= steps; i++) {
            // Integer division rounds toward zero. For (0,0) to (4,2), steps = 4 and y runs 0, 0,
            // 1, 1, 2.
            int x = steps == 0 ? x1 : x1 + (x2 - x1) * i / steps;
            int y = steps == 0 ? y1 : y1 + (y2 - y1) * i / steps;
            setPixel(x, y, color);
        }
    }

    static void setPixel(int x, int y, int color) {
        // Each pixel is clipped on its own, so lines and masks may start or end outside the
        // raster.
        if (x >= clipLeft && x < clipRight && y >= clipTop && y < clipBottom) {
            pixels[x + y * width] = color;
        }
    }

    /**
     * Fills a disc; alpha 256 or more draws opaque, lower values blend over what is there.
     */
    public static void drawCircle(int cx, int cy, int radius, int color, int alpha) {
        // Rows outside the clip are skipped whole. Within a row, a pixel is drawn when its squared
        // distance from the centre is at most radius squared.
        for (int y = cy - radius; y <= cy + radius; y++) {
            if (y < clipTop || y >= clipBottom) {
                continue;
            }
            int dy = y - cy;
            for (int x = cx - radius; x <= cx + radius; x++) {
                int dx = x - cx;
                if (x >= clipLeft && x < clipRight && dx * dx + dy * dy <= radius * radius) {
                    int pos = x + y * width;
                    pixels[pos] = alpha >= 256 ? color : blend(pixels[pos], color, alpha);
                }
            }
        }
    }

    static int blend(int under, int over, int alpha) {
        // The two weights always add to 256. Alpha 128 gives the plain average of each channel.
        int rest = 256 - alpha;
        // Red and blue are scaled together in one int, since the mask 0xff00ff leaves 8 free bits
        // above each of them; green is scaled on its own. Masking drops the bits below each
        // product, and the final shift by 8 divides by 256. Even at the maximum of 0xff00ff times
        // 256 the sum still fits in 32 bits.
        return ((over & 0xff00ff) * alpha + (under & 0xff00ff) * rest & 0xff00ff00)
                + ((over & 0xff00) * alpha + (under & 0xff00) * rest & 0xff0000) >>> 8;
    }

    /**
     * Fills a width by height block from a square mask of maskSize cells, scaled to the block:
     * filled cells (nonzero) take the fill colour, the rest the back colour. With skipZero set, a
     * back colour of 0 leaves those pixels as they are.
     */
    public static void drawMask(int x, int y, int w, int h, int backColor, int fillColor, byte[] mask, int maskSize, boolean skipZero) {
        for (int row = 0; row < h; row++) {
            // The mask row index is scaled from the block row. With h = 16 and maskSize = 8, row 5
            // maps to mask row 2, at offset 16.
            int maskRow = row * maskSize / h * maskSize;
            for (int col = 0; col < w; col++) {
                // Columns scale the same way, so every mask cell covers about w / maskSize by h /
                // maskSize pixels.
                int color = mask[maskRow + col * maskSize / w] != 0 ? fillColor : backColor;
                // With skipZero unset, a colour of 0 is written like any other.
                if (color != 0 || !skipZero) {
                    setPixel(x + col, y + row, color);
                }
            }
        }
    }
}
