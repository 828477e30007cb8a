/*
 * One static mixer reference, null until some other code assigns it.
 */
package unnamed;

/**
 * The mixer that sound effect streams are added to.
 */
public class MusicListener {
    static BufferPool mixer;
}
