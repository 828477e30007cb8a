/*
 * The constructor makes an RGB image, takes its backing int array as pixels and hands that array
 * to RasterBuffer, so drawing lands in the image without a copy. attach points the buffer at
 * another component and makes it the raster again; resetView paints the image.
 */
package unnamed;

import java.awt.Component;
import java.awt.Graphics;
import java.awt.Image;
import java.awt.image.BufferedImage;
import java.awt.image.DataBufferInt;

/**
 * The screen buffer: an RGB pixel array the size of the canvas, set as the raster that drawing
 * goes to, and copied onto the canvas by resetView.
 */
public final class SpriteCacheA {
    final int canvasWidth;
    final int canvasHeight;
    final int[] pixels;
    final Image image;
    Component component;

    SpriteCacheA(int width, int height, Component component) {
        canvasWidth = width;
        canvasHeight = height;
        BufferedImage buffered = new BufferedImage(width, height, BufferedImage.TYPE_INT_RGB);
        // getData returns the live array behind the image, so writes to pixels change the image
        // directly.
        pixels = ((DataBufferInt) buffered.getRaster().getDataBuffer()).getData();
        image = buffered;
        this.component = component;
        RasterBuffer.setRaster(pixels, width, height);
    }

    void attach(Component component, int unused) {
        this.component = component;
        RasterBuffer.setRaster(pixels, canvasWidth, canvasHeight);
    }

    /**
     * Copies the whole buffer onto the component with its top left corner at (x, y).
     */
    void resetView(int x, int y, byte unused) {
        Graphics graphics = component.getGraphics();
        // getGraphics gives null while the component cannot be displayed, and the copy is then
        // skipped.
        if (graphics != null) {
            graphics.drawImage(image, x, y, component);
            graphics.dispose();
        }
    }
}
