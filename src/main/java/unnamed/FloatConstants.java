/*
 * Holds the float machine epsilon, its double, and static float arrays of length four and five.
 */
package unnamed;

public class FloatConstants {
    static float[] cache4 = new float[4];
    public static final float EPSILON = Math.ulp(1.0F);
    public static final float DOUBLE_EPSILON = 2.0F * EPSILON;
    static float[] cache5 = new float[5];

    public FloatConstants() {
    }
}
