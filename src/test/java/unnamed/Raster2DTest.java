/*
 * Exercises 2D drawing into the static RasterBuffer: a rectangle fill under a clip, palette
 * sprites, pixel bundles, collision-map masks and the blur renderer. Every test calls setRaster
 * first, because the pixels and the clip carry over from one test to the next.
 */
package unnamed;

import static org.junit.jupiter.api.Assertions.*;

import org.junit.jupiter.api.Test;

class Raster2DTest {

    @Test
    void fillStaysInsideTheClipAndClipRectNarrowsIt() {
        RasterBuffer.setRaster(new int[100], 10, 10);
        RasterBuffer.setClip(2, 2, 8, 8);
        // The fill asks for the whole 10 by 10 raster, but only columns and rows 2 to 7 change, so
        // the right and bottom clip edges are exclusive.
        RasterBuffer.fillRect(0, 0, 10, 10, 7);
        // Pixels are indexed as x + y * width, so this is (1, 1), which lies just outside the
        // clip.
        assertEquals(0, RasterBuffer.pixels[1 + 10]);
        assertEquals(7, RasterBuffer.pixels[2 + 20]);
        assertEquals(7, RasterBuffer.pixels[7 + 70]);
        assertEquals(0, RasterBuffer.pixels[8 + 80]);
        // setClipRect narrows the current clip: the left edge stays at 2 and the right edge
        // shrinks from 8 to 5.
        RasterBuffer.setClipRect(0, 0, 5, 5);
        assertEquals(2, RasterBuffer.clipLeft);
        assertEquals(5, RasterBuffer.clipRight);
    }

    @Test
    void paletteSpriteSkipsIndexZeroAndClips() {
        RasterBuffer.setRaster(new int[16], 4, 4);
        java.util.Arrays.fill(RasterBuffer.pixels, 5);
        ScaledSprite sprite = new ScaledSprite();
        sprite.width = sprite.fullWidth = 2;
        sprite.height = sprite.fullHeight = 2;
        // Palette index 0 is skipped, so pixel (1, 0) keeps the background value 5.
        sprite.pixels = new byte[] {1, 0, 2, 1};
        sprite.palette = new int[] {0, 0x111111, 0x222222};
        sprite.drawClipped(0, 0);
        assertEquals(0x111111, RasterBuffer.pixels[0]);
        assertEquals(5, RasterBuffer.pixels[1]);
        assertEquals(0x222222, RasterBuffer.pixels[4]);
        // Drawn at (3, 3), only the sprite's top-left pixel lands inside the 4 by 4 raster; the
        // other three are clipped.
        sprite.drawClipped(3, 3);
        assertEquals(0x111111, RasterBuffer.pixels[15]);
    }

    @Test
    void bundleMirrorsPadsAndDraws() {
        Bundle bundle = new Bundle(new int[] {1, 2, 3, 4}, 2, 2);
        Bundle mirrored = bundle.mirrored();
        assertArrayEquals(new int[] {2, 1, 4, 3}, mirrored.pixels);
        // mirrored builds a new bundle and leaves the source pixels as they were.
        assertArrayEquals(new int[] {1, 2, 3, 4}, bundle.pixels);
        // setAlpha(1) pads one pixel on every side, so the width goes from 2 to 4 and the old
        // pixel 0 moves to 1 + 1 * 4 = 5.
        bundle.setAlpha(1);
        assertEquals(4, bundle.width);
        assertEquals(1, bundle.pixels[5]);
        RasterBuffer.setRaster(new int[16], 4, 4);
        // Drawing at (-1, -1) cancels the padding, so the first and last source pixels land at
        // raster indices 0 and 5.
        bundle.draw(-1, -1);
        assertEquals(1, RasterBuffer.pixels[0]);
        assertEquals(4, RasterBuffer.pixels[5]);
    }

    @Test
    void collisionMasksFillTheShapeWithTheOverlayColour() {
        RasterBuffer.setRaster(new int[64], 8, 8);
        java.util.Arrays.fill(RasterBuffer.pixels, 5);
        CollisionMap3 map = new CollisionMap3(4);
        map.initMasks(0);
        map.addObject(0, 0, 0x111111, 0x222222, 4, 4, 1, 0, 0);
        // Pixel 0 takes the second colour and pixel 3 the first, which shows which part of the 4
        // by 4 shape each colour fills.
        assertEquals(0x222222, RasterBuffer.pixels[0]);
        assertEquals(0x111111, RasterBuffer.pixels[3]);
        // an underlay colour of 0 leaves the pixels under the empty part alone
        map.addObject(4, 4, 0, 0x333333, 4, 4, 1, 0, 0);
        assertEquals(0x333333, RasterBuffer.pixels[4 + 4 * 8]);
        assertEquals(5, RasterBuffer.pixels[7 + 4 * 8]);
    }

    @Test
    void blurPutsTheKernelPeakOnThePoint() {
        BlurRenderer blur = new BlurRenderer();
        blur.addPoint(70, 60, 0);
        Bundle target = new Bundle(21, 21);
        blur.renderBlur(50, 50, target, 0.5F, 0);
        // The kernel peak is opaque and carries the colour stored in cachedIds[0], while the far
        // corner of the target stays opaque black.
        assertEquals(0xff000000 | ParamDefinition.cachedIds[0], target.pixels[10 + 16 * 21]);
        assertEquals(0xff000000, target.pixels[0]);
    }
}
