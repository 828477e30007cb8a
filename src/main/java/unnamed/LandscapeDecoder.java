/*
 * Gives web loaders a shared connection routine and places landscape objects into a scene. A
 * subclass supplies load, and configure has to run before transfer connects, since these settings
 * apply to a connection that is not yet connected. transfer then connects and keeps an
 * HttpResponse. For map loading, decode zeroes the tile heights, and addObject then reads those
 * heights, builds each object's model through model, registers it with the scene and marks its
 * collision; wall decorations go through addWallDecoration. setArchives fills the static archives
 * that the definition and model lookups read.
 */
package unnamed;

import java.io.IOException;
import java.net.HttpURLConnection;
import java.net.URLConnection;

/**
 * Base of the web request loaders: opens, configures and reads a connection for a request. Also
 * places the objects of a landscape file in a scene while a map region loads.
 */
public abstract class LandscapeDecoder {

    /**
     * Set by setArchives along with the two archives.
     */
    static boolean lowDetail;

    /**
     * Milliseconds, used for both the connect and the read timeout.
     */
    final int timeout;

    /**
     * transfer leaves this unchanged when the connection is not HTTP.
     */
    HttpResponse response;

    LandscapeDecoder(int timeout) {
        this.timeout = timeout;
    }

    /**
     * Implemented by each loader to carry out one request.
     */
    abstract void load(Supplier request, int unused) throws IOException;

    /**
     * Applies the loader's timeout to connecting and reading, and turns off caching.
     */
    void configure(URLConnection connection, int unused) {
        connection.setConnectTimeout(this.timeout);
        connection.setReadTimeout(this.timeout);
        connection.setUseCaches(false);
    }

    /**
     * Connects and reads the whole answer into response.
     */
    void transfer(URLConnection connection, Supplier request, byte unused) throws IOException {
        connection.connect();
        // Only HTTP connections get an HttpResponse; other kinds connect without one.
        if (connection instanceof HttpURLConnection) {
            this.response = new HttpResponse((HttpURLConnection) connection);
        }
    }

    /**
     * Sets the archives world objects are read from: definitions from config, models from
     * models.
     */
    static void setArchives(IndexedArchive config, IndexedArchive models, boolean lowDetail, int unused) {
        // These are statics, so every later definition and model lookup uses the archives of the
        // last call.
        ObjectDefinition2.sharedLoader = config;
        Game.modelArchive = models;
        LandscapeDecoder.lowDetail = lowDetail;
    }

    /**
     * Clears the tile heights of every plane before the regions of a new map are decoded.
     */
    static void decode(byte unused) {
        // Zeroes every row of every plane in place; the arrays themselves are kept.
        for (int[][] plane : ClientLoader.tileHeights) {
            for (int[] row : plane) {
                java.util.Arrays.fill(row, 0);
            }
        }
    }

    /**
     * Objects with no animation and no child ids get a model built now, shaped and turned for this
     * tile. Any other object becomes a SpotAnimation node carrying the definition's animation id
     * and randomize flag, so the scene holds an animated entry instead.
     */
    static RenderNode model(ObjectDefinition2 def, int id, int type, int orientation, int[][] heights, int worldX, int height, int worldY, int plane, int x, int y) {
        if (def.animationId == -1 && def.childIds == null) {
            return def.buildTransformedModel(type, orientation, heights, worldX, height, worldY, 0);
        }
        return new SpotAnimation(id, type, orientation, plane, x, y, def.animationId, def.randomizeAnimation, null);
    }

