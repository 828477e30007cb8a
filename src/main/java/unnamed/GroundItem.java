/*
 * Holds an item id and count and builds a model on every getChild call: it loads the item's scene
 * definition and asks it for the model that fits the count.
 */
package unnamed;

/**
 * An item lying on a scene tile, with its count. client.tileItems keeps the items of each tile,
 * the top one first; FlagsHolder.setFlags puts the top one in the scene.
 */
public class GroundItem extends RenderNode {
    int id;
    int quantity;

    GroundItem(int id, int quantity) {
        this.id = id;
        this.quantity = quantity;
    }

    @Override
    protected Model getChild(int unused) {
        return SceneObjectDef.loadSceneDef(id, 0).getModel(quantity, 0);
    }
}
