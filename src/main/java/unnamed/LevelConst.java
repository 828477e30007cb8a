/*
 * Two shared statics with no behavior: maxPlane starts at 3 and sequence at 0.
 */
package unnamed;

public class LevelConst {
    static int maxPlane = 3;
    static int sequence;
}
