/*
 * Song changes run as a small state machine over shared ClientGlobals fields. musicPlayerStatus
 * marks a request. frameTick is 1 while the old song fades, 2 when the new one may load, and 0
 * when idle. update itself writes only 0 and 1, so loading waits until the fade step sets 2.
 * update must run every cycle, because it returns early and retries on a later call while song
 * bytes or voices are not ready.
 */
package unnamed;

public class MusicPlayer {

    /**
     * Created on the first song load and reused for every later song.
     */
    static Input input;

    /**
     * True while a song change is asked for and not yet taken up by update.
     */
    static boolean isBusy(int unused) {
        // Reflects only the request flag, so a song that is still fading or loading after update
        // took the request reads as not busy.
        return ClientGlobals.musicPlayerStatus != 0;
    }

    /**
     * Runs the music once a cycle. A change that ClientActions.playSong or TextDocument.stopMusic
     * asked for fades the playing song out by musicMode a cycle (ResourceLoader2.pollLoad); then
     * the next song, if any, is read from its archive, its patches and samples are loaded, and it
     * starts at trackVolume.
     */
    static void update(int unused) {
        MidiSynthesizer synth = ShapeFlag.sharedCache;
        if (synth == null) {
            // Without a synthesizer no request is consumed, and a pending change stays queued
            // until one exists.
            return;
        }
        if (ClientGlobals.musicPlayerStatus != 0) {
            ClientGlobals.musicPlayerStatus = 0;
            // The new song is read from MusicTrack.archive. clickCount gets the fade step.
            // activeCanvas is cleared so the song is read fresh, and frameTick 1 starts the fade.
            LoadQueue.next = MusicTrack.archive;
            ClientGlobals.clickCount = ClientGlobals.musicMode;
            ClientGlobals.activeCanvas = null;
            ClientGlobals.frameTick = 1;
        }
        ResourceLoader2.pollLoad((byte) 0);
        // Every call stops here until the fade stage has set frameTick to 2.
        if (ClientGlobals.frameTick != 2) {
            return;
        }
        try {
            if (ClientGlobals.activeCanvas == null) {
                byte[] song = LoadQueue.next.getFileBytes(HttpLoader.trackGroupId, ClientGlobals.trackFileId, (byte) 0);
                if (song == null) {
                    // The bytes are not in the archive yet, so nothing is reset and the next
                    // update tries again.
                    return;
                }
                // Kept in activeCanvas so that retries waiting on voices skip reading the song
                // again.
                ClientGlobals.activeCanvas = new InstrumentBank(song);
            }
            if (input == null) {
                input = new Input(ClientGlobals.tertiaryLayer, ClientGlobals.primaryLayer);
            }
            if (!synth.prepareVoices(ClientGlobals.activeCanvas, ClientGlobals.secondaryLayer, input, AudioConfig.sampleRate, 0)) {
                // Voices are not ready: the decoded song is kept and preparation is retried next
                // cycle.
                return;
            }
            synth.setGain(SlotArray.trackVolume, (byte) 0);
            synth.startSequence(ClientGlobals.activeCanvas, MusicSettings.looping, 0);
        } catch (RuntimeException e) {
            // a song that does not decode is dropped, as pollLoad drops one that fails to fade
            e.printStackTrace();
        }
        // Reached after a start or after a decode failure; clearing these three fields ends the
        // change, so the next request starts from scratch.
        ClientGlobals.activeCanvas = null;
        LoadQueue.next = null;
        ClientGlobals.frameTick = 0;
    }
}
