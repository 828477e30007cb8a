package unnamed;

/**
 * Counts the game cycles since the previous frame into client.clientTime, the step by which
 * animations and textures advance while drawing.
 */
public class Ticker {
    static int lastCycle;

    static void tick(byte unused) {
        client.clientTime = Math.max(0, client.cycle - lastCycle);
        lastCycle = client.cycle;
    }
}
