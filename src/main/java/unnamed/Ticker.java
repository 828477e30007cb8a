/*
 * lastCycle keeps client.cycle from the previous call, so each tick measures only the cycles since
 * then; Math.max floors the step at 0 when the counter is lower than before.
 */
package unnamed;

/**
 * Counts the game cycles since the previous frame into client.clientTime, the step by which
 * animations and textures advance while drawing, and starts a new tile mark, so the tiles
 * taken by actors in the last frame are free again.
 */
public class Ticker {
    static int lastCycle;

    static void tick(byte unused) {
        client.clientTime = Math.max(0, client.cycle - lastCycle);
        lastCycle = client.cycle;
        client.tileMark++;
    }
}
