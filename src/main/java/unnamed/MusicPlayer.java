package unnamed;

public class MusicPlayer {

    /**
     * True while a song change is under way (ClientGlobals.musicPlayerStatus is not 0).
     */
    static boolean isBusy(int unused) {
        return ClientGlobals.musicPlayerStatus != 0;
    }
}
