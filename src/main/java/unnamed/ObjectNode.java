/*
 * Tile object record with render-node links, plus two static client-state helpers.
 */
package unnamed;

public final class ObjectNode {
    RenderNode headNode;
    RenderNode tailNode;
    RenderNode cacheNode;
    long hash;
    int uid;
    int tileX;
    int tileY;
    int level;

    ObjectNode() {
    }

    static Bundle lookupNode(int x, int y, int level, byte dummy) {
        // Packs level, x and y into one key, which stays distinct only while x and y are within 0
        // to 255.
        return (Bundle) ChunkRenderer.defaultBudget.get(level << 16 | x << 8 | y);
    }

    static void setMultiplayer(boolean multiplayer, int dummy) {
        client.multiplayer = multiplayer;
    }
}
