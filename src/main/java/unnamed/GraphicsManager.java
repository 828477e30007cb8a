/*
 * Turns AWT key and focus events into game key codes and queues each as a {type, value} pair. On
 * flush it hands the queue to the registered listeners, highest priority first. The AWT thread
 * fills the queue through queue while the game thread drains it in flush, and both touch events
 * only under the object's lock. attach hooks the component up, and prepare detaches it and drops
 * whatever is still queued. drawTileRegion, which also lives here, reads a whole map square's tile
 * stream and places one rotated 8 x 8 chunk of it in the scene.
 */
package unnamed;

import java.awt.Component;
import java.awt.event.FocusEvent;
import java.awt.event.FocusListener;
import java.awt.event.KeyEvent;
import java.awt.event.KeyListener;
import java.util.ArrayList;

/**
 * The keyboard listener of the canvas. AWT events are queued in the game's key codes and handed
 * to the registered KeyInputListeners on the game thread by flush, highest priority first, until
 * one of them uses the event. KeyHandler takes a key going down in releaseKey, which marks it
 * pressed until the key comes up in pressKey.
 */
public final class GraphicsManager implements KeyListener, FocusListener {
    /**
     * Event kinds stored in slot 0 of each queued pair; slot 1 holds the key code, the character,
     * or 1/0 for focus gained/lost.
     */
    static final int PRESS = 0;
    static final int RELEASE = 1;
    static final int TYPE = 2;
    static final int FOCUS = 3;
    /**
     * Parallel lists that draw keeps in descending priority order; listeners.get(i) has priority
     * priorities.get(i).
     */
    final ArrayList listeners = new ArrayList();
    final ArrayList priorities = new ArrayList();
    /**
     * Not final because flush swaps in a new list rather than clearing this one.
     */
    ArrayList events = new ArrayList();

    void attach(Component component, int unused) {
        // Without this, Tab would be taken for focus traversal and would never reach keyPressed.
        component.setFocusTraversalKeysEnabled(false);
        component.addKeyListener(this);
        component.addFocusListener(this);
    }

    void prepare(Component component, int unused) {
        component.removeKeyListener(this);
        component.removeFocusListener(this);
        synchronized (this) {
            events.clear();
        }
    }

    /**
     * Registers a listener; one with a higher priority sees each event first.
     */
    synchronized void draw(KeyInputListener listener, int priority, int unused) {
        // Skips every entry of equal or higher priority, so among equal priorities the earliest
        // registered is called first; priorities [5, 3] with a new 3 insert it at index 2.
        int index = 0;
        while (index < priorities.size() && (Integer) priorities.get(index) >= priority) {
            index++;
        }
        listeners.add(index, listener);
        priorities.add(index, priority);
    }

    /**
     * Delivers the queued events.
     */
    void flush(byte unused) {
        ArrayList queued;
        Object[] targets;
        // Taking the queue and a copy of the listeners under the lock lets the AWT thread keep
        // queueing, and lets draw run, while delivery goes on without the lock.
        synchronized (this) {
            queued = events;
            events = new ArrayList();
            targets = listeners.toArray();
        }
        for (Object item : queued) {
            int[] event = (int[]) item;
            // Listeners are tried in priority order; the first to return true keeps this event
            // from the rest.
            for (Object target : targets) {
                KeyInputListener listener = (KeyInputListener) target;
                boolean used;
                if (event[0] == PRESS) {
                    used = listener.releaseKey(event[1], 0);
                }
                else if (event[0] == RELEASE) {
                    used = listener.pressKey(event[1], 0);
                }
                else if (event[0] == TYPE) {
                    used = listener.typeChar((char) event[1], 0);
                }
                else {
                    // Focus events carry 1 for gained and 0 for lost.
                    used = listener.setFocus(event[1] == 1, 0);
                }
                if (used) {
                    break;
                }
            }
        }
    }

    synchronized void queue(int type, int value) {
        events.add(new int[]{type, value});
    }

    @Override
    public void keyPressed(KeyEvent event) {
        int code = KeyTable.translate(event.getKeyCode());
        // Keys with no game code are not queued but are still consumed.
        if (code >= 0) {
            queue(PRESS, code);
        }
        event.consume();
    }

    @Override
    public void keyReleased(KeyEvent event) {
        int code = KeyTable.translate(event.getKeyCode());
        if (code >= 0) {
            queue(RELEASE, code);
        }
        event.consume();
    }

    @Override
    public void keyTyped(KeyEvent event) {
        char c = event.getKeyChar();
        // Only printable characters are queued: control characters below space, DEL (127) and
        // CHAR_UNDEFINED are dropped.
        if (c != KeyEvent.CHAR_UNDEFINED && c >= ' ' && c != 127) {
            queue(TYPE, c);
        }
        event.consume();
    }

    @Override
    public void focusGained(FocusEvent event) {
        queue(FOCUS, 1);
    }

    @Override
    public void focusLost(FocusEvent event) {
        queue(FOCUS, 0);
    }

    /**
     * Decodes the tiles of one 8 x 8 chunk of a map square into the scene at (destX, destY): the
     * tiles of sourcePlane from (chunkX, chunkY), turned by rotation quarter turns. Every other
     * tile is read and dropped, so the buffer stays in step. worldDX and worldDY move a scene tile
     * to the world tile it was copied from.
     */
    static void drawTileRegion(byte[] data, int plane, int destX, int destY, int sourcePlane,
                               int chunkX, int chunkY, int rotation, int worldDX, int worldDY,
                               CollisionMap[] collisionMaps, byte unused) {
        // The buffer holds one record per tile for 4 levels of 64 x 64 tiles, read strictly in
        // order, so every record has to be decoded even when it is not wanted.
        PacketBuffer buffer = new PacketBuffer(data);
        for (int level = 0; level < 4; level++) {
            for (int x = 0; x < 64; x++) {
                for (int y = 0; y < 64; y++) {
                    if (level == sourcePlane && x >= chunkX && x < chunkX + 8 && y >= chunkY
                        && y < chunkY + 8) {
                        // x & 7 and y & 7 give the tile's place inside its chunk, 0..7, which is
                        // rotated before the destination is added.
                        int localX = destX + rotateX(x & 7, y & 7, rotation);
                        int localY = destY + rotateY(x & 7, y & 7, rotation);
                        FontCache.decodeMapSquare(buffer, plane, localX, localY,
                            localX + worldDX, localY + worldDY, rotation, 0);
                    }
                    else {
                        // A plane of -1 reads this tile's record and places nothing.
                        FontCache.decodeMapSquare(buffer, -1, 0, 0, 0, 0, 0, 0);
                    }
                }
            }
        }
    }

    /**
     * Only the low two bits of rotation count, so 4 acts as 0 and -1 as 3. Rotation 1 turns (x, y)
     * into (y, 7 - x), so corner (0, 0) goes to (0, 7).
     */
    static int rotateX(int x, int y, int rotation) {
        rotation &= 3;
        return rotation == 0 ? x : rotation == 1 ? y : rotation == 2 ? 7 - x : 7 - y;
    }

    /**
     * Must be given the same rotation as rotateX; together they map the 8 x 8 chunk onto itself.
     */
    static int rotateY(int x, int y, int rotation) {
        rotation &= 3;
        return rotation == 0 ? y : rotation == 1 ? 7 - x : rotation == 2 ? 7 - y : x;
    }
}
