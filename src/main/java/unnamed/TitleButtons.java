/*
 * A single static ScaledSprite slot, null until assigned.
 */
package unnamed;

public class TitleButtons {

    static ScaledSprite large;
}
