/*
 * Shared reference to the running applet.
 */
package unnamed;

import java.applet.Applet;

public class AppletHolder {
    static Applet applet;
}
