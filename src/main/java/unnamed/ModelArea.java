/*
 * Lazily resolves the object's current child into a map element id and label: getDefinitionId and
 * getDefinition both run resolve, which recomputes only while dirty. getWidth and getOffset size
 * themselves from the sprite of that resolved element, so markDirty also changes their next
 * results.
 */
package unnamed;

/**
 * A world map marker for an object whose look depends on a varbit or varp: the map element and
 * label come from the object's current child, worked out again after markDirty.
 */
public class ModelArea extends AreaShape {

    final int objectId;
    final ChunkRenderer owner;
    /**
     * Starts true so the first query resolves; resolve clears it and only markDirty sets it again.
     */
    boolean dirty = true;
    int elementId = -1;
    NamedOption label;

    ModelArea(PackedPosition posA, PackedPosition posB, int objectId, ChunkRenderer owner) {
        super(posA, posB);
        this.objectId = objectId;
        this.owner = owner;
    }

    void markDirty(byte unused) {
        dirty = true;
    }

    void resolve() {
        if (dirty) {
            ObjectDefinition2 child = DefinitionLoader2.get(objectId, 0).getChildDefinition((byte) 0);
            elementId = child == null ? -1 : child.mapIconId;
            // A missing child or a negative icon id gives no label, so callers must handle null.
            label = elementId < 0 ? null : owner.buildLabel(elementId, 0);
            dirty = false;
        }
    }

    @Override
    int getWidth(int unused) {
        Bundle sprite = LabelArea.sprite(getDefinitionId(0));
        return sprite == null ? 0 : sprite.width;
    }

    @Override
    int getOffset(int unused) {
        Bundle sprite = LabelArea.sprite(getDefinitionId(0));
        // Returns the sprite's height, or 0 when the element has no sprite.
        return sprite == null ? 0 : sprite.height;
    }

    @Override
    public int getDefinitionId(int unused) {
        resolve();
        return elementId;
    }

    @Override
    NamedOption getDefinition(int unused) {
        resolve();
        return label;
    }
}
