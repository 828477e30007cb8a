/*
 * Keeps a per-tile scene of placed objects and draws it in painter's order. The add methods wrap a
 * node in a Placed record at the tile centre (tile * 128 + 64) and store it in one slot of a
 * five-slot array that is created on first use; a multi-tile object shares one record across every
 * tile it covers. Temporary objects sit in a list until clearTemporaryObjects or clear empties it.
 * draw gathers each distinct record near the camera once, adds the temporaries, sorts by squared
 * ground distance and draws from far to near, after ground triangles for the lowest plane.
 */
package unnamed;

import java.util.ArrayList;
import java.util.List;

/**
 * The scene graph of the loaded map: for each plane and tile up to five objects in fixed slots
 * (0 wall, 1 wall decoration, 2 game object, 3 ground decoration, 4 the top ground item), each
 * with its tag and config, plus the temporary objects submitted for one frame. draw renders the
 * ground of the tile heights and every object near the camera, far to near.
 */
public class CollisionMap2 {
    /**
     * Radius in tiles around the camera's tile that draw visits, so at most a 51 by 51 square.
     */
    static final int VIEW_TILES = 25;
    final int planes;
    final int width;
    final int length;
    /**
     * Ground heights indexed [plane][x][y] by tile corner; drawGround reads corners x+1 and y+1
     * and skips a tile whose far corner lies outside the array.
     */
    int[][][] heights;
    /**
     * Each [plane][x][y] entry is null until something is put there, then a five-slot array
     * indexed by the slot numbers in the class comment; a multi-tile object's record sits in
     * several such arrays.
     */
    final Placed[][][][] tiles;
    final List<Placed> temporary = new ArrayList<>();
    /**
     * Lowest plane drawn; only this plane gets ground triangles.
     */
    int minLevel;
    /**
     * Tile of the last walkTo; all three are -1 after cancel or clear.
     */
    int walkPlane = -1;
    int walkX = -1;
    int walkY = -1;
    /**
     * Set by draw to the tile under the mouse on the lowest plane; both stay -1 when no ground
     * triangle holds the mouse.
     */
    int hoverX = -1;
    int hoverY = -1;

    /**
     * One placed object: up to two nodes drawn at the same point, the tile it was placed on, its
     * scene position (128 units per tile) and height, the rotation of each node, and its tag and
     * config.
     */
    static final class Placed {
        RenderNode first;
        RenderNode second;
        int plane;
        int x;
        int y;
        int sceneX;
        int sceneZ;
        int height;
        int orientation;
        int secondOrientation;
        long tag;
        int config;
    }

    CollisionMap2(int planes, int width, int length, int[][][] heights) {
        this.planes = planes;
        this.width = width;
        this.length = length;
        this.heights = heights;
        // Only the outer arrays are allocated here; put creates each tile's slot array the first
        // time that tile is used.
        this.tiles = new Placed[planes][width][length][];
    }

    void clear() {
        for (int plane = 0; plane < planes; plane++) {
            for (int x = 0; x < width; x++) {
                // Tile entries are nulled but the per-x arrays are kept, so clearing needs one
                // fill per plane and column.
                java.util.Arrays.fill(tiles[plane][x], null);
            }
        }
        temporary.clear();
        // A pending walk marker is dropped along with the objects.
        cancel();
    }

    /**
     * Sets the lowest plane that draw renders.
     */
    void setLevel(int level) {
        minLevel = level;
    }

    /**
     * Tile (3, 5) maps to sceneX 3*128+64 = 448 and sceneZ 5*128+64 = 704, the centre of that
     * tile.
     */
    private Placed place(int plane, int x, int y, int height, RenderNode node, long tag, int config) {
        Placed placed = new Placed();
        placed.first = node;
        placed.plane = plane;
        placed.x = x;
        placed.y = y;
        placed.sceneX = x * 128 + 64;
        placed.sceneZ = y * 128 + 64;
        placed.height = height;
        placed.tag = tag;
        placed.config = config;
        return placed;
    }

    private void put(int plane, int x, int y, int slot, Placed placed) {
        // Tiles off the map are ignored, so a large object hanging over the edge keeps only its
        // inside tiles. The plane index is not range-checked, so callers must pass one below
        // planes.
        if (x < 0 || y < 0 || x >= width || y >= length) {
            return;
        }
        if (tiles[plane][x][y] == null) {
            tiles[plane][x][y] = new Placed[5];
        }
        // A later put replaces whatever the slot held, and putting null empties it.
        tiles[plane][x][y][slot] = placed;
    }

