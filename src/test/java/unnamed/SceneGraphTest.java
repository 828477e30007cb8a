package unnamed;

import static org.junit.jupiter.api.Assertions.*;

import org.junit.jupiter.api.Test;

class SceneGraphTest {

    static CollisionMap2 scene() {
        return new CollisionMap2(4, 104, 104, new int[4][105][105]);
    }

    static Model node() {
        return ModelData.decode(ModelDataTest.triangle(0)).light(64, 768, -50, -10, -50);
    }

    @Test
    void eachKindLandsInItsOwnSlotWithTagAndConfig() {
        CollisionMap2 scene = scene();
        scene.addDecoration(0, 5, 6, 0, node(), null, 1, 0, 11L, 21);
        scene.addFixedObject(0, 5, 6, 0, node(), null, 1, 0, 8, 0, 12L, 22);
        scene.addObjectMulti(0, 5, 6, 0, 1, 1, node(), 0, 13L, 23);
        scene.addObject(0, 5, 6, 0, node(), 14L, 24);
        assertEquals(11L, scene.getWallTag(0, 5, 6));
        assertEquals(12L, scene.getDecorationTag(0, 5, 6));
        assertEquals(13L, scene.getGameObjectTag(0, 5, 6));
        assertEquals(14L, scene.getGroundDecorationTag(0, 5, 6));
        assertEquals(23, scene.getObjectConfig(0, 5, 6, 13L));
        assertEquals(-1, scene.getObjectConfig(0, 5, 6, 99L));
        scene.clearType1(0, 5, 6);
        assertEquals(0L, scene.getDecorationTag(0, 5, 6));
        assertEquals(11L, scene.getWallTag(0, 5, 6));
    }

    @Test
    void largeObjectCoversItsAreaAndIsRemovedFromAllOfIt() {
        CollisionMap2 scene = scene();
        scene.addObjectMulti(1, 10, 10, 0, 2, 3, node(), 0, 7L, 0);
        assertEquals(7L, scene.getGameObjectTag(1, 11, 12));
        assertEquals(0L, scene.getGameObjectTag(1, 12, 12));
        scene.clearType2(1, 11, 12);
        assertEquals(0L, scene.getGameObjectTag(1, 10, 10));
        assertEquals(0L, scene.getGameObjectTag(1, 11, 12));
    }

    @Test
    void missingRenderableAddsNothing() {
        CollisionMap2 scene = scene();
        scene.addObject(0, 1, 1, 0, null, 5L, 0);
        scene.addObjectMulti(0, 1, 1, 0, 1, 1, null, 0, 5L, 0);
        assertEquals(0L, scene.getGroundDecorationTag(0, 1, 1));
        assertEquals(0L, scene.getGameObjectTag(0, 1, 1));
    }

    @Test
    void drawRendersGroundAndObjectsThenTemporariesAreDropped() {
        RasterBuffer.setRaster(new int[200 * 200], 200, 200);
        Rasterizer.reset();
        CollisionMap2 scene = scene();
        scene.submit(0, 50 * 128, 52 * 128, 0, 60, node(), 0, -1L, false);
        assertEquals(1, scene.temporary.size());
        scene.draw(50 * 128, -600, 45 * 128, 128, 0, 3);
        int painted = 0;
        for (int pixel : RasterBuffer.pixels) {
            painted += pixel != 0 ? 1 : 0;
        }
        assertTrue(painted > 0);
        scene.clearTemporaryObjects();
        assertTrue(scene.temporary.isEmpty());
    }
}
