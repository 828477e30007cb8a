/*
 * A single static java.awt.Image slot, null until assigned.
 */
package unnamed;

import java.awt.Image;

/**
 * The off-screen image of the loading overlay.
 */
public class ViewManager {

    static Image overlayImage;
}
