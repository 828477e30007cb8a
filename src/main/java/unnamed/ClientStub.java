/*
 * Lets the client run as an applet without a browser by answering both stub and context queries
 * itself. Both bases are the one URL given, every parameter is null, and the only applet listed is
 * AppletHolder.applet. Showing a document prints the URL and hands it to the desktop browser when
 * the platform supports browsing; any failure is ignored. Status, resize and stream calls do
 * nothing, and no stream is ever returned.
 */
package unnamed;

import java.applet.Applet;
import java.applet.AppletContext;
import java.applet.AppletStub;
import java.applet.AudioClip;
import java.awt.Desktop;
import java.awt.Image;
import java.awt.Toolkit;
import java.io.InputStream;
import java.net.URL;
import java.util.Collections;
import java.util.Enumeration;
import java.util.Iterator;

/**
 * What a web page gave the applet, for the client started on its own by client.main: the code
 * and document base from the setting, and links opened in the desktop's browser where there is
 * one.
 */
public class ClientStub implements AppletStub, AppletContext {

    final URL base;

    public ClientStub(URL base) {
        this.base = base;
    }

    @Override
    public boolean isActive() {
        return true;
    }

    @Override
    public URL getDocumentBase() {
        return base;
    }

    @Override
    public URL getCodeBase() {
        return base;
    }

    @Override
    public String getParameter(String name) {
        return null;
    }

    @Override
    public AppletContext getAppletContext() {
        // The stub is its own context, so every context call lands back on this object.
        return this;
    }

    @Override
    public void appletResize(int width, int height) {
    }

    @Override
    public AudioClip getAudioClip(URL url) {
        return Applet.newAudioClip(url);
    }

    @Override
    public Image getImage(URL url) {
        return Toolkit.getDefaultToolkit().getImage(url);
    }

    @Override
    public Applet getApplet(String name) {
        return null;
    }

    @Override
    public Enumeration<Applet> getApplets() {
        // Collections.singleton yields a one-element enumeration holding AppletHolder.applet, even
        // when that is null.
        return Collections.enumeration(Collections.singleton(AppletHolder.applet));
    }

    @Override
    public void showDocument(URL url) {
        // With no target the link opens as "_blank", so both overloads share one browse path.
        showDocument(url, "_blank");
    }

    @Override
    public void showDocument(URL url, String target) {
        System.out.println(url);
        try {
            // Desktop browsing can be unavailable, for example on a headless system; then the URL
            // is only printed.
            if (Desktop.isDesktopSupported() && Desktop.getDesktop().isSupported(Desktop.Action.BROWSE)) {
                // toURI can throw URISyntaxException and browse can throw IOException; the catch
                // takes every Exception, so a bad link never stops the caller.
                Desktop.getDesktop().browse(url.toURI());
            }
        }
        catch (Exception e) {
        }
    }

    @Override
    public void showStatus(String status) {
    }

    @Override
    public void setStream(String key, InputStream stream) {
    }

    @Override
    public InputStream getStream(String key) {
        return null;
    }

    @Override
    public Iterator<String> getStreamKeys() {
        return Collections.emptyIterator();
    }
}
