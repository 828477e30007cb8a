package unnamed;

/**
 * The map dot sprites, and the start of a region load: load moves the scene to the new centre
 * and asks for the map files of the regions around it.
 */
public class SpriteSetE {
    static Bundle[] mapDots;
    static Bundle cached;
    static SpriteSetE current;
    int refreshCycle = -1;

    /**
     * Centres the scene on chunk (chunkX, chunkY). The scene spans 13 chunks, 6 each side of the
     * centre. Unless forced, a load to the centre already shown does nothing.
     */
    static void load(int chunkX, int chunkY, boolean force, int unused) {
        if (!force && Player.tileX == chunkX && ByteBuffer3.hashBase == chunkY
            && client.loadState == 0) {
            return;
        }
        Player.tileX = chunkX;
        ByteBuffer3.hashBase = chunkY;
        OffsetsA.baseX = (chunkX - 6) * 8;
        OffsetsB.baseY = (chunkY - 6) * 8;
        client.loadState = 1;
        client.mapLoadCounter = 0;
        cached = null;
    }

    /**
     * Marks the current map dot set as refreshed for this tick.
     */
    static void prepare(byte unused) {
        if (current != null) {
            current.refresh(0);
        }
    }

    /**
     * True when the key was pressed and released this tick.
     */
    static boolean containsOp(int key, int unused) {
        return client.keyHandler.isClicked(key, 0);
    }

    void refresh(int unused) {
        refreshCycle = client.cycle;
    }
}
