/*
 * Two shared static slots, an AWT font and a SceneUpdater, both null until set.
 */
package unnamed;

import java.awt.Font;

public class Fonts {
    static Font font;
    static SceneUpdater sceneUpdater;
}
