/*
 * A single static int, zero until assigned; OriginX and OriginY hold the other two axes.
 */
package unnamed;

/**
 * Scene z of the point the camera looks at.
 */
public class OriginZ {
    static int z;
}
