/*
 * Bounds is a node storing a left, top, right and bottom rectangle. It also carries unrelated
 * static helpers: openUrl opens a link in one of four ways, getCachedModel returns a cached
 * MetadataReader, and getStatus returns a constant.
 */
package unnamed;

import java.applet.Applet;
import java.net.URL;


public class Bounds extends Node {
  int right;
  int top;
  int left;
  int bottom;
  static int sharedCounter;
  static int selectedItem;

  /**
   * Mode 0 runs the Windows start command itself, and only for http or https URLs made solely of
   * the listed characters; a failed check or a throwing exec returns false. Modes 1 to 3 go
   * through the applet, and any other mode throws IllegalArgumentException.
   */
  static boolean openUrl(String url, int mode, String js, int apiLevel) {
    if (0 == mode) {
      try {
        if (!AssetManager.osName.startsWith("win")) {
          throw new Exception();
        }

        if (!url.startsWith("http://") && !url.startsWith("https://")) {
          throw new Exception();
        }

        // The set has no quote or space, either of which would end the quoted argument passed to
        // cmd.
        String chars = "abcdefghijklmnopqrstuvwxyzABCDEFGHIJKLMNOPQRSTUVWXYZ0123456789?&=,.%+-_#:/*";

        for (int i = 0; i < url.length(); i++) {
          if (chars.indexOf(url.charAt(i)) == -1) {
            throw new Exception();
          }
        }

        Runtime.getRuntime().exec("cmd /c start \"j\" \"" + url + "\"");
        return true;
      } catch (Throwable e) {
        return false;
      }
    } else if (1 == mode) {
      try {
        Applet applet = AppletHolder.applet;
        Object[] args = new Object[]{new URL(AppletHolder.applet.getCodeBase(), url).toString()};
        // The URL is resolved against the code base, and success means the named JavaScript
        // function returned non-null.
        return SessionEvents.window(applet).call(js, args) != null;
      } catch (Throwable e) {
        return false;
      }
    } else if (2 == mode) {
      try {
        AppletHolder.applet.getAppletContext().showDocument(new URL(AppletHolder.applet.getCodeBase(), url), "_blank");
        return true;
      } catch (Exception e) {
        return false;
      }
    } else if (3 == mode) {
      try {
        // A failing loggedout dispatch is ignored, so the page still navigates in the top frame.
        SessionEvents.dispatch(AppletHolder.applet, "loggedout", (byte) 22);
      } catch (Throwable e) {
      }

      try {
        AppletHolder.applet.getAppletContext().showDocument(new URL(AppletHolder.applet.getCodeBase(), url), "_top");
        return true;
      } catch (Exception e) {
        return false;
      }
    } else {
      throw new IllegalArgumentException();
    }
  }

  void setBounds(int left, int top, int right, int bottom, int unused) {
    this.left = left;
    this.top = top;
    this.right = right;
    this.bottom = bottom;
  }

  /**
   * On a miss, file id of group 38 is decoded; missing bytes leave an empty reader. Either way
   * reset runs before caching, so both paths return a reader that has been through reset.
   */
  public static MetadataReader getCachedModel(int id, byte cycle) {
    MetadataReader local = (MetadataReader) MetadataReader.cache.get(id);
    if (null != local) {
      return local;
    } else {
      byte[] modelData = MetadataReader.defaultStore.getFileBytes(38, id, (byte) 1);
      MetadataReader model = new MetadataReader();
      if (modelData != null) {
        model.readEntries(new PacketBuffer(modelData), -1689842467);
      }

      model.reset(1976644812);
      MetadataReader.cache.put(model, id);
      return model;
    }
  }

  Bounds(int left, int top, int right, int bottom) {
    this.left = left;
    this.top = top;
    this.right = right;
    this.bottom = bottom;
  }

  /**
   * Returns 2 for any input.
   */
  static int getStatus(int reason, Context ctx, boolean doc, byte apiLevel) {
    return 2;
  }
}
