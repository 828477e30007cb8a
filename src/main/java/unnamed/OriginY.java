/*
 * A single static int, zero until assigned; OriginX and OriginZ hold the other two axes.
 */
package unnamed;

/**
 * Height of the point the camera looks at.
 */
public class OriginY {
    static int y;
}
