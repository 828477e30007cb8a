/*
 * A single static base y, zero until assigned.
 */
package unnamed;

public class OffsetsB {
    static int baseY;
}
