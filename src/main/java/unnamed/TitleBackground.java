/*
 * A single static Bundle slot, null until assigned.
 */
package unnamed;

public class TitleBackground {

    static Bundle leftHalf;
}
