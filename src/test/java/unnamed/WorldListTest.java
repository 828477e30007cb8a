/*
 * Checks the world list sorts: ContentType.quickSort over an array with parallel key and
 * ascending-flag arrays, SortableTile.quickSort over ArrayUtil.entries, and ArrayUtil.findById.
 */
package unnamed;

import static org.junit.jupiter.api.Assertions.*;

import org.junit.jupiter.api.Test;

class WorldListTest {

    static ArrayUtil world(int id, int population, int location, int flags) {
        ArrayUtil world = new ArrayUtil();
        world.id = id;
        world.population = population;
        world.location = location;
        world.flags = flags;
        return world;
    }

    @Test
    void quickSortPutsOfflineWorldsLastWhenAscending() {
        ArrayUtil[] worlds = {world(1, 50, 0, 0), world(2, -1, 0, 0), world(3, 10, 0, 0), world(4, 30, 0, 0)};
        // Ascending by key 1, population, gives 10, 30, 50, and world 2 at -1 goes last rather
        // than first.
        ContentType.quickSort(worlds, 0, 3, new int[] {1, 0, 0, 0}, new int[] {1, 1, 1, 1}, (byte) 0);
        assertArrayEquals(new int[] {3, 4, 1, 2}, ids(worlds));
    }

    @Test
    void quickSortFallsBackToLaterKeys() {
        ArrayUtil[] worlds = {world(4, 0, 2, 0), world(3, 0, 1, 1), world(2, 0, 2, 1), world(1, 0, 1, 0)};
        // location ascending, then members descending, then id ascending
        ContentType.quickSort(worlds, 0, 3, new int[] {2, 3, 0, 0}, new int[] {1, 0, 1, 1}, (byte) 0);
        // Location 1 holds worlds 3 and 1 and location 2 holds 2 and 4; within each, the one with
        // flags 1 comes first.
        assertArrayEquals(new int[] {3, 1, 2, 4}, ids(worlds));
    }

    @Test
    void findByIdMatchesOnGetValue() {
        IntConstant[] states = {IntConstant.ZERO, IntConstant.ONE, IntConstant.TWO, IntConstant.THREE, IntConstant.FOUR};
        assertSame(IntConstant.OSCILLATE, ArrayUtil.findById(states, 4, 0));
        assertNull(ArrayUtil.findById(states, 9, 0));
    }

    @Test
    void worldListSortsByTheSecondKeyOnTies() {
        ArrayUtil[] worlds = {world(1, 10, 0, 0), world(2, 5, 0, 0), world(3, 10, 0, 0)};
        ArrayUtil.entries = worlds;
        // Population 5 comes first; the tie between worlds 1 and 3 at 10 is broken by key 0 with
        // ascending false, putting 3 before 1.
        SortableTile.quickSort(0, 2, 1, true, 0, false, 0);
        assertArrayEquals(new int[] {2, 3, 1}, ids(ArrayUtil.entries));
    }

    static int[] ids(ArrayUtil[] worlds) {
        int[] ids = new int[worlds.length];
        for (int i = 0; i < worlds.length; i++) {
            ids[i] = worlds[i].id;
        }
        return ids;
    }
}
