/*
 * Sums wheel rotation from AWT events between polls, and consumeRotation returns the total and
 * resets it to zero. Both methods are synchronized, so a read and reset cannot drop an event that
 * arrives in between.
 */
package unnamed;

import java.awt.Component;
import java.awt.event.MouseWheelEvent;
import java.awt.event.MouseWheelListener;

public final class MouseWheelTracker implements RotationSource, MouseWheelListener {
    int wheelRotation = 0;

    /**
     * Events reach wheelRotation only while the tracker is attached; detachFrom stops them.
     */
    void attachTo(Component component, byte unused) {
        component.addMouseWheelListener(this);
    }

    MouseWheelTracker() {
    }

    @Override
    public synchronized int consumeRotation(int unused) {
        int r = wheelRotation;
        wheelRotation = 0;
        return r;
    }

    void detachFrom(Component component, int unused) {
        component.removeMouseWheelListener(this);
    }

    @Override
    public synchronized void mouseWheelMoved(MouseWheelEvent mwe) {
        wheelRotation += mwe.getWheelRotation();
    }
}
