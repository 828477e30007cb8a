/*
 * Reports whether the world list has been received, and queues a music track by writing its
 * archive, ids, volume and loop flag into shared statics.
 */
package unnamed;

/**
 * Whether the world list has arrived, and starting a music track.
 */
public class ClientActions {

    static boolean isLoaded(byte unused) {
        return ArrayUtil.entries != null;
    }

    /**
     * Hands the track (group and file of archive) to the music player at the given volume.
     */
    static void playSong(IndexedArchive archive, int group, int file, int volume, boolean loop, byte unused) {
        ClientGlobals.musicPlayerStatus = 1;
        MusicTrack.archive = archive;
        HttpLoader.trackGroupId = group;
        ClientGlobals.trackFileId = file;
        SlotArray.trackVolume = volume;
        MusicSettings.looping = loop;
        // The mode is set last, after every track field has been filled in.
        ClientGlobals.musicMode = 2;
    }
}
