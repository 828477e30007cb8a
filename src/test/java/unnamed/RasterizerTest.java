package unnamed;

import static org.junit.jupiter.api.Assertions.*;

import org.junit.jupiter.api.Test;

class RasterizerTest {

    @Test
    void flatTriangleStaysInsideTheClip() {
        RasterBuffer.setRaster(new int[20 * 20], 20, 20);
        RasterBuffer.setClip(0, 0, 10, 20);
        Rasterizer.setTriangleBounds(-5, 30, 5);
        Rasterizer.drawTriangle(0, 0, 19, -5, 30, 5, 0xabcdef);
        assertEquals(0xabcdef, RasterBuffer.pixels[2 * 20 + 5]);
        assertEquals(0, RasterBuffer.pixels[2 * 20 + 12]);
    }

    @Test
    void degenerateTriangleDrawsNothing() {
        RasterBuffer.setRaster(new int[10 * 10], 10, 10);
        Rasterizer.drawTriangle(1, 5, 9, 1, 5, 9, 0xffffff);
        for (int pixel : RasterBuffer.pixels) {
            assertEquals(0, pixel);
        }
    }

    @Test
    void brightnessIsAGammaPerChannel() {
        assertEquals(0xff8000, Rasterizer.applyBrightness(0xff8000, 1.0));
        int darker = Rasterizer.applyBrightness(0x808080, 2.0);
        assertEquals(0x404040, darker);
        assertEquals(Rasterizer.sinTable[512], 65536);
        assertEquals(0, Rasterizer.cosTable[512], 1);
    }
}
