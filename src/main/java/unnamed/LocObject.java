/*
 * Builds one dynamic child widget from its parent and placement values and returns it; nothing
 * here adds it to the parent's children.
 */
package unnamed;

/**
 * Creates the dynamic children of a widget.
 */
public class LocObject {

    /**
     * A dynamic child of parent at childIndex: it shares the parent's id and has the given
     * position, size and sprite.
     */
    static Widget create(int type, Widget parent, int childIndex, int x, int y, int width, int height, int spriteId, byte unused) {
        Widget child = new Widget();
        child.type = type;
        child.parent = parent;
        child.idBase = parent.idBase;
        // fullId also takes the parent's base id, so only childIndex tells the child apart.
        child.fullId = parent.idBase;
        child.childIndex = childIndex;
        child.isDynamic = true;
        child.xPos = x;
        child.yPos = y;
        // Width and height go into gridCols and gridRows.
        child.gridCols = width;
        child.gridRows = height;
        child.spriteId = spriteId;
        return child;
    }
}
