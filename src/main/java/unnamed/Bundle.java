/*
 * Holds a trimmed sprite and transforms or draws it. The transforms (flush, reset, setAlpha,
 * setColor, setBorder, normalize) replace or mutate pixels and adjust offsetX and offsetY to
 * match. The draw methods write into RasterBuffer's current target inside its clip rectangle, so
 * clear or another setRaster call must pick the target first. Colour 0 always means transparent,
 * so it is never drawn and never counts as opaque.
 */
package unnamed;

/**
 * An RGB sprite: width x height pixels placed at offsetX/offsetY inside a fullWidth x fullHeight
 * frame. Pixel value 0 is transparent.
 */
public class Bundle extends Linkable {

    public int[] pixels;
    public int width;
    public int height;
    public int offsetX;
    public int offsetY;
    public int fullWidth;
    public int fullHeight;

    public Bundle() {
    }

    /**
     * Keeps the given array itself; the frame equals the pixel size and both offsets are 0.
     */
    public Bundle(int[] pixels, int width, int height) {
        this.pixels = pixels;
        this.width = this.fullWidth = width;
        this.height = this.fullHeight = height;
    }

    /**
     * The new array is all zeros, so the sprite starts fully transparent.
     */
    public Bundle(int width, int height) {
        this(new int[width * height], width, height);
    }

    /**
     * Clears the pixels and makes this sprite the raster that later drawing goes to.
     */
    public void clear() {
        java.util.Arrays.fill(pixels, 0);
        RasterBuffer.setRaster(pixels, width, height);
    }

    /**
     * Clones the pixel array, so later edits to the copy leave this sprite untouched.
     */
    public Bundle copy() {
        Bundle copy = new Bundle(pixels.clone(), width, height);
        copy.offsetX = offsetX;
        copy.offsetY = offsetY;
        copy.fullWidth = fullWidth;
        copy.fullHeight = fullHeight;
        return copy;
    }

    /**
     * Returns a left-right flipped copy and leaves this sprite unchanged.
     */
    public Bundle mirrored() {
        Bundle copy = copy();
        copy.flush();
        return copy;
    }

    /**
     * Flips the sprite upside down.
     */
    public void reset() {
        int[] flipped = new int[pixels.length];
        for (int y = 0; y < height; y++) {
            // Row y moves to row height-1-y; with height 4, row 0 lands at row 3.
            System.arraycopy(pixels, y * width, flipped, (height - 1 - y) * width, width);
        }
        pixels = flipped;
        // Mirrors the vertical placement in the frame: with fullHeight 10, height 4 and offsetY 1,
        // rows 1..4 become rows 5..8, so offsetY becomes 5.
        offsetY = fullHeight - height - offsetY;
    }

    /**
     * Flips the sprite left to right.
     */
    public void flush() {
        for (int y = 0; y < height; y++) {
            // Swaps from both ends of the row inwards until they meet; the middle pixel of an
            // odd-width row stays put.
            for (int l = y * width, r = l + width - 1; l < r; l++, r--) {
                int t = pixels[l];
                pixels[l] = pixels[r];
                pixels[r] = t;
            }
        }
        // Mirrors the horizontal placement: fullWidth 20, width 6 and offsetX 3 give offsetX 11.
        offsetX = fullWidth - width - offsetX;
    }

    /**
     * Grows the sprite by a transparent border of the given size on every side, so that outlines
     * have room.
     */
    public void setAlpha(int border) {
        int w = width + border * 2;
        int h = height + border * 2;
        int[] grown = new int[w * h];
        for (int y = 0; y < height; y++) {
            // Each old row lands border rows down and border columns in; with border 1 and width
            // 4, the new rows are 6 wide and hold the data in columns 1..4.
            System.arraycopy(pixels, y * width, grown, (y + border) * w + border, width);
        }
        pixels = grown;
        width = w;
        height = h;
        // The offsets are not changed, so the old content now draws border pixels further right
        // and down than before.
        fullWidth += border * 2;
        fullHeight += border * 2;
    }

    /**
     * Paints the transparent pixels that touch an opaque pixel on a side with the colour.
     */
    public void setColor(int color) {
        // Tests the untouched pixels and writes into a clone, so pixels painted in this pass never
        // spread the outline further.
        int[] out = pixels.clone();
        for (int y = 0; y < height; y++) {
            for (int x = 0; x < width; x++) {
                int pos = x + y * width;
                // Only the four side neighbours count, each guarded at the sprite edge; a pixel
                // that only touches opaque pixels diagonally stays transparent.
                if (pixels[pos] == 0 && (x > 0 && pixels[pos - 1] != 0 || x < width - 1 && pixels[pos + 1] != 0
                        || y > 0 && pixels[pos - width] != 0 || y < height - 1 && pixels[pos + width] != 0)) {
                    out[pos] = color;
                }
            }
        }
        pixels = out;
    }

    /**
     * Adds a shadow in the colour one pixel down and to the right of the opaque pixels.
     */
    public void setBorder(int color) {
        // Runs from the bottom-right toward the top-left, reading each pixel's up-left neighbour,
        // which has not been visited yet. A pixel painted here is never used as a source, so the
        // shadow stays one pixel thick. Row 0 and column 0 are never painted.
        for (int y = height - 1; y > 0; y--) {
            for (int x = width - 1; x > 0; x--) {
                int pos = x + y * width;
                if (pixels[pos] == 0 && pixels[pos - width - 1] != 0) {
                    pixels[pos] = color;
                }
            }
        }
    }

