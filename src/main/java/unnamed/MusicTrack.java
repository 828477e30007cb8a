/*
 * The archive that MusicPlayer.update copies into LoadQueue.next when a song change starts.
 */
package unnamed;

public class MusicTrack {

    static IndexedArchive archive;
}
