/*
 * An AWT canvas that forwards paint and update to the component that owns it, so the owner does
 * all the drawing.
 */
package unnamed;

import java.awt.Canvas;
import java.awt.Component;
import java.awt.Graphics;

/**
 * The canvas the game draws on. Painting is passed to the applet that owns it.
 */
public final class ComponentCanvas extends Canvas {
    static byte[][][] tileSettings;
    final Component owner;

    ComponentCanvas(Component owner) {
        this.owner = owner;
    }

    @Override
    public void paint(Graphics graphics) {
        owner.paint(graphics);
    }

    @Override
    public void update(Graphics graphics) {
        // update is forwarded as well, so the Canvas default of clearing the background before
        // paint is bypassed.
        owner.update(graphics);
    }
}
