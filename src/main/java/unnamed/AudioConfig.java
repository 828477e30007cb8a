package unnamed;

/**
 * The audio output rate and the scene's blended hue buffer. apply records a player option
 * chosen by name, for the menu handling to act on.
 */
public class AudioConfig {

    static int sampleRate = 22050;
    static int[] blendedHues;
    static int pendingOption = -1;
    static String pendingName;

    static void apply(int option, String name, byte unused) {
        pendingOption = option;
        pendingName = name;
    }
}
