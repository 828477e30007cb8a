/*
 * A single static int, zero until assigned; OriginY and OriginZ hold the other two axes.
 */
package unnamed;

/**
 * Scene x of the point the camera looks at.
 */
public class OriginX {
    static int x;
}
