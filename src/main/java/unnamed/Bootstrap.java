/*
 * Passes 24 to LoginScreen.setLoginIndex and hands Strings.line1 to line3 to
 * AssetManager.setMessages.
 */
package unnamed;

public class Bootstrap {
    static void initialize(int unused) {
        LoginScreen.setLoginIndex(24, 837078444);
        AssetManager.setMessages(Strings.line1, Strings.line2, Strings.line3, 1686691970);
    }
}