    private Placed get(int plane, int x, int y, int slot) {
        // Unlike put, get does no bounds check, so x and y must lie inside the map.
        Placed[] tile = tiles[plane][x][y];
        return tile == null ? null : tile[slot];
    }

    /**
     * Ground decoration (slot 3).
     */
    void addObject(int plane, int x, int y, int height, RenderNode node, long tag, int config) {
        if (node != null) {
            // A null node leaves the slot as it was; clearType3 is the way to empty it.
            put(plane, x, y, 3, place(plane, x, y, height, node, tag, config));
        }
    }

    /**
     * Game object (slot 2) covering sizeX by sizeY tiles from (x, y), drawn at the centre of its
     * area.
     */
    void addObjectMulti(int plane, int x, int y, int height, int sizeX, int sizeY, RenderNode node, int orientation, long tag, int config) {
        if (node == null) {
            return;
        }
        Placed placed = place(plane, x, y, height, node, tag, config);
        // A 2x3 object at (10, 20) is centred at sceneX 10*128+2*64 = 1408 and sceneZ 20*128+3*64
        // = 2752.
        placed.sceneX = x * 128 + sizeX * 64;
        placed.sceneZ = y * 128 + sizeY * 64;
        placed.orientation = orientation;
        // The same record goes into every covered tile, so draw's identity set and clearType2
        // treat it as one object.
        for (int dx = 0; dx < sizeX; dx++) {
            for (int dy = 0; dy < sizeY; dy++) {
                put(plane, x + dx, y + dy, 2, placed);
            }
        }
    }

    /**
     * The top ground item of the tile (slot 4); null takes it away.
     */
    void addItemPile(int plane, int x, int y, int height, RenderNode node, long tag) {
        // Unlike the other add methods, a null node clears slot 4, so the top item is always
        // replaced as a whole.
        put(plane, x, y, 4, node == null ? null : place(plane, x, y, height, node, tag, 0));
    }

    /**
     * Wall (slot 0), with up to two parts and the side bits of each.
     */
    void addDecoration(int plane, int x, int y, int height, RenderNode first, RenderNode second, int side, int secondSide, long tag, int config) {
        // A wall needs at least one part; when only second is given, first stays null and draw
        // skips it.
        if (first == null && second == null) {
            return;
        }
        Placed placed = place(plane, x, y, height, first, tag, config);
        placed.second = second;
        placed.orientation = side;
        placed.secondOrientation = secondSide;
        put(plane, x, y, 0, placed);
    }

    /**
     * Wall decoration (slot 1), moved by (offsetX, offsetY) from the tile centre.
     */
    void addFixedObject(int plane, int x, int y, int height, RenderNode first, RenderNode second, int side, int orientation, int offsetX, int offsetY, long tag, int config) {
        if (first == null) {
            return;
        }
        Placed placed = place(plane, x, y, height, first, tag, config);
        placed.second = second;
        // The offset is in scene units, not tiles, so 64 moves the decoration half a tile.
        placed.sceneX += offsetX;
        placed.sceneZ += offsetY;
        placed.orientation = side;
        // side turns the first node and orientation turns the second.
        placed.secondOrientation = orientation;
        put(plane, x, y, 1, placed);
    }

    /**
     * Adds a node for the current frame only, at scene point (x, y) and height z.
     */
    void submit(int plane, int x, int y, int z, int size, RenderNode node, int orientation, long tag, boolean unused) {
        if (node == null) {
            return;
        }
        // The shift by 7 records which tile the point lies on: scene point (300, 520) falls on
        // tile (2, 4).
        Placed placed = place(plane, x >> 7, y >> 7, z, node, tag, 0);
        placed.sceneX = x;
        placed.sceneZ = y;
        placed.orientation = orientation;
        // Temporaries never enter the tile arrays, so no tag, config or clear lookup finds them.
        temporary.add(placed);
    }

    /**
     * Adds a node for the current frame only, at scene point (x, y), covering the tiles from
     * (minX, minY) to (maxX, maxY).
     */
    void addEntityInArea(int plane, int x, int y, int z, int size, RenderNode node, int orientation, long tag, int minX, int minY, int maxX, int maxY) {
        // The node is placed by its point alone, as in submit; the tile rectangle and size take no
        // part.
        submit(plane, x, y, z, size, node, orientation, tag, false);
    }

    void clearTemporaryObjects() {
        temporary.clear();
    }

    long getWallTag(int plane, int x, int y) {
        return tagOf(get(plane, x, y, 0));
    }

    long getDecorationTag(int plane, int x, int y) {
        return tagOf(get(plane, x, y, 1));
    }

    long getGameObjectTag(int plane, int x, int y) {
        return tagOf(get(plane, x, y, 2));
    }

