/*
 * Sizes the marker from the sprite of the element its id names, looking it up again on every call.
 * Its label is the fixed NamedOption given at construction.
 */
package unnamed;

/**
 * A world map marker for a fixed map element, with its measured label.
 */
public class LabelArea extends AreaShape {

    final int id;
    final NamedOption label;

    LabelArea(PackedPosition posA, PackedPosition posB, int id, NamedOption label) {
        super(posA, posB);
        this.id = id;
        this.label = label;
    }

    static Bundle sprite(int id) {
        EventQueue2 element = ShapeLookup.lookup(id, 0);
        return element == null ? null : element.render(false, 0);
    }

    @Override
    int getWidth(int unused) {
        Bundle sprite = sprite(getDefinitionId(0));
        // A missing element or sprite gives 0, so the marker takes no width.
        return sprite == null ? 0 : sprite.width;
    }

    @Override
    int getOffset(int unused) {
        Bundle sprite = sprite(getDefinitionId(0));
        // Reports the sprite's height as the offset, 0 without a sprite.
        return sprite == null ? 0 : sprite.height;
    }

    @Override
    public int getDefinitionId(int unused) {
        return id;
    }

    @Override
    NamedOption getDefinition(int unused) {
        return label;
    }
}
