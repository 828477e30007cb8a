/*
 * Decodes an RGB colour record into its HSL fields, and folds accented characters to their base
 * letter. The language argument decides whether ñ is kept.
 */
package unnamed;

import static org.junit.jupiter.api.Assertions.assertEquals;

import org.junit.jupiter.api.Test;

class DefinitionDecodeTest {

    @Test
    void colourDefinitionGetsHueSaturationAndLightness() {
        PacketBuffer data = new PacketBuffer(new byte[] { 1, (byte) 255, 0, 0, 0 });
        HslColor red = new HslColor();
        // Opcode 1 carries three colour bytes, and the trailing 0 ends the records.
        red.readRecords(data, 0, (byte) 0);
        red.applyColor(0);
        assertEquals(0xff0000, red.rgb);
        assertEquals(0, red.hue);
        assertEquals(255, red.saturation);
        // Lightness is the mean of the largest and smallest channel: (255 + 0) / 2 = 127.
        assertEquals(127, red.lightness);

        HslColor grey = new HslColor();
        grey.readRecords(new PacketBuffer(new byte[] { 1, 64, 64, 64, 0 }), 0, (byte) 0);
        grey.applyColor(0);
        // Equal channels leave no saturation, and lightness is the shared value 64.
        assertEquals(0, grey.saturation);
        assertEquals(64, grey.lightness);
    }

    @Test
    void accentsFoldToTheirBaseLetterExceptSpanishEnye() {
        assertEquals('e', ConfigEntry.fold('\u00e9', null, 0));
        assertEquals('C', ConfigEntry.fold('\u00c7', null, 0));
        assertEquals('n', ConfigEntry.fold('\u00f1', null, 0));
        // Only with the SPANISH registry does ñ stay as it is. Æ has no base letter in the fold
        // and comes back unchanged.
        assertEquals('\u00f1', ConfigEntry.fold('\u00f1', Registry.SPANISH, 0));
        assertEquals('\u00e6', ConfigEntry.fold('\u00e6', null, 0));
        assertEquals('x', ConfigEntry.fold('x', null, 0));
    }
}
