/*
 * Static fields only: a base x and the title rune holder, both unset here.
 */
package unnamed;

public class OffsetsA {
    static int baseX;
    static NodeMixer titleRunes;
}
