/*
 * Looks up the packed sound for an animation frame and unpacks it into the client's parallel
 * sound-effect arrays at the next free slot. Those arrays hold 50 slots, and
 * client.soundEffectCount marks the first free one.
 */
package unnamed;

/**
 * Sounds tied to the frames of a classic animation. Each entry packs a sound id in bits 8 and up,
 * a loop count in bits 4-6 and a range in tiles in bits 0-3; 0 means no sound.
 */
public class FrameEvents {

    /**
     * Queues the sound of frame for an actor at fine position (x, y).
     */
    static void triggerFrame(ObjectDefinition sequence, int frame, int x, int y, byte unused) {
        // Frames outside the array, or a sequence with no sound array, give no sound.
        if (sequence.colorIds != null && frame >= 0 && frame < sequence.colorIds.length) {
            queueSound(sequence.colorIds[frame], x, y);
        }
    }

    /**
     * A range of 0 plays at full volume wherever the actor is. The queue holds 50 sounds; more
     * are dropped.
     */
    static void queueSound(int packed, int x, int y) {
        if (packed == 0 || client.soundEffectCount >= 50) {
            return;
        }
        // Example: packed (300 << 8) | (2 << 4) | 5 gives sound 300, 2 loops and a range of 5
        // tiles.
        int range = packed & 15;
        int index = client.soundEffectCount++;
        client.soundEffectIds[index] = packed >> 8;
        client.soundEffectLoops[index] = packed >> 4 & 7;
        client.soundEffectDelays[index] = 0;
        client.soundEffects[index] = null;
        // Fine position >> 7 gives the tile. The location packs tile x from bit 16, tile y in bits
        // 8 to 15 and the range in the low bits, so fine x 6464 gives tile x 50.
        client.soundEffectLocations[index] = range == 0 ? 0 : (x >> 7 << 16) + (y >> 7 << 8) + range;
    }
}
