/*
 * Calls static client helpers one at a time: it sets static fields, makes one call and reads
 * static fields back. All state is global, so each test first assigns the fields its result
 * depends on.
 */
package unnamed;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertThrows;

import org.junit.jupiter.api.Test;

class ClientShellTest {

    @Test
    void lastLoaderStageStaysAndMovesTheGameToTheLoginState() {
        client.loadingStage = 150;
        // The second call shows that the last stage neither advances past 150 nor wraps back.
        ClientLoader.advanceLoad(0);
        ClientLoader.advanceLoad(0);
        assertEquals(150, client.loadingStage);
        assertEquals(10, ProgressTicker.state);
    }

    @Test
    void packParamsKeepsEachPartInItsOwnBits() {
        // Bit layout: the first part at bit 0, the second at 7, the third at 14, the flag at 16
        // and the last int from bit 17.
        assertEquals(1L | 1 << 7 | 1 << 14 | 1 << 16 | 1L << 17, GameApplet.packParams(1, 1, 1, true, 1, (byte) 0));
        // Only the low 7 bits of the first parts are kept, and part4 is not sign-extended.
        assertEquals(0x7fL | 0xffffffffL << 17, GameApplet.packParams(0xff, 0, 0, false, -1, (byte) 0));
    }

    @Test
    void zoomScaleDoublesEvery256Steps() {
        assertEquals(128, ButtonKind.getZoomScale(0, (byte) 0));
        // 128 steps is half a doubling, so the scale is 128 * sqrt(2), about 181.
        assertEquals(181, ButtonKind.getZoomScale(128, (byte) 0));
        assertEquals(256, ButtonKind.getZoomScale(256, (byte) 0));
    }

    @Test
    void openUrlRefusesUnknownModesAndUnsafeShellUrls() {
        assertThrows(IllegalArgumentException.class, () -> Bounds.openUrl("http://a", 4, "", 0));
        AssetManager.osName = "windows";
        assertFalse(Bounds.openUrl("http://a\" & b", 0, "", 0));
        assertFalse(Bounds.openUrl("file:///x", 0, "", 0));
    }

    @Test
    void regionLoadMovesTheSceneBaseSixChunksBeforeTheCentre() {
        client.loadState = 0;
        SpriteSetE.load(50, 60, true, 0);
        // The base starts six chunks of eight tiles before the centre chunk: (50 - 6) * 8 = 352
        // and (60 - 6) * 8 = 432.
        assertEquals(352, OffsetsA.baseX);
        assertEquals(432, OffsetsB.baseY);
        assertEquals(1, client.loadState);
    }
}
