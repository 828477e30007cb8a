/*
 * Feeds key events through a GraphicsManager queue into KeyHandler listeners and checks what a
 * handler keeps between ticks and which listener gets an event when several are registered.
 * Against a StandInServer with a logged-in client, it also checks that held arrow keys move the
 * camera on every tick. Queued events reach handlers only when flush runs.
 */
package unnamed;

import static org.junit.jupiter.api.Assertions.assertArrayEquals;
import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertNotEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.awt.event.KeyEvent;
import java.nio.file.Path;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;
import standin.StandInServer;

class KeyInputTest {

    /** A key that goes down stays pressed over the ticks until it comes up; its press counts one tick. */
    @Test
    void queuedKeyEventsReachTheKeyHandlerOnFlush() {
        GraphicsManager manager = new GraphicsManager();
        KeyHandler handler = new KeyHandler();
        // draw registers the handler as a listener, and the second argument is its priority, as
        // the next test's 0 and 5 show.
        manager.draw(handler, 0, 0);
        int q = KeyTable.translate(KeyEvent.VK_Q);
        manager.queue(GraphicsManager.PRESS, q);
        manager.queue(GraphicsManager.TYPE, 'q');
        assertFalse(handler.isPressed(q, (byte) 0));
        manager.flush((byte) 0);
        assertTrue(handler.isPressed(q, (byte) 0));
        assertTrue(handler.isClicked(q, 0));
        assertArrayEquals(new int[]{q}, handler.copyReleaseEvents((byte) 0));
        assertEquals('q', handler.pressChars[0]);
        // Ending the tick clears the one-tick press but keeps the key held.
        handler.resetQueues((byte) 0);
        assertTrue(handler.isPressed(q, (byte) 0));
        assertFalse(handler.isClicked(q, 0));
        manager.queue(GraphicsManager.RELEASE, q);
        manager.flush((byte) 0);
        assertFalse(handler.isPressed(q, (byte) 0));
    }

    @Test
    void aListenerThatUsesAnEventHidesItFromLowerPriorities() {
        GraphicsManager manager = new GraphicsManager();
        KeyHandler low = new KeyHandler();
        KeyHandler high = new KeyHandler();
        manager.draw(low, 0, 0);
        manager.draw(high, 5, 0);
        manager.queue(GraphicsManager.PRESS, 81);
        manager.flush((byte) 0);
        assertTrue(high.isPressed(81, (byte) 0));
        assertFalse(low.isPressed(81, (byte) 0));
    }

    /** In the game, left held turns the camera on every tick, and up held tilts it up to 383. */
    @Test
    void theArrowKeysTurnAndTiltTheCameraWhileDown(@TempDir Path folder) throws Exception {
        StandInServer server = ClientLoadingTest.startServer();
        // graphicsManager is static and shared with other tests, so the original is kept here and
        // put back in finally.
        GraphicsManager shared = GameApplet.graphicsManager;
        try {
            client game = GameJobTest.logIn(folder);
            // A fresh manager with only the client's key handler on it, so nothing queued
            // elsewhere reaches this game.
            GameApplet.graphicsManager = new GraphicsManager();
            GameApplet.graphicsManager.draw(client.keyHandler, 0, 0);
            InterfaceJobTest.tickUntil(game, () -> client.rootGroup == 1);
            GameApplet.graphicsManager.queue(GraphicsManager.PRESS, KeyTable.translate(KeyEvent.VK_LEFT));
            // The press is queued once and never repeated, so each of the five changes shows the
            // key acting while it is held.
            for (int tick = 0; tick < 5; tick++) {
                int yaw = client.cameraYaw;
                game.updateGame((byte) 0);
                assertNotEquals(yaw, client.cameraYaw);
            }
            GameApplet.graphicsManager.queue(GraphicsManager.RELEASE, KeyTable.translate(KeyEvent.VK_LEFT));
            GameApplet.graphicsManager.queue(GraphicsManager.PRESS, KeyTable.translate(KeyEvent.VK_UP));
            // A hundred ticks reach the limit, so equality shows the pitch stops at 383 instead of
            // climbing further.
            for (int tick = 0; tick < 100; tick++) {
                game.updateGame((byte) 0);
            }
            assertEquals(383, client.pitchBase);
        }
        finally {
            // Releasing and flushing leaves the shared key handler with no key down, and the
            // camera statics go back to 0 and 128 for later tests.
            GameApplet.graphicsManager.queue(GraphicsManager.RELEASE, KeyTable.translate(KeyEvent.VK_UP));
            GameApplet.graphicsManager.flush((byte) 0);
            GameApplet.graphicsManager = shared;
            client.cameraYaw = 0;
            client.pitchBase = 128;
            GameJobTest.logOut(server);
        }
    }
}
