/*
 * Rebuilds the ground-item display of one tile across every plane from client.tileItems, and
 * clears piles that have emptied.
 */
package unnamed;

public class FlagsHolder {
    static IndexedArchive fontArchive;

    /**
     * Puts the top item of each plane's pile on tile (x, y) in the scene, on the ground and tagged
     * as kind 3 with the tile and its id; a pile that has become empty goes, with its item in the
     * scene.
     */
    static void setFlags(int x, int y, int unused) {
        for (int plane = 0; plane < 4; plane++) {
            EntityQueue pile = client.tileItems[plane][x][y];
            if (pile == null) {
                continue;
            }
            GroundItem top = (GroundItem) pile.nextFromHead();
            // Clearing the slot makes later calls skip this pile. addItemPile still runs with a
            // null top and a tag of 0.
            if (top == null) {
                client.tileItems[plane][x][y] = null;
            }
            // x * 128 + 64 is the tile centre in fine units, at 128 per tile, so tile 3 samples
            // the height at 448.
            SceneHolder.scene.addItemPile(plane, x, y, SpotDefinition.interpolateHeight(x * 128 + 64, y * 128 + 64, plane, 0), top,
                top == null ? 0L : GameApplet.packParams(x, y, 3, false, top.id, (byte) 0));
        }
    }
}
