/*
 * AWT calls these methods on its event thread, and the game thread reads the fields. Every field
 * is volatile, so each single read sees the latest value. The methods that write several fields
 * are synchronized on the listener instance, so one event's fields are written together. Any
 * press, release, move, drag, enter or exit resets idleCycles. Leaving the canvas sets the
 * position to -1, and losing focus drops the held button.
 */
package unnamed;

import java.awt.event.FocusEvent;
import java.awt.event.FocusListener;
import java.awt.event.MouseEvent;
import java.awt.event.MouseListener;
import java.awt.event.MouseMotionListener;

/**
 * The mouse listener of the canvas. It keeps the pointer position, the held button and the last
 * press; the game reads these once a tick.
 */
public final class MouseState implements MouseListener, MouseMotionListener, FocusListener {
    static MouseState listener = new MouseState();
    static volatile int buttonMask;
    static volatile int mouseX = -1;
    static volatile int mouseY = -1;
    /**
     * Reset to 0 by every press, release, move and exit; nothing here increases it.
     */
    static volatile int idleCycles;
    /**
     * The event timestamp from getWhen, not Clock time; it stays -1 until the first move or exit.
     */
    static volatile long lastMove = -1L;
    static volatile int pressButton;
    static volatile int pressX;
    static volatile int pressY;
    /**
     * Taken from Clock.nowMillis rather than the event timestamp, so it is on a different clock
     * from lastMove.
     */
    static volatile long pressTime;

    /**
     * 2 for the right button (or a press with the meta key), else 1.
     */
    static int buttonOf(MouseEvent event) {
        // A right press gives 2, a left press gives 1, and a left press with meta held also gives
        // 2.
        return event.isMetaDown() || event.getButton() == MouseEvent.BUTTON3 ? 2 : 1;
    }

    @Override
    public synchronized void mousePressed(MouseEvent event) {
        idleCycles = 0;
        pressX = event.getX();
        pressY = event.getY();
        pressTime = Clock.nowMillis((byte) 0);
        pressButton = buttonOf(event);
        // The mask holds only the last pressed button, so a second press replaces the first rather
        // than adding to it.
        buttonMask = pressButton;
        // Consuming the popup trigger keeps it from being handled further as a context-menu
        // request.
        if (event.isPopupTrigger()) {
            event.consume();
        }
    }

    @Override
    public synchronized void mouseReleased(MouseEvent event) {
        idleCycles = 0;
        // Any release clears the whole mask, even while another button is still down.
        buttonMask = 0;
        if (event.isPopupTrigger()) {
            event.consume();
        }
    }

    @Override
    public void mouseClicked(MouseEvent event) {
        if (event.isPopupTrigger()) {
            event.consume();
        }
    }

    @Override
    public synchronized void mouseEntered(MouseEvent event) {
        // Entering is treated as a move, so the position is known before the first motion event.
        mouseMoved(event);
    }

    @Override
    public synchronized void mouseExited(MouseEvent event) {
        idleCycles = 0;
        // Both coordinates are set to -1 to mark the pointer as outside the canvas, and the exit
        // still counts as movement for lastMove.
        mouseX = -1;
        mouseY = -1;
        lastMove = event.getWhen();
    }

    @Override
    public synchronized void mouseDragged(MouseEvent event) {
        // A drag updates the position the same way a move does; buttonMask keeps the value the
        // press set.
        mouseMoved(event);
    }

    @Override
    public synchronized void mouseMoved(MouseEvent event) {
        idleCycles = 0;
        mouseX = event.getX();
        mouseY = event.getY();
        lastMove = event.getWhen();
    }

    @Override
    public void focusGained(FocusEvent event) {
    }

    @Override
    public synchronized void focusLost(FocusEvent event) {
        // Clears the button so that one held when focus leaves does not stay down.
        buttonMask = 0;
    }
}
