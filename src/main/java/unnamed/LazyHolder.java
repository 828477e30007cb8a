/*
 * Fetches an image through a ResourceSource without blocking and decodes it into a Bundle once the
 * download completes. get is meant to be polled: the first call starts the request, and later
 * calls return null until it is done. After that, get decodes once and keeps the result.
 */
package unnamed;

import java.awt.image.BufferedImage;
import java.io.ByteArrayInputStream;
import java.util.concurrent.Future;

import javax.imageio.ImageIO;

/**
 * An image fetched from a URL on first use and kept once decoded. Also registers archives with
 * the loader table so the master index reaches them.
 */
public class LazyHolder {

    final String url;
    ResourceSource source;
    Future<byte[]> pending;
    Bundle bundle;
    /**
     * Set when decoding throws; get then returns null for good and does not retry.
     */
    boolean failed;

    LazyHolder(DialogueEntry entry) {
        this.url = entry.getStringValue(0);
    }

    LazyHolder(String url, ResourceSource source) {
        this.url = url;
        this.source = source;
    }

    static void addToQueue(ResourceLoader3 loader, int id, int unused) {
        // Replaces any loader already stored under id.
        ResourceFactory.loaders[id] = loader;
    }

    Bundle get(int unused) {
        if (bundle != null || failed) {
            return bundle;
        }
        if (pending == null) {
            if (source == null) {
                source = new ResourceSource();
            }
            pending = source.request(url);
        }
        if (!pending.isDone()) {
            return null;
        }
        try {
            BufferedImage image = ImageIO.read(new ByteArrayInputStream(pending.get()));
            int w = image.getWidth();
            int h = image.getHeight();
            int[] pixels = image.getRGB(0, 0, w, h, null, 0, w);
            for (int i = 0; i < pixels.length; i++) {
                // Drops the alpha byte, keeping only the RGB bits.
                pixels[i] &= 0xffffff;
            }
            bundle = new Bundle(pixels, w, h);
        } catch (Exception e) {
            // ImageIO.read returns null for an unreadable format, so the size calls throw and also
            // land here.
            failed = true;
        }
        return bundle;
    }
}