    /**
     * Adds object id of shape type, turned orientation quarter turns, at (x, y) on plane of scene,
     * and marks its collision in collisionMap when there is one.
     */
    static void addObject(int plane, int x, int y, int id, int orientation, int type, CollisionMap2 scene, CollisionMap collisionMap, int unused) {
        ObjectDefinition2 def = DefinitionLoader2.get(id, 0);
        // Odd orientations are quarter or three-quarter turns, so width and length swap: a 1 x 3
        // object turned once covers 3 x 1 tiles.
        int sizeX = orientation == 1 || orientation == 3 ? def.sizeY : def.sizeX;
        int sizeY = orientation == 1 || orientation == 3 ? def.sizeX : def.sizeY;
        // Samples four corner heights around the middle of the footprint: corners x and x + 1 for
        // size 1, corners x + 1 and x + 2 for size 3. A footprint ending beyond the 104-tile edge
        // falls back to x and x + 1.
        int minX = x + sizeX <= 104 ? x + (sizeX >> 1) : x;
        int maxX = x + sizeX <= 104 ? x + (sizeX + 1 >> 1) : x + 1;
        int minY = y + sizeY <= 104 ? y + (sizeY >> 1) : y;
        int maxY = y + sizeY <= 104 ? y + (sizeY + 1 >> 1) : y + 1;
        int[][] heights = ClientLoader.tileHeights[plane];
        // Averages the four corners by shifting their sum right 2: corners 0, 40, 40 and 80 give
        // 160 >> 2 = 40.
        int height = heights[maxX][maxY] + heights[minX][minY] + heights[maxX][minY] + heights[minX][maxY] >> 2;
        // Scene units are 128 per tile, so this is the centre of the footprint: x 10 with sizeX 2
        // gives 1280 + 128 = 1408.
        int worldX = (x << 7) + (sizeX << 6);
        int worldY = (y << 7) + (sizeY << 6);
        // Packs the tile, the constant 2, a flag for def.interactive being 0, and the id into the
        // tag the scene keeps for the object.
        long tag = GameApplet.packParams(x, y, 2, def.interactive == 0, id, (byte) 0);
        // The type takes the low six bits, the orientation starts at bit 6, and bit 8 marks
        // occluders: type 10 turned 3 that occludes gives 10 + 192 + 256 = 458.
        int config = type + (orientation << 6);
        if (def.occludes) {
            config += 256;
        }
        // Collision is marked only when a map is given and the definition clips at all.
        boolean solid = collisionMap != null && def.clipType != 0;
        // Type 22 floor decorations block only through clipType 1, which marks a corner flag
        // instead of a rectangle.
        if (type == 22) {
            scene.addObject(plane, x, y, height, model(def, id, 22, orientation, heights, worldX, height, worldY, plane, x, y), tag, config);
            if (collisionMap != null && def.clipType == 1) {
                collisionMap.markCornerFlag(x, y, 0);
            }
        } else if (type == 10 || type == 11 || type == 9 || type >= 12) {
            // Type 11 uses the shape 10 model. Only types 10 and 11 span their whole footprint in
            // the scene while others take one tile, but the collision rectangle always covers
            // sizeX by sizeY. Type 11 also passes 256 where the others pass 0.
            RenderNode node = model(def, id, type == 11 ? 10 : type, orientation, heights, worldX, height, worldY, plane, x, y);
            // A null model adds nothing to the scene, but collision is still marked.
            if (node != null) {
                boolean full = type == 10 || type == 11;
                scene.addObjectMulti(plane, x, y, height, full ? sizeX : 1, full ? sizeY : 1, node, type == 11 ? 256 : 0, tag, config);
            }
            if (solid) {
                collisionMap.addRect(x, y, sizeX, sizeY, def.blocksProjectiles, 0);
            }
        } else if (type <= 3) {
            RenderNode first;
            RenderNode second = null;
            // Types 1 and 3 take their side from wallFlags; types 0 and 2 take it from sideBits.
            int side = type == 1 || type == 3 ? ClientLoader.wallFlags[orientation] : ClientLoader.sideBits[orientation];
            int secondSide = 0;
            // Type 2 is drawn as two models: one at orientation + 4 and one at the next quarter
            // turn, which wraps, so orientation 3 pairs with 0.
            if (type == 2) {
                int next = orientation + 1 & 3;
                first = model(def, id, 2, orientation + 4, heights, worldX, height, worldY, plane, x, y);
                second = model(def, id, 2, next, heights, worldX, height, worldY, plane, x, y);
                secondSide = ClientLoader.sideBits[next];
            } else {
                first = model(def, id, type, orientation, heights, worldX, height, worldY, plane, x, y);
            }
            scene.addDecoration(plane, x, y, height, first, second, side, secondSide, tag, config);
            if (solid) {
                collisionMap.addWall(x, y, type, orientation, def.blocksProjectiles, 0);
            }
        } else {
            // Types 4 to 8 are wall decorations, placed against whatever wall is already on the
            // tile.
            addWallDecoration(plane, x, y, id, orientation, type, scene, def, heights, height, worldX, worldY, tag, config);
        }
    }

    static void addWallDecoration(int plane, int x, int y, int id, int orientation, int type, CollisionMap2 scene, ObjectDefinition2 def, int[][] heights, int height, int worldX, int worldY, long tag, int config) {
        // The wall already on the tile sets how far decorations stand off it: its
        // decorDisplacement, or 16 when the tile has no wall.
        long wallTag = scene.getWallTag(plane, x, y);
        int wallWidth = wallTag != 0L ? DefinitionLoader2.get(ResourceLoader2.upperBits(wallTag), 0).decorDisplacement : 16;
        if (type == 4) {
            // Type 4 sits on the wall line with no offset; every decoration type is drawn with the
            // shape 4 model.
            scene.addFixedObject(plane, x, y, height, model(def, id, 4, orientation, heights, worldX, height, worldY, plane, x, y), null, ClientLoader.sideBits[orientation], 0, 0, 0, tag, config);
        } else if (type == 5) {
            // Type 5 is pushed out along the orientation's direction by the wall width.
            scene.addFixedObject(plane, x, y, height, model(def, id, 4, orientation, heights, worldX, height, worldY, plane, x, y), null, ClientLoader.sideBits[orientation], 0, wallWidth * ClientLoader.dirDx[orientation], wallWidth * ClientLoader.dirDy[orientation], tag, config);
        } else if (type == 6) {
            // Diagonal types 6 and 8 move by half the wall width along the corner direction, or by
            // 8 with no wall: a wall displacement of 20 gives 10.
            int offset = wallTag != 0L ? wallWidth / 2 : 8;
            scene.addFixedObject(plane, x, y, height, model(def, id, 4, orientation + 4, heights, worldX, height, worldY, plane, x, y), null, 256, orientation, offset * ClientLoader.cornerDx[orientation], offset * ClientLoader.cornerDy[orientation], tag, config);
        } else if (type == 7) {
            // Type 7 faces the opposite corner, two quarter turns round with wrap-around, so
            // orientation 3 gives 1; it has no offset.
            int opposite = orientation + 2 & 3;
            scene.addFixedObject(plane, x, y, height, model(def, id, 4, opposite + 4, heights, worldX, height, worldY, plane, x, y), null, 256, opposite, 0, 0, tag, config);
        } else {
            // Type 8 draws both corner models in one entry, the orientation's and the opposite
            // one's, offset as for type 6.
            int offset = wallTag != 0L ? wallWidth / 2 : 8;
            int opposite = orientation + 2 & 3;
            RenderNode first = model(def, id, 4, orientation + 4, heights, worldX, height, worldY, plane, x, y);
            RenderNode second = model(def, id, 4, opposite + 4, heights, worldX, height, worldY, plane, x, y);
            scene.addFixedObject(plane, x, y, height, first, second, 256, orientation, offset * ClientLoader.cornerDx[orientation], offset * ClientLoader.cornerDy[orientation], tag, config);
        }
    }
}
