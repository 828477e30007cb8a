/*
 * Passed by MusicPlayer.update to startSequence each time a song starts.
 */
package unnamed;

public class MusicSettings {

    static boolean looping;
}
