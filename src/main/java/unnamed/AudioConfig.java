/*
 * Holds audio output settings, a shared hue buffer and the last player option picked by name.
 */
package unnamed;

/**
 * A sound output and the stream it plays; also the output rate and the scene's blended hue
 * buffer. apply records a player option chosen by name, for the menu handling to act on.
 */
public class AudioConfig {

    /**
     * Output rate in samples per second.
     */
    static int sampleRate = 22050;
    static int[] blendedHues;
    /**
     * -1 means no option is waiting.
     */
    static int pendingOption = -1;
    static String pendingName;
    BufferPool stream;

    void setStream(BufferPool stream, int unused) {
        this.stream = stream;
    }

    static void apply(int option, String name, byte unused) {
        pendingOption = option;
        pendingName = name;
    }
}
