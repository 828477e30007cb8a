/*
 * readRecords fills rgb from its opcode record, and applyColor then turns rgb into hue, saturation
 * and lightness, so applyColor must run after decoding. The steps are the usual RGB-to-HSL
 * conversion, with channels divided by 256 and the results rescaled to 0..255.
 */
package unnamed;

/**
 * A colour definition from group 1 of the config archive: an RGB colour and the hue, saturation
 * and lightness derived from it, each scaled to 0..255. Also holds the interface archive.
 */
public class HslColor extends Linkable {

    static EntryCache cache = new EntryCache(64);

    static ResourceLoader3 bufferHolder;

    int rgb = 0;

    int hue;

    int saturation;

    int lightness;

    HslColor() {
    }

    /**
     * Reads opcodes until 0; opcode 1 carries the colour as a 3-byte value.
     */
    void readRecords(PacketBuffer buffer, int id, byte unused) {
        while (true) {
            int opcode = buffer.readUByte((byte) 0);
            if (opcode == 0) {
                return;
            }
            if (opcode == 1) {
                this.rgb = buffer.readUMedium(0);
            }
        }
    }

    /**
     * Derives hue, saturation and lightness from rgb. Grey colours get hue and saturation 0.
     */
    void applyColor(int unused) {
        // Dividing by 256 rather than 255 keeps every channel below 1.0; full red 0xFF0000 gives l
        // = 0.498, s = 1.0 and h = 0.
        double red = (this.rgb >> 16 & 255) / 256.0;
        double green = (this.rgb >> 8 & 255) / 256.0;
        double blue = (this.rgb & 255) / 256.0;
        double min = Math.min(red, Math.min(green, blue));
        double max = Math.max(red, Math.max(green, blue));
        double h = 0.0;
        double s = 0.0;
        double l = (min + max) / 2.0;
        if (min != max) {
            s = l < 0.5 ? (max - min) / (max + min) : (max - min) / (2.0 - max - min);
            if (red == max) {
                h = (green - blue) / (max - min);
            } else if (green == max) {
                h = 2.0 + (blue - red) / (max - min);
            } else {
                h = 4.0 + (red - green) / (max - min);
            }
        }
        h /= 6.0;
        // h is negative when red is the largest channel and blue exceeds green, and adding 1 wraps
        // it into 0..1. Pure blue 0x0000FF gives h = 4 / 6, so hue is (int) 170.67 = 170.
        if (h < 0.0) {
            h += 1.0;
        }
        this.hue = (int) (h * 256.0) & 255;
        // s can be exactly 1.0, which gives 256, so the result is capped at 255; the red example
        // gets saturation 255.
        this.saturation = Math.min(255, (int) (s * 256.0));
        this.lightness = Math.min(255, (int) (l * 256.0));
    }
}
