/*
 * Describes world list rows and their flag bits, and provides a linear lookup by value and a
 * deterministic 2D value-noise generator. noise samples smoothNoise at the four surrounding
 * lattice points and blends them with interpolate.
 */
package unnamed;

/**
 * One row of the world list (entries holds the rows, count of them in use, cursor the next to hand
 * out), with the prayer head icons, the id lookup and the terrain noise that share this class.
 */
public class ArrayUtil {

    /**
     * Flag bits may be combined: flags 5 means members and high risk.
     */
    static final int MEMBERS = 1;
    static final int PVP = 2;
    static final int HIGH_RISK = 4;
    static final int TOURNAMENT = 8;

    static Bundle[] prayerSprites;

    static ArrayUtil[] entries;
    static int count;
    static int cursor;

    int id;
    int flags;
    String host;
    int location;
    int population;
    String activity;

    boolean isMembers(int unused) {
        return (this.flags & MEMBERS) != 0;
    }

    boolean isPvp(int unused) {
        return (this.flags & PVP) != 0;
    }

    boolean isHighRisk(byte unused) {
        return (this.flags & HIGH_RISK) != 0;
    }

    boolean isTournament(int unused) {
        return (this.flags & TOURNAMENT) != 0;
    }

    /**
     * Returns the first element whose getValue equals id, or null when none does.
     */
    static ValueSelector findById(ValueSelector[] values, int id, int unused) {
        // A linear scan, so with duplicate values the earlier element wins.
        for (ValueSelector value : values) {
            if (value.getValue((byte) 0) == id) {
                return value;
            }
        }
        return null;
    }

    /**
     * Smooth value noise in 0..255: the lattice is spaced scale units apart (scale a power of two)
     * and values between lattice points are blended with a cosine curve.
     */
    static int noise(int x, int y, int scale, byte unused) {
        int cellX = x / scale;
        // The mask stands in for x % scale, which holds only for a power-of-two scale. With scale
        // 8 and x 20, cellX is 2 and fracX 4.
        int fracX = x & scale - 1;
        int cellY = y / scale;
        int fracY = y & scale - 1;
        int topLeft = smoothNoise(cellX, cellY);
        int topRight = smoothNoise(cellX + 1, cellY);
        int bottomLeft = smoothNoise(cellX, cellY + 1);
        int bottomRight = smoothNoise(cellX + 1, cellY + 1);
        // Blends along x on both rows, then between the rows along y; a fraction of scale / 2
        // gives weight 0.5, the midpoint.
        int top = interpolate(topLeft, topRight, fracX, scale);
        int bottom = interpolate(bottomLeft, bottomRight, fracX, scale);
        return interpolate(top, bottom, fracY, scale);
    }

    static int smoothNoise(int x, int y) {
        int corners = randomNoise(x - 1, y - 1) + randomNoise(x + 1, y - 1) + randomNoise(x - 1, y + 1)
                + randomNoise(x + 1, y + 1);
        int sides = randomNoise(x - 1, y) + randomNoise(x + 1, y) + randomNoise(x, y - 1) + randomNoise(x, y + 1);
        int center = randomNoise(x, y);
        // Weights the centre by 1/4, each side by 1/8 and each corner by 1/16. Dividing the group
        // sums keeps the result at most 63 + 127 + 63 = 253.
        return corners / 16 + sides / 8 + center / 4;
    }

    static int randomNoise(int x, int y) {
        // Folds the cell coordinates into one seed and shifts it against itself before the
        // polynomial.
        int n = x + y * 57;
        n ^= n << 13;
        // Clearing the sign bit and keeping bits 19 to 26 gives 0..255.
        return (n * (n * n * 15731 + 789221) + 1376312589 & Integer.MAX_VALUE) >> 19 & 255;
    }

    static int interpolate(int from, int to, int step, int steps) {
        // The cosine curve makes the weight ease in and out, running from 0 at step 0 to 1 at step
        // == steps.
        double weight = (1.0 - Math.cos(Math.PI * step / steps)) / 2.0;
        return (int) (from + (to - from) * weight);
    }
}
