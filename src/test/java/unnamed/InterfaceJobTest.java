/*
 * Logs in to the server from ClientLoadingTest.startServer and ticks until root interface group 1
 * has loaded. It then draws the group, clicks a button and waits for its widget to load, types
 * chat and waits for the echo. tickUntil ticks every 5 ms for up to 30 seconds and fails if the
 * condition never holds. GameJobTest.logOut in the finally block clears the static state for later
 * tests.
 */
package unnamed;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertNotNull;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.awt.event.KeyEvent;
import java.nio.file.Path;
import java.util.function.BooleanSupplier;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;
import standin.StandInServer;

class InterfaceJobTest {

    static void tickUntil(client game, BooleanSupplier done) throws InterruptedException {
        for (long end = System.currentTimeMillis() + 30000; !done.getAsBoolean() && System.currentTimeMillis() < end;) {
            game.updateGame((byte) 0);
            Thread.sleep(5);
        }
        // A timeout ends the loop without error, so this check turns it into a failure.
        assertTrue(done.getAsBoolean());
    }

    /**
     * The stand-in's root interface (group 1): 3 the chat box, its bottom line 8, the input line
     * 11, the world map button 14 and its holder 46.
     */
    @Test
    void theRootInterfaceIsDrawnAButtonRunsItsScriptAndTypedChatComesBack(@TempDir Path folder) throws Exception {
        StandInServer server = ClientLoadingTest.startServer();
        try {
            client game = GameJobTest.logIn(folder);
            GameApplet.graphicsManager.draw(client.keyHandler, 0, 0);
            // Waiting for widget 11's argsG to be set makes sure the input line is ready before
            // typing.
            tickUntil(game, () -> client.rootGroup == 1 && DefinitionProvider.getWidget(1 << 16 | 11, 0).argsG != null);

            // Widget ids put the group in the high 16 bits: 1 << 16 | 3 is child 3 of group 1.
            Widget chatBox = DefinitionProvider.getWidget(1 << 16 | 3, 0);
            int[] screen = new int[765 * 503];
            RasterBuffer.setRaster(screen, 765, 503);
            client.drawWidgets(Components.widgetGroups[1], -1, 0, 0, 765, 503, 0, 0, 0);
            // The pixel one step inside the chat box's top-left corner must equal the widget's
            // modelId value.
            assertEquals(chatBox.modelId, screen[(chatBox.hoverY + 1) * 765 + chatBox.hoverX + 1]);

            Widget button = DefinitionProvider.getWidget(1 << 16 | 14, 0);
            // Mouse and press positions both point 5 pixels inside the button, so the press lands
            // on it.
            MouseState.mouseX = MouseState.pressX = button.hoverX + 5;
            MouseState.mouseY = MouseState.pressY = button.hoverY + 5;
            MouseState.pressButton = MouseState.buttonMask = 1;
            game.updateGame((byte) 0);
            // The button is released after one tick, so the press is seen only once.
            MouseState.buttonMask = 0;
            // The click has taken effect once an entry for child 46 of group 1 appears in
            // regionLoaders.
            tickUntil(game, () -> client.regionLoaders.find(1 << 16 | 46) != null);

            for (char c : "hi".toCharArray()) {
                // Each letter is queued as a key press of its upper-case key code followed by the
                // typed character.
                GameApplet.graphicsManager.queue(GraphicsManager.PRESS, KeyTable.translate(Character.toUpperCase(c)));
                GameApplet.graphicsManager.queue(GraphicsManager.TYPE, c);
            }
            GameApplet.graphicsManager.queue(GraphicsManager.PRESS, KeyTable.translate(KeyEvent.VK_ENTER));
            Widget bottomLine = DefinitionProvider.getWidget(1 << 16 | 8, 0);
            // The message comes back on the bottom line prefixed with the player's name, and the
            // input line is emptied.
            tickUntil(game, () -> "player: hi".equals(bottomLine.textA));
            assertEquals("", DefinitionProvider.getWidget(1 << 16 | 11, 0).textA);
            assertNotNull(AnimationFrames.getCachedFrame(2, 0, (byte) 0));
        }
        finally {
            GameJobTest.logOut(server);
        }
    }
}
