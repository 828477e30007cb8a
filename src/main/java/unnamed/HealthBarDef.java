/*
 * Holds one bar's display settings, filled by decode from an opcode stream. Front and back sprites
 * are loaded from spriteArchive and kept in a small shared cache keyed by sprite id.
 */
package unnamed;

/**
 * Health bar definition from group 33 of the config archive, loaded by Actor. Bars with a front
 * and a back sprite draw those; otherwise a plain bar of width pixels is drawn.
 */
public class HealthBarDef extends Linkable {

    static IndexedArchive definitionArchive;
    static IndexedArchive spriteArchive;
    static EntryCache cache = new EntryCache(64);
    static EntryCache spriteCache = new EntryCache(64);

    /**
     * Each field keeps the default below unless decode meets its opcode; a record without opcode
     * 12 stays 30 pixels wide.
     */
    public int id;
    public int rank = 255;
    public int priority = 255;
    public int minValue = -1;
    public int maxValue = 70;
    public int stepSize = 1;
    public int width = 30;
    public int padding = 0;
    int frontSpriteId = -1;
    int backSpriteId = -1;

    HealthBarDef() {
    }

    /**
     * Reads one-byte opcodes until a 0. Opcodes 1, 4 and 5 carry an unsigned short, 7 and 8 a
     * nullable smart, and the others handled here one unsigned byte.
     */
    void decode(PacketBuffer buffer, byte unused) {
        while (true) {
            int opcode = buffer.readUByte((byte) 0);
            if (opcode == 0) {
                return;
            }
            if (opcode == 1) {
                id = buffer.readUShort((byte) 0);
            } else if (opcode == 2) {
                rank = buffer.readUByte((byte) 0);
            } else if (opcode == 3) {
                priority = buffer.readUByte((byte) 0);
            } else if (opcode == 4) {
                minValue = buffer.readUShort((byte) 0);
            } else if (opcode == 5) {
                maxValue = buffer.readUShort((byte) 0);
            } else if (opcode == 7) {
                frontSpriteId = buffer.readNullableSmart(0);
            } else if (opcode == 8) {
                backSpriteId = buffer.readNullableSmart(0);
            } else if (opcode == 11) {
                stepSize = buffer.readUByte((byte) 0);
            } else if (opcode == 12) {
                width = buffer.readUByte((byte) 0);
            } else if (opcode == 14) {
                padding = buffer.readUByte((byte) 0);
            }
        }
    }

    public Bundle getFrontSprite(int unused) {
        return loadSprite(frontSpriteId);
    }

    public Bundle getBackSprite(int unused) {
        return loadSprite(backSpriteId);
    }

    /**
     * -1 means no sprite. Failed loads are not cached, so they are tried again on the next call.
     */
    private static Bundle loadSprite(int spriteId) {
        if (spriteId < 0) {
            return null;
        }
        // Front and back sprites share spriteCache, so a sprite id used by both is loaded once.
        Bundle sprite = (Bundle) spriteCache.get(spriteId);
        if (sprite != null) {
            return sprite;
        }
        sprite = KeyframeTrack.loadRecord(spriteArchive, spriteId, 0, 0);
        if (sprite != null) {
            spriteCache.put(sprite, spriteId);
        }
        return sprite;
    }
}
