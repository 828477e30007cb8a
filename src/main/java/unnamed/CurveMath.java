/*
 * Holds one shared float tolerance of 0.0001, readable by other classes.
 */
package unnamed;

public class CurveMath {
    static float tolerance = 1.0E-4F;
}
