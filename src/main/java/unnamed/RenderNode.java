/*
 * Base class for drawable scene nodes. draw asks getChild for the frame's model, records that
 * model's height and passes every argument on to the model unchanged.
 */
package unnamed;

/**
 * Anything the scene can draw: actors, projectiles, animated objects and models. A node draws the
 * model that getChild gives it for the current frame; a model draws itself.
 */
public abstract class RenderNode extends Linkable {
    /**
     * 1000 until a model has been drawn; after that, the height of the last model drawn.
     */
    public int modelHeight = 1000;

    /**
     * The base returns null, so a subclass that does not override this draws nothing.
     */
    protected Model getChild(int unused) {
        return null;
    }

    /**
     * Draws this node's current model turned by orientation, with its base at (x, y, z) relative
     * to the camera; the camera's pitch and yaw come as sine and cosine. Nothing is drawn while
     * there is no model.
     */
    void draw(int orientation, int pitchSin, int pitchCos, int yawSin, int yawCos, int x, int y, int z, long tag) {
        Model model = getChild(0);
        if (model != null) {
            // The height is copied before drawing on every frame, so it follows the model the node
            // shows.
            modelHeight = model.modelHeight;
            model.draw(orientation, pitchSin, pitchCos, yawSin, yawCos, x, y, z, tag);
        }
    }
}
