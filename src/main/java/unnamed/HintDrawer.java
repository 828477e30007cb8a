package unnamed;

public class HintDrawer {

    /**
     * Draws the hint sprite centred on the point (dx, dy) from the middle of the region at (x, y),
     * when that point lies inside the region's shape.
     */
    static void drawFallback(int x, int y, int dx, int dy, Bundle bundle, Region region,
                             int unused) {
        if (bundle == null) {
            return;
        }
        int px = region.baseX / 2 + dx;
        int py = region.baseY / 2 - dy;
        if (region.contains(px, py)) {
            bundle.draw(x + px - bundle.width / 2, y + py - bundle.height / 2);
        }
    }
}
