/*
 * Checks VarType.findPath, PathSearcher.searchPath and the walk destination from
 * ActorMovement.setWorldDest on a 104 by 104 plane-0 collision map. The map's only obstacle is a
 * wall along x = 12. setUp builds the scene through LocLoader.build with ground on every plane-0
 * tile so those tiles become walkable, then adds the two wall segments.
 */
package unnamed;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import org.junit.jupiter.api.BeforeEach;
import org.junit.jupiter.api.Test;

class PathFindingTest {

    CollisionMap map;

    /** A 104x104 map with ground on every tile, open inside its border, with a wall along x = 12 that has a gap at y = 20. */
    @BeforeEach
    void setUp() {
        // Tile heights are shared statics; zeroing them keeps earlier tests from changing what the
        // build produces.
        for (int[] column : PathBuffers.tileHeights) {
            java.util.Arrays.fill(column, 0);
        }
        map = new CollisionMap(104, 104);
        // Every tile of plane 0 has ground, so building the scene opens it for walking.
        TileUnderlays.underlays = new short[4][104][104];
        ClientLoader.tileOverlays = new short[4][104][104];
        ClientLoader.tileBlockFlags = new byte[4][104][104];
        for (short[] column : TileUnderlays.underlays[0]) {
            java.util.Arrays.fill(column, (short) 1);
        }
        CollisionMap[] planes = {map, new CollisionMap(104, 104), new CollisionMap(104, 104), new CollisionMap(104, 104)};
        LocLoader.build(new CollisionMap2(4, 104, 104, new int[4][105][105]), planes, 0);
        // The two segments cover y 0 to 19 and y 21 to 103, leaving y = 20 open.
        map.addRect(12, 0, 1, 20, true, 0);
        map.addRect(12, 21, 1, 83, true, 0);
    }

    @Test
    void walkGoesRoundTheWallThroughTheGap() {
        assertTrue(VarType.findPath(10, 10, ActorMovement.setWorldDest(14, 10, 0), map, 0));
        assertEquals(14, PathBuffers.loadCount);
        assertEquals(10, PathBuffers.cursor);
        // ten steps up to (11, 20), two straight through the gap and ten back down; the direct way
        // takes four
        assertEquals(22, PathBuffers.tileFlags[64 + 4][64]);
    }

    @Test
    void aTwoTileMoverCannotPassAOneTileGap() {
        // A size-2 mover needs two free tiles side by side in the wall, but the gap is only one
        // tile wide.
        assertFalse(PathSearcher.searchPath(10, 10, 2, ActorMovement.setWorldDest(14, 10, 0), map, 0));
    }

    @Test
    void walkDestinationIsReachedWhenTheMoverOverlapsIt() {
        AbstractWidget destination = ActorMovement.setWorldDest(10, 20, 0);
        // A size-1 mover must stand on (10, 20). A size-2 mover at (9, 19) covers x 9 to 10 and y
        // 19 to 20, which includes that tile, but at (8, 19) it only reaches x 9.
        assertTrue(destination.onInteract(1, 10, 20, null, 0));
        assertFalse(destination.onInteract(1, 11, 20, null, 0));
        assertTrue(destination.onInteract(2, 9, 19, null, 0));
        assertFalse(destination.onInteract(2, 8, 19, null, 0));
    }
}
