/*
 * Holds only statics with no behavior; the title screen code reads and writes them, and
 * LoginScreen.setLoginIndex sets needsRefresh.
 */
package unnamed;

/**
 * The title and login screen's state: loaded sprites, layout and the login box texts.
 */
public class LoginState {

    static boolean titleLoaded;
    static boolean needsRefresh;
    static boolean overlayOpen;
    static int xPadding;
    static int boxX;
    static ScaledSprite logoSprite;
    static ScaledSprite[] runeSprites;
    static ScaledSprite radioButton4;
    static ScaledSprite radioButton6;
    static String textLine1 = "";
    static String textLine2 = "";
    /**
     * Fixed at eight slots; textLineCount is kept apart from the array length.
     */
    static String[] textLines = new String[8];
    static int textLineCount;
    static String message1 = "";
    static String message2 = "";
    static String message3 = "";
    static String enteredText = "";
}
