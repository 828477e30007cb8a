package unnamed;

/**
 * The client's fixed texts.
 */
public class Strings {

    static final String EMPTY = "";
    static final String u = "null";
    static final String x = "hidden";
    static final String hiddenAction = "hidden";
    static final String defaultName = "null";
    static final String restrictedName = "Unavailable";
    static final String nullString = "null";
    static final String nullText = "null";
    static final String fallback = "Examine";
    static final String menuTitle = "Choose Option";
    static final String defaultTitle = "Ok";
    static final String selectTitle = "Select";
    static final String resumeTitle = "Continue";

    static final String loading = "Loading - please wait.";
    static final String statusMessage = "Loading - please wait.";
    static final String initialisingText = "Starting up";
    static final String preparingText = "Preparing the game data";
    static final String requestingArchivesText = "Requesting game archives";
    static final String loadingArchivesText = "Checking game archives - ";
    static final String archivesLoadedText = "Game archives checked";
    static final String soundInitialisedText = "Sound system ready";
    static final String loadingFontsText = "Loading fonts - ";
    static final String fontsLoadedText = "Fonts loaded";
    static final String loadingTitleText = "Loading title screen - ";
    static final String titleLoadedText = "Title screen loaded";
    static final String loadingConfigText = "Loading game settings - ";
    static final String configLoadedText = "Game settings loaded";
    static final String loadingSpritesText = "Loading images - ";
    static final String spritesLoadedText = "Images loaded";
    static final String loadingTexturesText = "Loading textures - ";
    static final String texturesLoadedText = "Textures loaded";
    static final String startingNetworkText = "Starting the network";
    static final String loadingHuffmanText = "Loading text compression - ";
    static final String huffmanLoadedText = "Text compression loaded";
    static final String loadingInterfacesText = "Loading screens - ";
    static final String interfacesLoadedText = "Screens loaded";
    static final String loadingWorldMapText = "Loading the world map - ";
    static final String worldMapLoadedText = "World map loaded";

    static final String loginPrompt1 = "";
    static final String loginPrompt2 = "Enter your username and password.";
    static final String loginPrompt3 = "";
    static final String line1 = "";
    static final String line2 = "Logging in again - please wait.";
    static final String line3 = "";
    static final String MSG_A = "";
    static final String MSG_B = "The connection was lost - trying again.";
    static final String MSG_C = "";
    static final String connectingText = "Connecting to server...";
    static final String connectErrorText = "Error connecting to server.";
    static final String loginRefusedText = "Invalid username or password.";
    static final String updatedText = "The game has been updated.";
    static final String reloadText = "Please reload this page.";
    static final String badReplyText = "Unexpected server response: ";
    static final String tryAgainText = "Please try again.";
    static final String usernameLabel = "Username: ";
    static final String passwordLabel = "Password: ";
    static final String loginLabel = "Login";
    static final String cancelLabel = "Cancel";

    static final String messageText = "You cannot do that right now.";
    static final String messageSuffix = " is not available.";
    static final String prefix = " is already on your list.";
    static final String positiveCodeSuffix = " has logged in.";
    static final String zeroCodeSuffix = " has logged out.";
    static final String friendListFullMessage = "Your friend list is full.";
    static final String ignoreListFullMessage = "Your ignore list is full.";
    static final String friendConflictPrefix = "Take ";
    static final String friendConflictSuffix = " off your friend list first.";
    static final String thousandSuffix = "K";
    static final String millionSuffix = "M";

    static final String effectPrefix0 = "yellow:";
    static final String effectPrefix1 = "red:";
    static final String effectPrefix2 = "green:";
    static final String effectPrefix3 = "cyan:";
    static final String effectPrefix4 = "purple:";
    static final String effectPrefix5 = "white:";
    static final String effectPrefix6 = "flash1:";
    static final String effectPrefix7 = "flash2:";
    static final String effectPrefix8 = "flash3:";
    static final String effectPrefix9 = "glow1:";
    static final String effectPrefix10 = "glow2:";
    static final String effectPrefix11 = "glow3:";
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
