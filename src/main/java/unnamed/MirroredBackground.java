/*
 * One static bundle with no behavior; other code sets and reads it.
 */
package unnamed;

public class MirroredBackground {

    static Bundle rightHalf;
}
