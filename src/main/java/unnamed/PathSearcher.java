/*
 * A packet handler whose update does nothing, plus two static helpers. One sorts ArrayUtil.entries
 * by two fields through SortableTile. The other runs a breadth-first tile search in the shared
 * PathBuffers arrays: tileHeights gives each visited cell a nonzero code, tileFlags holds its step
 * count, and sortKeys with sortValues form a circular queue of coordinates. The search leaves its
 * end tile in PathBuffers.loadCount and PathBuffers.cursor.
 */
package unnamed;

public class PathSearcher extends PacketHandler {

    @Override
    void update(PacketBuffer buffer, int id, int dummy) {
    }

    public PathSearcher(int id) {
        super(id);
    }

    static void sortBlocks(int primaryField, boolean primaryAscending, int secondaryField, boolean secondaryAscending, int dummy) {
        // Without entries there is nothing to sort; otherwise the full range 0..length - 1 is
        // passed.
        if (null != ArrayUtil.entries) {
            SortableTile.quickSort(0, ArrayUtil.entries.length - 1, primaryField, primaryAscending, secondaryField, secondaryAscending, -60308064);
        }
    }

    // breadth-first search over a 128x128 grid centred on the start tile
    static final boolean searchPath(int startX, int startY, int size, AbstractWidget target, CollisionMap collision, int dummy) {
        int x = startX;
        int y = startY;
        int centerX = 64;
        int centerY = 64;
        // originX and originY map world tiles to grid cells, so the start tile lands in cell (64,
        // 64).
        int originX = startX - centerX;
        int originY = startY - centerY;
        // Only the start cell is marked here. A 0 in tileHeights means unvisited, so the grid must
        // be cleared before each call. The start's step count is 0.
        PathBuffers.tileHeights[centerX][centerY] = 99;
        PathBuffers.tileFlags[centerX][centerY] = 0;
        int tail = 0;
        int head = 0;
        // The queue holds 4096 entries. head and tail wrap with & 4095, and head == tail means
        // empty.
        PathBuffers.sortKeys[tail] = x;
        PathBuffers.sortValues[tail++] = y;
        int[][] flags = collision.flags;

        search:
        while (head != tail) {
            x = PathBuffers.sortKeys[head];
            y = PathBuffers.sortValues[head];
            // + binds tighter than &, so this is (1 + head) & 4095; head 4095 wraps to 0.
            head = 1 + head & 4095;
            int gridX = x - originX;
            int gridY = y - originY;
            // flagX and flagY index the collision flags relative to the collision map's base,
            // which differs from the search grid's origin.
            int flagX = x - collision.baseX;
            int flagY = y - collision.baseY;
            // The target decides success for a size-by-size footprint at (x, y); that tile is
            // reported through loadCount and cursor.
            if (target.onInteract(size, x, y, collision, 1009455394)) {
                PathBuffers.loadCount = x;
                PathBuffers.cursor = y;
                return true;
            }

            // Each neighbour queued from here gets one more step than the current tile.
            int distance = 1 + PathBuffers.tileFlags[gridX][gridY];
            int step;
            // Step to x - 1: the two corner tiles of the column beside the footprint are tested
            // with their own masks, then the loop checks the tiles between them.
            if (gridX > 0 && 0 == PathBuffers.tileHeights[gridX - 1][gridY] && 0 == (flags[flagX - 1][flagY] & 19136782) && 0 == (flags[flagX - 1][size + flagY - 1] & 19136824)) {
                for (step = 1; step < size - 1; ++step) {
                    if (0 != (flags[flagX - 1][flagY + step] & 19136830)) {
                        break;
                    }
                }

                // The loop finished without finding a blocked tile. For size 1 or 2 it has no
                // iterations, and the corner tests alone allow the move.
                if (step >= size - 1) {
                    PathBuffers.sortKeys[tail] = x - 1;
                    PathBuffers.sortValues[tail] = y;
                    tail = tail + 1 & 4095;
                    // Codes: x - 1 stores 2, x + 1 stores 8, y - 1 stores 1, y + 1 stores 4, and
                    // each diagonal stores the sum of its two parts, e.g. (x - 1, y - 1) stores 3.
                    PathBuffers.tileHeights[gridX - 1][gridY] = 2;
                    PathBuffers.tileFlags[gridX - 1][gridY] = distance;
                }
            }

            // The bound 128 - size keeps the moved footprint inside the grid: size 2 allows gridX
            // up to 125, and the move to 126 covers cells 126 and 127.
            if (gridX < 128 - size && 0 == PathBuffers.tileHeights[1 + gridX][gridY] && (0 == (flags[size + flagX][flagY] & 19136899) && 0 == (flags[flagX + size][flagY + size - 1] & 19136992))) {
                for (step = 1; step < size - 1; ++step) {
                    if (0 != (flags[flagX + size][flagY + step] & 19136995)) {
                        break;
                    }
                }

                if (step >= size - 1) {
                    PathBuffers.sortKeys[tail] = x + 1;
                    PathBuffers.sortValues[tail] = y;
                    tail = tail + 1 & 4095;
                    PathBuffers.tileHeights[1 + gridX][gridY] = 8;
                    PathBuffers.tileFlags[1 + gridX][gridY] = distance;
                }
            }

            if (gridY > 0 && 0 == PathBuffers.tileHeights[gridX][gridY - 1] && (0 == (flags[flagX][flagY - 1] & 19136782) && 0 == (flags[size + flagX - 1][flagY - 1] & 19136899))) {
                for (step = 1; step < size - 1; ++step) {
                    if (0 != (flags[flagX + step][flagY - 1] & 19136911)) {
                        break;
                    }
                }

                if (step >= size - 1) {
                    PathBuffers.sortKeys[tail] = x;
                    PathBuffers.sortValues[tail] = y - 1;
                    tail = tail + 1 & 4095;
                    PathBuffers.tileHeights[gridX][gridY - 1] = 1;
                    PathBuffers.tileFlags[gridX][gridY - 1] = distance;
                }
            }

            if (gridY < 128 - size && 0 == PathBuffers.tileHeights[gridX][gridY + 1] && (0 == (flags[flagX][flagY + size] & 19136824) && 0 == (flags[flagX + size - 1][flagY + size] & 19136992))) {
                for (step = 1; step < size - 1; ++step) {
                    if (0 != (flags[flagX + step][flagY + size] & 19137016)) {
                        break;
                    }
                }

                if (step >= size - 1) {
                    PathBuffers.sortKeys[tail] = x;
                    PathBuffers.sortValues[tail] = y + 1;
                    tail = tail + 1 & 4095;
                    PathBuffers.tileHeights[gridX][1 + gridY] = 4;
                    PathBuffers.tileFlags[gridX][1 + gridY] = distance;
                }
            }

            // A diagonal move needs the corner tile and every tile along both leading edges, steps
            // 1 to size - 1, to be clear.
            if (gridX > 0 && gridY > 0 && 0 == PathBuffers.tileHeights[gridX - 1][gridY - 1] && 0 == (flags[flagX - 1][flagY - 1] & 19136782)) {
                for (step = 1; step < size; ++step) {
                    if (0 != (flags[flagX - 1][flagY + step - 1] & 19136830) || 0 != (flags[flagX + step - 1][flagY - 1] & 19136911)) {
                        break;
                    }
                }

                if (step >= size) {
                    PathBuffers.sortKeys[tail] = x - 1;
                    PathBuffers.sortValues[tail] = y - 1;
                    tail = tail + 1 & 4095;
                    PathBuffers.tileHeights[gridX - 1][gridY - 1] = 3;
                    PathBuffers.tileFlags[gridX - 1][gridY - 1] = distance;
                }
            }

            if (gridX < 128 - size && gridY > 0 && 0 == PathBuffers.tileHeights[1 + gridX][gridY - 1] && (0 == (flags[size + flagX][flagY - 1] & 19136899))) {
                for (step = 1; step < size; ++step) {
                    if (0 != (flags[flagX + size][flagY + step - 1] & 19136995) || 0 != (flags[step + flagX][flagY - 1] & 19136911)) {
                        break;
                    }
                }

                if (step >= size) {
                    PathBuffers.sortKeys[tail] = x + 1;
                    PathBuffers.sortValues[tail] = y - 1;
                    tail = tail + 1 & 4095;
                    PathBuffers.tileHeights[1 + gridX][gridY - 1] = 9;
                    PathBuffers.tileFlags[gridX + 1][gridY - 1] = distance;
                }
            }

            if (gridX > 0 && gridY < 128 - size && 0 == PathBuffers.tileHeights[gridX - 1][gridY + 1] && (0 == (flags[flagX - 1][flagY + size] & 19136824))) {
                for (step = 1; step < size; ++step) {
                    if (0 != (flags[flagX - 1][flagY + step] & 19136830) || 0 != (flags[flagX + step - 1][flagY + size] & 19137016)) {
                        break;
                    }
                }

                if (step >= size) {
                    PathBuffers.sortKeys[tail] = x - 1;
                    PathBuffers.sortValues[tail] = y + 1;
                    tail = tail + 1 & 4095;
                    PathBuffers.tileHeights[gridX - 1][gridY + 1] = 6;
                    PathBuffers.tileFlags[gridX - 1][gridY + 1] = distance;
                }
            }

            if (gridX < 128 - size && gridY < 128 - size && 0 == PathBuffers.tileHeights[1 + gridX][gridY + 1] && (0 == (flags[flagX + size][flagY + size] & 19136992))) {
                for (step = 1; step < size; ++step) {
                    if (0 != (flags[flagX + step][flagY + size] & 19137016) || 0 != (flags[flagX + size][flagY + step] & 19136995)) {
                        // A blocked edge tile skips this last neighbour by continuing the outer
                        // loop, which has the same effect as the breaks above.
                        continue search;
                    }
                }

                PathBuffers.sortKeys[tail] = x + 1;
                PathBuffers.sortValues[tail] = y + 1;
                tail = tail + 1 & 4095;
                PathBuffers.tileHeights[gridX + 1][gridY + 1] = 12;
                PathBuffers.tileFlags[gridX + 1][gridY + 1] = distance;
            }
        }

        // The queue ran out without reaching the target: the last tile dequeued is left in
        // loadCount and cursor, and false is returned.
        PathBuffers.loadCount = x;
        PathBuffers.cursor = y;
        return false;
    }
}
