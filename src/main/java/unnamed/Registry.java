/*
 * Three fixed language instances carry ids 0 to 2, and each instance holds only its id. The static
 * part stores two shared values and turns image bytes into a sprite. reset clears the
 * CharClassifier counter.
 */
package unnamed;

import java.awt.image.BufferedImage;
import java.io.ByteArrayInputStream;
import java.io.IOException;
import javax.imageio.ImageIO;

/**
 * A client language, which decides how text sorts (see ResourceLoader.compareText). Also holds
 * the canvas height, the loaded flags of the interface groups and the image decoder.
 */
public class Registry {

    /**
     * Ids 0, 1 and 2 belong to primary, SPANISH and REVERSE; any code that compares languages goes
     * by these ids.
     */
    static final Registry primary = new Registry(0);
    static final Registry SPANISH = new Registry(1);
    static final Registry REVERSE = new Registry(2);

    static boolean[] groupFlags;
    static int screenHeight;

    final int id;

    Registry(int id) {
        this.id = id;
    }

    /**
     * Decodes an image file (JPEG or PNG) into an opaque RGB sprite, or null when the bytes are
     * not an image.
     */
    static Bundle createSprite(byte[] data, byte unused) {
        BufferedImage image;
        try {
            image = ImageIO.read(new ByteArrayInputStream(data));
        } catch (IOException e) {
            return null;
        }
        // ImageIO.read returns null when no installed reader recognises the format.
        if (image == null) {
            return null;
        }
        int width = image.getWidth();
        int height = image.getHeight();
        // getRGB returns the pixels in row order as default ARGB ints, one int per pixel.
        int[] pixels = image.getRGB(0, 0, width, height, null, 0, width);
        for (int i = 0; i < pixels.length; i++) {
            // The alpha byte is cleared so every pixel holds plain RGB.
            pixels[i] &= 0xffffff;
        }
        return new Bundle(pixels, width, height);
    }

    /**
     * Empties the list of entity tags under the mouse.
     */
    static void reset(int unused) {
        // Zeroing the count is enough; stale entries beyond it are simply never read.
        CharClassifier.last = 0;
    }
}
