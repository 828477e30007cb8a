/*
 * Runs a full login against the server started by ClientLoadingTest.startServer. The game is
 * ticked until the region has been built and the server's first guard has been seen. Then the
 * local player's and the guard's world tiles are checked. logIn and logOut set up and tear down
 * the static state that InterfaceJobTest also uses, so every test that calls logIn must call
 * logOut in a finally block.
 */
package unnamed;

import static org.junit.jupiter.api.Assertions.assertEquals;

import java.nio.file.Path;
import java.util.Arrays;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;
import standin.StandInServer;

class GameJobTest {

    /** Loads into the folder's disk store and starts the login of the stand-in's player; the client ticks on. */
    static client logIn(Path folder) throws InterruptedException {
        SortComparator.label = folder.toString();
        ClientLoadingTest.loadToLoginScreen();
        LoadScreen.username = "player";
        LoadScreen.password = "secret";
        client.loginStep = 1;
        client game = new client();
        // The new instance goes into the static field, so code reached through static calls works
        // on this client.
        SceneLocations.clientInstance = game;
        return game;
    }

    /** Logs out, forgets the world list that the worlds panel asked for, and stops the stand-in and the disk store. */
    static void logOut(StandInServer server) {
        client.returnToLogin(false, 0);
        // These static fields outlive the test. Clearing them keeps the next login from seeing
        // this run's world list, store files and closed server.
        ResultTask.supplier = null;
        ArrayUtil.entries = null;
        ArrayUtil.count = 0;
        server.close();
        ScriptRunner.dataFile = null;
        ScriptRunner.masterIndex = null;
        Arrays.fill(ScriptRunner.indexFiles, null);
    }

    /**
     * The stand-in puts the player on tile (3222, 3222) and its first guard, NPC 10, three tiles
     * west and four north of it.
     */
    @Test
    void afterTheLoginTheRegionIsBuiltAndThePlayerAndAGuardStandWhereTheServerSaid(@TempDir Path folder) throws Exception {
        StandInServer server = ClientLoadingTest.startServer();
        try {
            client game = logIn(folder);
            int guardX = -1;
            int guardY = -1;
            // The loop ends once the guard has been seen and no region load is pending, or after
            // 30 seconds. The asserts below then show which condition failed.
            for (long end = System.currentTimeMillis() + 30000; (guardX < 0 || client.loadState != 0) && System.currentTimeMillis() < end;) {
                game.updateGame((byte) 0);
                // The guard is read on the first tick where the game state is 30 and three NPCs
                // are known.
                if (guardX < 0 && ProgressTicker.state == 30 && client.npcCount == 3) {
                    // Path coordinates are relative to the scene base, so adding the base gives
                    // world tiles.
                    guardX = client.npcs[10].pathX[0] + Camera.baseX;
                    guardY = client.npcs[10].pathY[0] + Camera.originY;
                }
                Thread.sleep(5);
            }
            // LoginState.message2 is printed on failure to show where the login stopped.
            assertEquals(30, ProgressTicker.state, LoginState.message2);
            assertEquals(0, client.loadState);
            // 3222 is in chunk 3222 / 8 = 402, and the base is six chunks before it: (402 - 6) * 8
            // = 3168.
            assertEquals(3168, Camera.baseX);
            Player local = LocalPlayerHolder.localPlayer;
            assertEquals(3222, local.pathX[0] + Camera.baseX);
            assertEquals(3222, local.pathY[0] + Camera.originY);
            assertEquals("player", local.username.getName(0));
            assertEquals(3219, guardX);
            assertEquals(3226, guardY);
        }
        finally {
            logOut(server);
        }
    }
}
