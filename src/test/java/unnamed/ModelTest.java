package unnamed;

import static org.junit.jupiter.api.Assertions.*;

import org.junit.jupiter.api.Test;

class ModelTest {

    /** Group: slot 0 origin on label 1, slot 1 translate label 1, slot 2 alpha on label 3. */
    static ParamGroup group() {
        return new ParamGroup(9, new byte[] {3, 0, 1, 5, 1, 1, 1, 1, 1, 3});
    }

    static Model model() {
        return ModelData.decode(ModelDataTest.triangle(8, 1, 1, 2, 3)).light(64, 768, -50, -10, -50);
    }

    @Test
    void frameMovesOnlyTheLabelledVerticesOfACopy() {
        InstructionSet frame = new InstructionSet(new byte[] {0, 9, 3, 0, 1, 0, 64 + 5}, group());
        assertFalse(frame.hasSpecialEntry);
        Model base = model();
        Model copy = base.derive(true);
        copy.transform(1, group().labels[1], frame.deltaX[0], frame.deltaY[0], frame.deltaZ[0]);
        assertArrayEquals(new int[] {-15, 25, 0}, copy.verticesX);
        assertArrayEquals(new int[] {-20, 20, 0}, base.verticesX);
    }

    @Test
    void alphaSlotMarksFrameAndChangesOnlyOwnAlphas() {
        InstructionSet frame = new InstructionSet(new byte[] {0, 9, 3, 0, 0, 1, 64 + 4}, group());
        assertTrue(frame.hasSpecialEntry);
        Model base = model();
        Model copy = base.derive(false);
        copy.transform(5, group().labels[2], 4, 0, 0);
        assertEquals(32, copy.faceAlphas[0]);
        assertEquals(0, base.faceAlphas[0]);
    }

    @Test
    void scaleWorksAboutTheOrigin() {
        Model copy = model().derive(true);
        copy.transform(0, new int[] {1}, 0, 0, 0);
        copy.transform(3, new int[] {1}, 256, 128, 128);
        assertArrayEquals(new int[] {-40, 40, 0}, copy.verticesX);
        copy.transform(0, new int[] {2}, 0, 0, 0);
        copy.transform(3, new int[] {1}, 128, 256, 128);
        assertArrayEquals(new int[] {-40, -40, 40}, copy.verticesY);
    }

    @Test
    void drawFillsTheFacingTriangleOnly() {
        RasterBuffer.setRaster(new int[100 * 100], 100, 100);
        Rasterizer.reset();
        Model model = model();
        model.verticesY = new int[] {-20, -20, 20};
        model.draw(0, 0, 65536, 0, 65536, 0, 0, 500, 0L);
        assertNotEquals(0, RasterBuffer.pixels[45 * 100 + 50]);
        assertEquals(0, RasterBuffer.pixels[5 * 100 + 5]);
        java.util.Arrays.fill(RasterBuffer.pixels, 0);
        model.draw(0, 0, 65536, 0, 65536, 0, 0, -500, 0L);
        assertEquals(0, RasterBuffer.pixels[45 * 100 + 50]);
    }
}
