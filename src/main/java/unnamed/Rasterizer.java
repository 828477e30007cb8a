/*
 * Holds the shared 3D drawing state and fills triangles into RasterBuffer. Trig tables and the
 * palette are built once when the class loads, and setBrightness can rebuild the palette later.
 * Callers may call setTriangleBounds just before a fill to declare whether that triangle crosses
 * the clip. Each fill reads that flag and then sets it back to true. Shaded fills interpolate the
 * 16-bit HSL number at each pixel and look it up in the palette. Flat fills write their RGB colour
 * directly.
 */
package unnamed;

/**
 * State of the 3D rasterizer: sine and cosine tables (2048 steps to a turn, scaled by 65536), the
 * projection zoom, the view centre, the texture source and the HSL colour palette. Triangles are
 * filled flat or with gouraud shading straight into RasterBuffer's pixels, inside its clip.
 */
public class Rasterizer {
    static final int[] sinTable = new int[2048];
    static final int[] cosTable = new int[2048];
    static final int[] palette = new int[65536];
    static int zoom = 512;
    static int centerX;
    static int centerY;
    /**
     * needsClip starts as true and is turned back to true after every fill.
     */
    static boolean needsClip = true;
    /**
     * An alpha of 0 draws opaque. Any other value blends the new colour in with weight 256 -
     * alpha.
     */
    static int alpha;
    static TextureSource textureProvider;

    static {
        for (int i = 0; i < 2048; i++) {
            // Index i is the angle i * 2π / 2048, so 512 is a quarter turn: sinTable[512] = 65536
            // and cosTable[0] = 65536.
            sinTable[i] = (int) (65536.0 * Math.sin(i * Math.PI / 1024.0));
            cosTable[i] = (int) (65536.0 * Math.cos(i * Math.PI / 1024.0));
        }
        // The palette is ready at load time with factor 0.8, before any shaded fill runs.
        setBrightness(0.8);
    }

    /**
     * Centres the 3D view on RasterBuffer's clip rectangle.
     */
    static void reset() {
        // Integer halves of the clip's bounds; the projection code measures screen positions from
        // this centre.
        centerX = (RasterBuffer.clipLeft + RasterBuffer.clipRight) / 2;
        centerY = (RasterBuffer.clipTop + RasterBuffer.clipBottom) / 2;
    }

    static void getClip(int[] clip) {
        clip[0] = RasterBuffer.clipLeft;
        clip[1] = RasterBuffer.clipTop;
        clip[2] = RasterBuffer.clipRight;
        clip[3] = RasterBuffer.clipBottom;
    }

    static void setClip(int[] clip) {
        RasterBuffer.setClip(clip[0], clip[1], clip[2], clip[3]);
    }

    static void setTextureProvider(TextureSource provider) {
        textureProvider = provider;
    }

    /**
     * Rebuilds the palette from the 16-bit HSL colours: hue in the top 6 bits, saturation in the
     * next 3 and lightness in the low 7. A larger factor gives a darker palette.
     */
    static void setBrightness(double factor) {
        for (int hsl = 0; hsl < 65536; hsl++) {
            // Adding half a bucket places each value at the centre of its range: 1/128 is half of
            // a 1/64 hue step, and 0.0625 is half of a 1/8 saturation step.
            double hue = (hsl >> 10 & 63) / 64.0 + 0.0078125;
            double saturation = (hsl >> 7 & 7) / 8.0 + 0.0625;
            double lightness = (hsl & 127) / 128.0;
            // q and p are the upper and lower channel levels of the usual HSL to RGB conversion; a
            // lightness of 0.5 or more uses the second form.
            double q = lightness < 0.5 ? lightness * (1.0 + saturation) : lightness + saturation - lightness * saturation;
            double p = 2.0 * lightness - q;
            // Red sits a third of a turn ahead of the hue and blue a third behind it. A full
            // channel of 1.0 gives 256, so each value is capped at 255.
            int r = (int) (hueToChannel(p, q, hue + 1.0 / 3.0) * 256.0);
            int g = (int) (hueToChannel(p, q, hue) * 256.0);
            int b = (int) (hueToChannel(p, q, hue - 1.0 / 3.0) * 256.0);
            int rgb = applyBrightness(Math.min(r, 255) << 16 | Math.min(g, 255) << 8 | Math.min(b, 255), factor);
            // A black result is stored as 1, so no palette entry is ever 0.
            palette[hsl] = rgb == 0 ? 1 : rgb;
        }
    }

    private static double hueToChannel(double p, double q, double t) {
        // t is first wrapped into 0 to 1. The ramp then rises over the first sixth, holds at q up
        // to one half, and falls until two thirds.
        if (t < 0.0) {
            t += 1.0;
        }
        if (t > 1.0) {
            t -= 1.0;
        }
        if (6.0 * t < 1.0) {
            return p + (q - p) * 6.0 * t;
        }
        if (2.0 * t < 1.0) {
            return q;
        }
        if (3.0 * t < 2.0) {
            return p + (q - p) * (2.0 / 3.0 - t) * 6.0;
        }
        return p;
    }

