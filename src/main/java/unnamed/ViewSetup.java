/*
 * Writes the rectangle into client's view fields and can clip the raster to it.
 */
package unnamed;

/**
 * Places the 3D view on the screen.
 */
public class ViewSetup {

    /**
     * Sets the view rectangle; with clip set the raster is clipped to it too.
     */
    static void apply(int x, int y, int width, int height, boolean clip, int unused) {
        client.viewX = x;
        client.viewY = y;
        client.viewW = width;
        client.viewH = height;
        if (clip) {
            // The clip takes edges, not a size: x 10 with width 100 passes 10 and 110.
            RasterBuffer.setClip(x, y, x + width, y + height);
        }
    }
}
