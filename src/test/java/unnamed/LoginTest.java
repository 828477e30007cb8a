/*
 * Logs in through the login box against a StandInServer by typing into the client's key handler
 * and ticking the game, with one wrong password before the right one.
 */
package unnamed;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertNotNull;

import java.nio.file.Path;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;
import standin.StandInServer;

class LoginTest {

    /**
     * Types the text into the client's keyboard queue (tab, enter and backspace as keys) and runs
     * ticks until a login it starts has ended.
     */
    static void type(client game, String text) throws InterruptedException {
        for (char c : text.toCharArray()) {
            if (c == '\t' || c == '\n' || c == '\b') {
                // Tab, enter and backspace go in as key codes through releaseKey; every other
                // character is typed as text.
                client.keyHandler.releaseKey(c == '\t' ? 80 : c == '\n' ? 84 : 85, 0);
            } else {
                client.keyHandler.typeChar(c, 0);
            }
        }
        // One tick always runs. Ticks then continue while loginStep is not 0, for at most ten
        // seconds, and a login that never ends just stops the loop and leaves the outcome to the
        // assertions.
        game.updateGame((byte) 0);
        for (long end = System.currentTimeMillis() + 10000; client.loginStep != 0 && System.currentTimeMillis() < end; ) {
            Thread.sleep(5);
            game.updateGame((byte) 0);
        }
    }

    @Test
    void loginBoxLogsInAgainstTheStandIn(@TempDir Path folder) throws Exception {
        StandInServer server = ClientLoadingTest.startServer();
        SortComparator.label = folder.toString();
        ClientLoadingTest.loadToLoginScreen();
        client game = new client();
        SceneLocations.clientInstance = game;
        LoadScreen.username = "";
        LoadScreen.password = "";

        type(game, "\n");
        assertEquals(2, LoginScreen.loginIndex);
        assertEquals(Strings.loginPrompt2, LoginState.message2);
        type(game, "\n");
        assertEquals(Strings.loginRefusedText, LoginState.message2);
        type(game, "player\twrong\n");
        assertEquals(Strings.loginRefusedText, LoginState.message2);
        assertEquals(10, ProgressTicker.state);
        // Five backspaces erase "wrong" from the password field before "secret" is typed. State 30
        // follows the accepted login, where the refused one left state 10.
        type(game, "\b\b\b\b\bsecret\n");
        assertEquals(30, ProgressTicker.state);
        assertEquals(1, client.localPlayerIndex);
        assertNotNull(LocalPlayerHolder.localPlayer);
        client.returnToLogin(false, 0);
        server.close();
    }
}
