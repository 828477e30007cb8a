/*
 * Places the hint sprite by turning the (dx, dy) offset by the camera yaw and drawing it only when
 * the turned point falls inside the region.
 */
package unnamed;

public class HintDrawer {

    /**
     * Draws the hint sprite centred on the point dx east and dy north of the middle of the region
     * at (x, y), turned with the camera as the minimap is, when that point lies inside the
     * region's shape.
     */
    static void drawFallback(int x, int y, int dx, int dy, Bundle bundle, Region region,
                             int unused) {
        if (bundle == null) {
            return;
        }
        // The yaw is masked to 0..2047, the index range of the sine and cosine tables.
        int sin = Rasterizer.sinTable[client.cameraYaw & 2047];
        int cos = Rasterizer.cosTable[client.cameraYaw & 2047];
        // The products are shifted right 16 bits, so table entries act as fixed-point values
        // scaled by 65536.
        int px = region.baseX / 2 + (dx * cos + dy * sin >> 16);
        // Screen y grows downward, so the north offset is subtracted.
        int py = region.baseY / 2 - (dy * cos - dx * sin >> 16);
        if (region.contains(px, py)) {
            bundle.draw(x + px - bundle.width / 2, y + py - bundle.height / 2);
        }
    }
}