    /**
     * Raises each channel, taken as a fraction of 256, to the power factor.
     */
    static int applyBrightness(int rgb, double factor) {
        // Each channel is taken as a fraction below 1, so a factor above 1 darkens it. With 0.8, a
        // channel of 128 becomes 0.5^0.8 × 256 ≈ 147.
        int r = (int) (Math.pow((rgb >> 16 & 255) / 256.0, factor) * 256.0);
        int g = (int) (Math.pow((rgb >> 8 & 255) / 256.0, factor) * 256.0);
        int b = (int) (Math.pow((rgb & 255) / 256.0, factor) * 256.0);
        return Math.min(r, 255) << 16 | Math.min(g, 255) << 8 | Math.min(b, 255);
    }

    /**
     * Notes whether a triangle spanning these x values leaves the clip, so the next fill must
     * clamp its rows. Fills that follow no such call always clamp.
     */
    static void setTriangleBounds(int x1, int x2, int x3) {
        // Only x is tested; rows are clamped to the clip in every fill regardless of this flag.
        needsClip = x1 < RasterBuffer.clipLeft || x2 < RasterBuffer.clipLeft || x3 < RasterBuffer.clipLeft
                || x1 >= RasterBuffer.clipRight || x2 >= RasterBuffer.clipRight || x3 >= RasterBuffer.clipRight;
    }

    /**
     * Fills a triangle with one RGB colour; corners are given as all y values, then all x values.
     */
    static void drawTriangle(int y1, int y2, int y3, int x1, int x2, int x3, int color) {
        fill(y1, y2, y3, x1, x2, x3, color, color, color, false);
    }

    /**
     * Fills a triangle whose corners carry 16-bit HSL colours, blending them across the face.
     */
    static void drawShadedTriangle(int y1, int y2, int y3, int x1, int x2, int x3, int hsl1, int hsl2, int hsl3) {
        fill(y1, y2, y3, x1, x2, x3, hsl1, hsl2, hsl3, true);
    }

    private static void fill(int y1, int y2, int y3, int x1, int x2, int x3, int c1, int c2, int c3, boolean shaded) {
        if (RasterBuffer.pixels == null) {
            return;
        }
        // Rows are limited to the clip, and the bottom row is inclusive, hence clipBottom - 1.
        int top = Math.max(Math.min(y1, Math.min(y2, y3)), RasterBuffer.clipTop);
        int bottom = Math.min(Math.max(y1, Math.max(y2, y3)), RasterBuffer.clipBottom - 1);
        // Twice the signed area of the triangle, computed in long so large coordinates do not
        // overflow. It is 0 when the corners lie on one line.
        long area = (long) (x2 - x1) * (y3 - y1) - (long) (x3 - x1) * (y2 - y1);
        boolean clip = needsClip;
        // The flag is reset before the early return, so a flat triangle still uses up its
        // setTriangleBounds call.
        needsClip = true;
        if (area == 0) {
            return;
        }
        for (int y = top; y <= bottom; y++) {
            int left = Integer.MAX_VALUE;
            int right = Integer.MIN_VALUE;
            int[] xs = {x1, x2, x3};
            int[] ys = {y1, y2, y3};
            for (int e = 0; e < 3; e++) {
                int ax = xs[e];
                int ay = ys[e];
                int bx = xs[(e + 1) % 3];
                int by = ys[(e + 1) % 3];
                // Horizontal edges are skipped, which also keeps the division below from dividing
                // by zero; an edge counts only on the rows it spans.
                if (ay == by || y < Math.min(ay, by) || y > Math.max(ay, by)) {
                    continue;
                }
                int x = ax + (int) ((long) (bx - ax) * (y - ay) / (by - ay));
                left = Math.min(left, x);
                right = Math.max(right, x);
            }
            // No edge crosses this row, so it is left untouched.
            if (left > right) {
                continue;
            }
            // Without the flag, the span is written unclamped; the caller declared through
            // setTriangleBounds that x stays inside the clip.
            if (clip) {
                left = Math.max(left, RasterBuffer.clipLeft);
                right = Math.min(right, RasterBuffer.clipRight - 1);
            }
            int row = y * RasterBuffer.width;
            for (int x = left; x <= right; x++) {
                int rgb;
                if (shaded) {
                    // w1 and w2 are the corner weights, scaled so that the three add to area. At
                    // corner 1, w1 = area and w2 = w3 = 0, so the pixel takes exactly c1.
                    long w1 = (long) (x2 - x) * (y3 - y) - (long) (x3 - x) * (y2 - y);
                    long w2 = (long) (x3 - x) * (y1 - y) - (long) (x1 - x) * (y3 - y);
                    long w3 = area - w1 - w2;
                    // The blend works on the raw HSL number and not on RGB. The mask keeps the
                    // result a valid palette index.
                    int hsl = (int) ((c1 * w1 + c2 * w2 + c3 * w3) / area);
                    rgb = palette[hsl & 65535];
                } else {
                    rgb = c1;
                }
                int pos = row + x;
                RasterBuffer.pixels[pos] = alpha == 0 ? rgb : RasterBuffer.blend(RasterBuffer.pixels[pos], rgb, 256 - alpha);
            }
        }
    }
}