    long getGroundDecorationTag(int plane, int x, int y) {
        return tagOf(get(plane, x, y, 3));
    }

    private static long tagOf(Placed placed) {
        // An empty slot or tile gives 0.
        return placed == null ? 0L : placed.tag;
    }

    /**
     * The config stored with the object that carries tag on this tile, or -1 when none does.
     */
    int getObjectConfig(int plane, int x, int y, long tag) {
        Placed[] tile = tiles[plane][x][y];
        if (tile != null) {
            // Slots are searched from 0 to 4 and the first record with an equal tag wins, so when
            // tags repeat the lower slot's config is returned.
            for (Placed placed : tile) {
                if (placed != null && placed.tag == tag) {
                    return placed.config;
                }
            }
        }
        return -1;
    }

    void clearType0(int plane, int x, int y) {
        // Goes through put, so tiles off the map are ignored here as well.
        put(plane, x, y, 0, null);
    }

    void clearType1(int plane, int x, int y) {
        put(plane, x, y, 1, null);
    }

    /**
     * Removes the game object on this tile from every tile it covers.
     */
    void clearType2(int plane, int x, int y) {
        Placed placed = get(plane, x, y, 2);
        if (placed == null) {
            return;
        }
        // A multi-tile record can cover any tiles, so the whole plane is scanned and every slot
        // holding this same record, by identity, is emptied; the cost is width times length
        // lookups.
        for (int tx = 0; tx < width; tx++) {
            for (int ty = 0; ty < length; ty++) {
                if (get(plane, tx, ty, 2) == placed) {
                    // get returned the record only where the tile array exists, so indexing it
                    // directly cannot meet null.
                    tiles[plane][tx][ty][2] = null;
                }
            }
        }
    }

    void clearType3(int plane, int x, int y) {
        put(plane, x, y, 3, null);
    }

    /**
     * Marks the tile a walk was asked for.
     */
    void walkTo(int plane, int x, int y, boolean unused) {
        walkPlane = plane;
        walkX = x;
        walkY = y;
    }

    void cancel() {
        walkPlane = -1;
        walkX = -1;
        walkY = -1;
    }

    /**
     * Draws planes minLevel to maxPlane as seen from camera point (cameraX, cameraY, cameraZ)
     * with the given pitch and yaw (2048ths of a turn): first the ground of the lowest plane,
     * then every object within VIEW_TILES tiles, farthest first. The tile of the lowest plane
     * under the mouse point of the view (MiscUtil) is kept in hoverX and hoverY, -1 when none.
     */
    void draw(int cameraX, int cameraY, int cameraZ, int pitch, int yaw, int maxPlane) {
        // Cleared first, so a frame in which the mouse hits no ground leaves -1.
        hoverX = -1;
        hoverY = -1;
        // Masking wraps any angle into the 2048-entry tables: yaw 2148 reads entry 100.
        int pitchSin = Rasterizer.sinTable[pitch & 2047];
        int pitchCos = Rasterizer.cosTable[pitch & 2047];
        int yawSin = Rasterizer.sinTable[yaw & 2047];
        int yawCos = Rasterizer.cosTable[yaw & 2047];
        // Scene x and z divided by 128 give the camera's tile; cameraY is height and plays no part
        // in choosing tiles.
        int centerX = cameraX >> 7;
        int centerY = cameraZ >> 7;
        // The view square is clamped to the map: camera tile 10 on a map 104 wide gives x from 0
        // to 35.
        int minX = Math.max(0, centerX - VIEW_TILES);
        int maxX = Math.min(width - 1, centerX + VIEW_TILES);
        int minY = Math.max(0, centerY - VIEW_TILES);
        int maxY = Math.min(length - 1, centerY + VIEW_TILES);
        List<Placed> visible = new ArrayList<>();
        // An identity set, so a multi-tile object stored in several tiles is gathered and drawn
        // only once.
        java.util.Set<Placed> seen = java.util.Collections.newSetFromMap(new java.util.IdentityHashMap<>());
        // The planes < check keeps a maxPlane above the top from indexing past the array.
        for (int plane = minLevel; plane <= maxPlane && plane < planes; plane++) {
            for (int x = minX; x <= maxX; x++) {
                for (int y = minY; y <= maxY; y++) {
                    // Ground is drawn while gathering, before any object, so every object lands on
                    // top of it.
                    if (plane == minLevel) {
                        drawGround(plane, x, y, cameraX, cameraY, cameraZ, pitchSin, pitchCos, yawSin, yawCos);
                    }
                    Placed[] tile = tiles[plane][x][y];
                    if (tile != null) {
                        for (Placed placed : tile) {
                            if (placed != null && seen.add(placed)) {
                                visible.add(placed);
                            }
                        }
                    }
                }
            }
        }
        // Temporaries are filtered by plane only, not by the view square, so all of them on those
        // planes are sorted and drawn.
        for (Placed placed : temporary) {
            if (placed.plane >= minLevel && placed.plane <= maxPlane) {
                visible.add(placed);
            }
        }
        // Comparing b before a puts larger distances first, giving back-to-front order; distances
        // are longs, so squared offsets cannot overflow.
        visible.sort((a, b) -> Long.compare(distance(b, cameraX, cameraZ), distance(a, cameraX, cameraZ)));
        for (Placed placed : visible) {
            // Each node gets its position relative to the camera, with height minus cameraY as the
            // vertical offset.
            int x = placed.sceneX - cameraX;
            int y = placed.height - cameraY;
            int z = placed.sceneZ - cameraZ;
            if (placed.first != null) {
                // Both nodes draw at the same point with their own rotation and the record's tag.
                placed.first.draw(placed.orientation, pitchSin, pitchCos, yawSin, yawCos, x, y, z, placed.tag);
            }
            if (placed.second != null) {
                placed.second.draw(placed.secondOrientation, pitchSin, pitchCos, yawSin, yawCos, x, y, z, placed.tag);
            }
        }
    }

