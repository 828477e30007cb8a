package unnamed;

import static org.junit.jupiter.api.Assertions.assertArrayEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.awt.event.KeyEvent;

import org.junit.jupiter.api.Test;

class KeyInputTest {

    @Test
    void queuedKeyEventsReachTheKeyHandlerOnFlush() {
        GraphicsManager manager = new GraphicsManager();
        KeyHandler handler = new KeyHandler();
        manager.draw(handler, 0, 0);
        int q = KeyTable.translate(KeyEvent.VK_Q);
        manager.queue(GraphicsManager.PRESS, q);
        assertFalse(handler.isHeld(q, 0));
        manager.flush((byte) 0);
        assertTrue(handler.isHeld(q, 0));
        assertArrayEquals(new int[]{q}, handler.copyPressEvents(0));
        manager.queue(GraphicsManager.RELEASE, q);
        manager.flush((byte) 0);
        assertFalse(handler.isHeld(q, 0));
        assertTrue(handler.isClicked(q, 0));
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
        assertTrue(high.isHeld(81, 0));
        assertFalse(low.isHeld(81, 0));
    }
}
