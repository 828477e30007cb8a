package unnamed;

import static org.junit.jupiter.api.Assertions.*;

import org.junit.jupiter.api.Test;

class ModelDataTest {

    /** Vertex deltas as one-byte signed smarts (value + 64). */
    static byte[] triangle(int flags, int... extra) {
        byte[] head = {0, 3, 0, 1, (byte) flags,
            64 - 20, 64, 64, 64 + 40, 64, 64, 64 - 20, 64 + 40, 64,
            0, 0, 0, 1, 0, 2, 0x12, 0x34};
        byte[] out = new byte[head.length + extra.length];
        System.arraycopy(head, 0, out, 0, head.length);
        for (int i = 0; i < extra.length; i++) {
            out[head.length + i] = (byte) extra[i];
        }
        return out;
    }

    @Test
    void decodesDeltaVerticesFacesAndOptionalArrays() {
        ModelData data = ModelData.decode(triangle(2 | 8, 7, 1, 1, 2, 3));
        assertEquals(3, data.vertexCount);
        assertArrayEquals(new int[] {-20, 20, 0}, data.verticesX);
        assertArrayEquals(new int[] {0, 0, 40}, data.verticesY);
        assertEquals(0x1234, data.faceColors[0]);
        assertEquals(7, data.faceAlphas[0]);
        assertArrayEquals(new int[] {1, 1, 2}, data.vertexLabels);
        assertEquals(3, data.faceLabels[0]);
        assertEquals(-1, data.faceTextures[0]);
    }

    @Test
    void mergeSkipsMissingPartsAndOffsetsIndices() {
        ModelData part = ModelData.decode(triangle(0));
        ModelData merged = new ModelData(new ModelData[] {part, null, part}, 3);
        assertEquals(6, merged.vertexCount);
        assertEquals(2, merged.faceCount);
        assertEquals(3, merged.indices1[1]);
        assertEquals(5, merged.indices3[1]);
    }

    @Test
    void copyKeepsSharedArraysAndCopiesTheRest() {
        ModelData source = ModelData.decode(triangle(0));
        ModelData copy = new ModelData(source, true, false, true, true);
        copy.recolor((short) 0x1234, (short) 5);
        assertEquals(0x1234, source.faceColors[0]);
        assertEquals(5, copy.faceColors[0]);
        copy.translate(1, 0, 0);
        assertEquals(-19, source.verticesX[0]);
    }

    @Test
    void quarterTurnsComposeAndMirrorRewinds() {
        ModelData data = ModelData.decode(triangle(0));
        data.verticesZ[0] = 7;
        data.rotate90();
        assertEquals(7, data.verticesX[0]);
        assertEquals(20, data.verticesZ[0]);
        data.rotate270();
        assertEquals(-20, data.verticesX[0]);
        assertEquals(7, data.verticesZ[0]);
        data.mirror();
        assertEquals(-7, data.verticesZ[0]);
        assertEquals(2, data.indices1[0]);
        assertEquals(0, data.indices3[0]);
    }

    @Test
    void contourFollowsGroundAndCopiesOnRequest() {
        ModelData data = ModelData.decode(triangle(0));
        int[][] heights = new int[3][3];
        heights[1][0] = -128;
        heights[1][1] = -128;
        ModelData moved = data.contourGround(heights, 128, 0, 64, true, 0);
        assertNotSame(data, moved);
        assertEquals(0, data.verticesY[0]);
        assertEquals(-128 + 20, moved.verticesY[0], 1);
    }

    @Test
    void lightingKeepsHueAndShadesLightness() {
        ModelData data = ModelData.decode(triangle(0));
        Model model = data.light(64, 768, -50, -10, -50);
        assertEquals(0x1234 & 65408, model.faceColors1[0] & 65408);
        assertEquals(40, model.bottomY);
        assertEquals(20, model.radius);
    }
}
