/*
 * Holds one suspended script frame, plus static helpers that act on shared client state.
 * createPlayer opens a stream and registers it with the manager's thread. The two clears drop
 * decoded sounds so they are loaded again. loadBlank writes the tile height and flag tables for
 * one 8 by 8 block.
 */
package unnamed;

import java.util.Arrays;

/**
 * One saved frame of the client script call stack (the caller's script, resume position and
 * locals), and the static helpers that start the PCM players, empty the sound caches, blank a map
 * chunk and add menu rows.
 */
public class CacheSoundLoader {

    Context script;
    int pc;
    int[] intLocals;
    String[] stringLocals;

    /**
     * A player holding bufferSize frames, playing on a thread the manager starts. Without a sound
     * device it plays nothing but still runs its stream.
     */
    static SoundStream createPlayer(AssetManager manager, int index, int bufferSize, byte unused) {
        SoundStream player = new SoundStream(bufferSize);
        // Opened before it is registered, so the stream is ready before the manager's thread takes
        // it over.
        player.open();
        manager.register(player, Thread.MAX_PRIORITY, (short) 0);
        return player;
    }

    /**
     * Drops the decoded sound effects of the pending sounds, so they are loaded again.
     */
    static void clearSounds(int unused) {
        // Keeps the array itself and nulls only its entries.
        Arrays.fill(client.soundEffects, null);
    }

    /**
     * Drops the decoded instrument samples.
     */
    static void clearBuffers(byte unused) {
        // Replacing the whole table drops every cached sample at once.
        Input.samples = new LinkedNodeTable(256);
    }

    /**
     * Flattens the 8 by 8 tiles of one plane from (x, y) where a chunk has no map data: ground
     * at height 0, each plane above 240 units over the one below, and no flags.
     */
    static void loadBlank(int plane, int x, int y, int unused) {
        for (int tileX = x; tileX < x + 8; tileX++) {
            for (int tileY = y; tileY < y + 8; tileY++) {
                // Tiles outside the 104 by 104 scene are skipped, so a chunk at the edge is only
                // partly written; x 100 writes columns 100..103 only.
                if (tileX >= 0 && tileX < 104 && tileY >= 0 && tileY < 104) {
                    ClientLoader.tileBlockFlags[plane][tileX][tileY] = 0;
                    // Reads the height of the plane below, so lower planes must be blanked first:
                    // plane 0 gets 0, then plane 1 gets -240, and so on.
                    ClientLoader.tileHeights[plane][tileX][tileY] = plane == 0 ? 0 : ClientLoader.tileHeights[plane - 1][tileX][tileY] - 240;
                }
            }
        }
    }

    static void addMenuEntry(String action, String target, int opcode, int first, int second, int third, int itemId, byte unused) {
        // Passes false and 0 for the two trailing arguments of addOption.
        MenuBuilder.addOption(action, target, opcode, first, second, third, itemId, false, 0);
    }

    /**
     * Script op 3859 on member index of the chosen slot. What it does is not in the tree: the
     * request it stands for is not among the client's packets, so it does nothing here.
     */
    static void setMode(int slot, int index, int unused) {
    }
}
