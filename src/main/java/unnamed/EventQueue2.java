/*
 * Holds two groups of code. Instances are decoded from opcode data, and postDecode must run after
 * decode. render then loads sprites through a cache that all elements share. The static methods
 * run client script events: widgets fill client.actionQueue, releaseQueue and deferredQueue,
 * enqueue adds to scriptQueue, and runQueued drains all four through KeyframeTrack.runScript.
 */
package unnamed;

/**
 * A world map element definition (config group 35): its sprites, label text, colour and font size,
 * category and alignment. The class also queues and runs the client script events that widgets
 * raise.
 */
public class EventQueue2 {

    static IndexedArchive spriteArchive;
    static int count;
    static EventQueue2[] all;
    /**
     * Up to 64 sprite bundles keyed by sprite id and shared by all elements, so elements with the
     * same sprite share one bundle.
     */
    static EntryCache cache = new EntryCache(64);

    final int id;
    int spriteId = -1;
    int hoverSpriteId = -1;
    String text;
    /**
     * White, 0xFFFFFF, when opcode 4 is absent.
     */
    int color = 16777215;
    int fontKey;
    int category = -1;
    boolean visible = true;
    BlendMode horizontalAlign = BlendMode.DST_OVER;
    BlendMode verticalAlign = BlendMode.SRC_OVER;

    EventQueue2(int id) {
        this.id = id;
    }

    /**
     * Queues a script event; the client runs the queue later in its cycle.
     */
    static void enqueue(CallbackTask task, byte unused) {
        client.scriptQueue.addLast(task);
    }

    static void runScript(CallbackTask task, byte unused) {
        KeyframeTrack.runScript(task, 500000, 0, 0);
    }

    /**
     * Runs the queued script events in order: the widgets' input events, their release events,
     * their per-cycle events, then those queued through enqueue. An event that a running script
     * queues runs in the same pass, one nesting level deeper.
     */
    static void runQueued(int unused) {
        EntityQueue[] queues = {client.actionQueue, client.releaseQueue, client.deferredQueue, client.scriptQueue};
        for (EntityQueue queue : queues) {
            // Taking tasks with removeFirst until null means a task added to this same queue while
            // scripts run is handled in this loop. A task added to a queue already drained waits
            // for the next call.
            for (CallbackTask task = (CallbackTask) queue.removeFirst(); task != null; task = (CallbackTask) queue.removeFirst()) {
                // Each script runs at the depth stored in its task.
                ScriptStack.depth = task.depth;
                runScript(task, (byte) 0);
            }
        }
        // Reset so that scripts run outside this pass start at depth 0.
        ScriptStack.depth = 0;
    }

    /**
     * Reads opcodes until 0: 1 sprite and 2 hover sprite (nullable smart), 3 text, 4 colour (int),
     * 5 font size, 6 category (2 bytes), 7 horizontal and 8 vertical alignment (by BlendMode
     * code), 9 hidden.
     */
    void decode(PacketBuffer buffer, byte unused) {
        for (int opcode = buffer.readUByte((byte) 0); opcode != 0; opcode = buffer.readUByte((byte) 0)) {
            if (opcode == 1) {
                spriteId = buffer.readNullableSmart(0);
            } else if (opcode == 2) {
                hoverSpriteId = buffer.readNullableSmart(0);
            } else if (opcode == 3) {
                text = buffer.readCString(0);
            } else if (opcode == 4) {
                color = buffer.readInt((byte) 0);
            } else if (opcode == 5) {
                fontKey = buffer.readUByte((byte) 0);
            } else if (opcode == 6) {
                category = buffer.readUShort((byte) 0);
            } else if (opcode == 7) {
                horizontalAlign = alignment(buffer.readUByte((byte) 0));
            } else if (opcode == 8) {
                verticalAlign = alignment(buffer.readUByte((byte) 0));
            } else if (opcode == 9) {
                visible = false;
            }
        }
    }

    /**
     * Only NONE, SRC_OVER and DST_OVER are candidates, and any other code falls back to NONE.
     */
    static BlendMode alignment(int code) {
        for (BlendMode mode : new BlendMode[] {BlendMode.NONE, BlendMode.SRC_OVER, BlendMode.DST_OVER}) {
            if (mode.code == code) {
                return mode;
            }
        }
        return BlendMode.NONE;
    }

    /**
     * Without a hover sprite of its own the element keeps its sprite when hovered.
     */
    void postDecode(int unused) {
        // This must run after decode, because opcode 2 can come before or after opcode 1. With
        // only opcode 1 giving sprite 12, the hover sprite becomes 12.
        if (hoverSpriteId == -1) {
            hoverSpriteId = spriteId;
        }
    }

    /**
     * Returns the category, which is -1 when opcode 6 was absent.
     */
    int getKey(byte unused) {
        return category;
    }

    /**
     * The element's sprite, or its hover sprite, loaded from spriteArchive and cached; null when
     * it has none or it is not loaded yet.
     */
    Bundle render(boolean hovered, int unused) {
        int sprite = hovered ? hoverSpriteId : spriteId;
        // A negative id, including the default -1, means there is no sprite.
        if (sprite < 0) {
            return null;
        }
        Bundle bundle = (Bundle) cache.get(sprite);
        if (bundle == null) {
            bundle = KeyframeTrack.loadRecord(spriteArchive, sprite, 0, 0);
            // A failed load is not cached, so the next call tries again.
            if (bundle != null) {
                cache.put(bundle, sprite);
            }
        }
        return bundle;
    }
}