    /**
     * Squared distance on the ground plane; height is ignored, so records at equal distance keep
     * the order they were gathered in, since List.sort is stable.
     */
    private static long distance(Placed placed, int cameraX, int cameraZ) {
        long dx = placed.sceneX - cameraX;
        long dz = placed.sceneZ - cameraZ;
        return dx * dx + dz * dz;
    }

    /**
     * Draws one tile of ground as two grey triangles, lighter where the ground is flatter.
     */
    private void drawGround(int plane, int x, int y, int cameraX, int cameraY, int cameraZ, int pitchSin, int pitchCos, int yawSin, int yawCos) {
        if (x + 1 >= heights[plane].length || y + 1 >= heights[plane][x].length) {
            return;
        }
        int[] sx = new int[4];
        int[] sy = new int[4];
        int[] depth = new int[4];
        // The corners go round the tile in order, so triangles 0-1-2 and 0-2-3 cover it without
        // overlap.
        int[][] corners = {{x, y}, {x + 1, y}, {x + 1, y + 1}, {x, y + 1}};
        for (int i = 0; i < 4; i++) {
            int cx = corners[i][0];
            int cy = corners[i][1];
            // Corner tile coordinates times 128 give scene points; the projected results land in
            // sx, sy and depth at index i.
            Model.project((cx << 7) - cameraX, heights[plane][cx][cy] - cameraY, (cy << 7) - cameraZ, pitchSin, pitchCos, yawSin, yawCos, sx, sy, depth, i);
            // A corner closer than 50 depth units drops the whole tile rather than clipping it.
            if (depth[i] < 50) {
                return;
            }
        }
        // Slope sums the height differences across both diagonals, so flat ground gives 0.
        int slope = Math.abs(heights[plane][x][y] - heights[plane][x + 1][y + 1]) + Math.abs(heights[plane][x + 1][y] - heights[plane][x][y + 1]);
        if (MiscUtil.isInViewport) {
            // The mouse position is offset by the view origin before the hit test against the
            // projected corners.
            int mouseX = client.viewX + MiscUtil.mouseX;
            int mouseY = client.viewY + MiscUtil.mouseY;
            // The tile counts as hovered when either triangle holds the mouse; a later tile in the
            // loop overwrites an earlier hit.
            if (Model.covers(mouseX, mouseY, sx[0], sy[0], sx[1], sy[1], sx[2], sy[2]) || Model.covers(mouseX, mouseY, sx[0], sy[0], sx[2], sy[2], sx[3], sy[3])) {
                hoverX = x;
                hoverY = y;
            }
        }
        // Shade falls by 1 for every 4 units of slope, from 120 to a floor of 40: slope 100 gives
        // 95, and slope 320 or more gives 40.
        int shade = Math.max(40, 120 - slope / 4);
        // The same value in the red, green and blue bytes makes a grey, so shade 95 gives
        // 0x5F5F5F.
        int color = shade << 16 | shade << 8 | shade;
        // drawTriangle takes the three y values before the three x values.
        Rasterizer.drawTriangle(sy[0], sy[1], sy[2], sx[0], sx[1], sx[2], color);
        Rasterizer.drawTriangle(sy[0], sy[2], sy[3], sx[0], sx[2], sx[3], color);
    }
}