    /**
     * Places the trimmed pixels into the full frame, so the offsets become 0.
     */
    public void normalize() {
        // Does nothing when the pixel size already equals the frame size.
        if (width != fullWidth || height != fullHeight) {
            int[] full = new int[fullWidth * fullHeight];
            for (int y = 0; y < height; y++) {
                // Row y goes to frame row y+offsetY starting at column offsetX; frame space
                // outside the trimmed area stays 0, which is transparent.
                System.arraycopy(pixels, y * width, full, (y + offsetY) * fullWidth + offsetX, width);
            }
            pixels = full;
            width = fullWidth;
            height = fullHeight;
            offsetX = 0;
            offsetY = 0;
        }
    }

    /**
     * Draws into the w x h box at (x, y) with the sprite point (anchorX, anchorY) at the box
     * centre, turned by angle radians and scaled by zoom / 256.
     */
    public void drawRotated(int x, int y, int w, int h, int anchorX, int anchorY, double angle, int zoom) {
        // Dividing by zoom/256 turns sin and cos into source steps per destination pixel; with
        // zoom 512 each step is half a source pixel, so the sprite appears twice as large.
        double sin = Math.sin(angle) * 256 / zoom;
        double cos = Math.cos(angle) * 256 / zoom;
        // Both loops are clamped to the clip rectangle, so every raster write stays inside it.
        for (int row = Math.max(y, RasterBuffer.clipTop); row < Math.min(y + h, RasterBuffer.clipBottom); row++) {
            for (int col = Math.max(x, RasterBuffer.clipLeft); col < Math.min(x + w, RasterBuffer.clipRight); col++) {
                // Offsets from the box centre. They are rotated back into sprite space, so each
                // destination pixel picks exactly one source pixel and no holes appear.
                int rx = col - x - w / 2;
                int ry = row - y - h / 2;
                // The anchor is in frame coordinates; subtracting the offsets turns the result
                // into an index into the trimmed pixels.
                int srcX = (int) Math.floor(anchorX + rx * cos + ry * sin) - offsetX;
                int srcY = (int) Math.floor(anchorY - rx * sin + ry * cos) - offsetY;
                // Points that fall outside the trimmed pixels or on transparent ones leave the
                // raster as it was; opaque pixels are copied without blending.
                if (srcX >= 0 && srcX < width && srcY >= 0 && srcY < height && pixels[srcX + srcY * width] != 0) {
                    RasterBuffer.pixels[col + row * RasterBuffer.width] = pixels[srcX + srcY * width];
                }
            }
        }
    }

    /**
     * Alpha 256 makes drawAlpha copy pixels straight, with no blending.
     */
    public void draw(int x, int y) {
        drawAlpha(x, y, 256);
    }

    /**
     * Draws the opaque pixels, blended by alpha (0..256) over the raster.
     */
    public void drawAlpha(int x, int y, int alpha) {
        // The offsets shift the trimmed pixels to their place in the frame drawn at (x, y).
        x += offsetX;
        y += offsetY;
        // Clamped to the clip rectangle. A sprite wholly outside gives right <= left or bottom <=
        // top, so nothing is drawn.
        int left = Math.max(x, RasterBuffer.clipLeft);
        int top = Math.max(y, RasterBuffer.clipTop);
        int right = Math.min(x + width, RasterBuffer.clipRight);
        int bottom = Math.min(y + height, RasterBuffer.clipBottom);
        for (int row = top; row < bottom; row++) {
            for (int col = left; col < right; col++) {
                int color = pixels[col - x + (row - y) * width];
                if (color != 0) {
                    int pos = col + row * RasterBuffer.width;
                    // Any alpha of 256 or more copies the pixel; anything lower goes through
                    // RasterBuffer.blend.
                    RasterBuffer.pixels[pos] = alpha >= 256 ? color : RasterBuffer.blend(RasterBuffer.pixels[pos], color, alpha);
                }
            }
        }
    }

    /**
     * Draws the whole frame scaled to w x h.
     */
    public void draw(int x, int y, int w, int h) {
        // A zero or negative size would divide by zero in the mapping below, so the method returns
        // first.
        if (w <= 0 || h <= 0) {
            return;
        }
        int left = Math.max(x, RasterBuffer.clipLeft);
        int top = Math.max(y, RasterBuffer.clipTop);
        int right = Math.min(x + w, RasterBuffer.clipRight);
        int bottom = Math.min(y + h, RasterBuffer.clipBottom);
        for (int row = top; row < bottom; row++) {
            // Scales the row into the frame, then shifts it into the trimmed pixels. With
            // fullHeight 32, h 64 and offsetY 4, row y+10 maps to frame row 5, which is pixel row
            // 1.
            int srcY = (row - y) * fullHeight / h - offsetY;
            // Frame rows outside the trimmed pixels are transparent margin, so the whole row is
            // skipped.
            if (srcY < 0 || srcY >= height) {
                continue;
            }
            for (int col = left; col < right; col++) {
                int srcX = (col - x) * fullWidth / w - offsetX;
                if (srcX >= 0 && srcX < width) {
                    int color = pixels[srcX + srcY * width];
                    if (color != 0) {
                        // Nearest-neighbour sampling, copied without blending.
                        RasterBuffer.pixels[col + row * RasterBuffer.width] = color;
                    }
                }
            }
        }
    }
}
