/*
 * window finds the page's window object through reflection, and dispatch calls a function on it.
 */
package unnamed;

import java.applet.Applet;

import netscape.javascript.JSObject;

/**
 * Calls into the JavaScript of the page that holds the applet. The browser bridge is looked up at
 * run time, so where there is none every call throws.
 */
public class SessionEvents {

    static JSObject window(Applet applet) throws Exception {
        // getWindow is static, hence the null receiver; failures surface as exceptions from
        // getMethod or invoke.
        return (JSObject) JSObject.class.getMethod("getWindow", Applet.class).invoke(null, applet);
    }

    /**
     * Calls the page's function of that name with no arguments.
     */
    static void dispatch(Applet applet, String name, byte unused) throws Exception {
        window(applet).call(name, new Object[0]);
    }
}
