/*
 * Holds the client's user-visible texts as package-private constants that any class in the package
 * reads directly. They fall into groups: menu titles, loading stages, login and reconnect screens,
 * friend and ignore notices, number suffixes, and chat effect prefixes. Each value is a
 * compile-time constant, so Java copies it into every class that uses it when that class is
 * compiled, and those classes must be rebuilt after a text here is edited.
 */
package unnamed;

/**
 * The client's fixed texts.
 * The login and friend-list texts, the notices, "Options", "Option 5", "Press", "Resume", the use and select verbs and the colourN, cycleN, cN and sN chat prefixes are placeholders.
 */
public class Strings {

    static final String EMPTY = "";
    static final String hiddenAction = "hidden";
    static final String restrictedName = "Not available";
    /**
     * The same four characters that String.valueOf and string concatenation produce for a null
     * reference.
     */
    static final String nullText = "null";
    static final String fallback = "Option 5";
    static final String menuTitle = "Options";
    static final String defaultTitle = "Press";
    static final String selectTitle = "Select";
    static final String resumeTitle = "Resume";

    /**
     * Loading stages come in pairs: the text ending in " - " leaves room for text joined after it
     * while the stage runs, and its partner reports the stage done.
     */
    static final String loading = "Loading";
    static final String initialisingText = "Initialising";
    static final String preparingText = "Preparing";
    static final String requestingArchivesText = "Requesting archives";
    static final String loadingArchivesText = "Loading archives - ";
    static final String archivesLoadedText = "Archives loaded";
    static final String soundInitialisedText = "Sound initialised";
    static final String loadingFontsText = "Loading fonts - ";
    static final String fontsLoadedText = "Fonts loaded";
    static final String loadingTitleText = "Loading title screen - ";
    static final String titleLoadedText = "Title screen loaded";
    static final String loadingConfigText = "Loading config - ";
    static final String configLoadedText = "Config loaded";
    static final String loadingSpritesText = "Loading sprites - ";
    static final String spritesLoadedText = "Sprites loaded";
    static final String loadingTexturesText = "Loading textures - ";
    static final String texturesLoadedText = "Textures loaded";
    static final String startingNetworkText = "Starting network";
    static final String loadingHuffmanText = "Loading huffman - ";
    static final String huffmanLoadedText = "Huffman loaded";
    static final String loadingInterfacesText = "Loading interfaces - ";
    static final String interfacesLoadedText = "Interfaces loaded";
    static final String loadingWorldMapText = "Loading world map - ";
    static final String worldMapLoadedText = "World map loaded";

    /**
     * Three three-line sets follow: the login prompt, the relogin notice and the lost-connection
     * notice each put their text on the middle line, with empty lines above and below.
     */
    static final String loginPrompt1 = "";
    static final String loginPrompt2 = "Enter a username and password";
    static final String loginPrompt3 = "";
    static final String line1 = "";
    static final String line2 = "Logging in again";
    static final String line3 = "";
    static final String MSG_A = "";
    static final String MSG_B = "Connection lost, logging in again";
    static final String MSG_C = "";
    static final String connectingText = "Connecting";
    static final String connectErrorText = "Could not connect";
    static final String loginRefusedText = "Wrong username or password";
    static final String updatedText = "Client and server revisions differ";
    static final String reloadText = "Restart the client";
    /**
     * Ends in a space, so a value joined after it reads as a separate word.
     */
    static final String badReplyText = "Login reply ";
    static final String tryAgainText = "Try again";
    static final String usernameLabel = "Username: ";
    static final String passwordLabel = "Password: ";
    static final String loginLabel = "Login";
    static final String cancelLabel = "Cancel";
    static final String walkHereText = "Walk here";
    static final String useVerb = "item";
    static final String selectVerb = "spell";

    /**
     * The notices that start with a space are suffixes placed after a player name;
     * friendConflictPrefix and friendConflictSuffix wrap a name from both sides.
     */
    static final String messageText = "That is your own name";
    static final String messageSuffix = " is already a friend";
    static final String prefix = " (notice)";
    static final String positiveCodeSuffix = " is online";
    static final String zeroCodeSuffix = " is offline";
    static final String friendListFullMessage = "Friend list full";
    static final String ignoreListFullMessage = "Ignore list full";
    static final String friendConflictPrefix = "Remove ";
    static final String friendConflictSuffix = " from the friend list first";
    /**
     * Suffixes for numbers shown in thousands and millions.
     */
    static final String thousandSuffix = "K";
    static final String millionSuffix = "M";

    /**
     * Twelve chat effect prefixes, each ending in ':'; each altEffectPrefixN below is a short
     * alias carrying the same number as the effectPrefixN it sits beside.
     */
    static final String effectPrefix0 = "yellow:";
    static final String effectPrefix1 = "colour1:";
    static final String effectPrefix2 = "colour2:";
    static final String effectPrefix3 = "colour3:";
    static final String effectPrefix4 = "colour4:";
    static final String effectPrefix5 = "colour5:";
    static final String effectPrefix6 = "flash1:";
    static final String effectPrefix7 = "flash2:";
    static final String effectPrefix8 = "flash3:";
    static final String effectPrefix9 = "cycle1:";
    static final String effectPrefix10 = "cycle2:";
    static final String effectPrefix11 = "cycle3:";
    static final String altEffectPrefix0 = "c0:";
    static final String altEffectPrefix1 = "c1:";
    static final String altEffectPrefix2 = "c2:";
    static final String altEffectPrefix3 = "c3:";
    static final String altEffectPrefix4 = "c4:";
    static final String altEffectPrefix5 = "c5:";
    static final String altEffectPrefix6 = "c6:";
    static final String altEffectPrefix7 = "c7:";
    static final String altEffectPrefix8 = "c8:";
    static final String altEffectPrefix9 = "c9:";
    static final String altEffectPrefix10 = "c10:";
    static final String altEffectPrefix11 = "c11:";
    /**
     * Five motion prefixes, with aliases altStylePrefixN carrying the same number; these are
     * numbered from 1, while the effect prefixes start at 0.
     */
    static final String stylePrefix1 = "wave:";
    static final String stylePrefix2 = "wave2:";
    static final String stylePrefix3 = "shake:";
    static final String stylePrefix4 = "scroll:";
    static final String stylePrefix5 = "slide:";
    static final String altStylePrefix1 = "s1:";
    static final String altStylePrefix2 = "s2:";
    static final String altStylePrefix3 = "s3:";
    static final String altStylePrefix4 = "s4:";
    static final String altStylePrefix5 = "s5:";
}
