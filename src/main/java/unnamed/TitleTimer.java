/*
 * A single shared int counter that starts at 0.
 */
package unnamed;

public class TitleTimer {

    static int ticks;
}
