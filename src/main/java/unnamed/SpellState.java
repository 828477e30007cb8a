package unnamed;

/**
 * The selected spell: its widget, child slot, item and the target flags that say what it may be
 * cast on.
 */
public class SpellState {

    static int spellWidgetId;
    static int targetFlags;
    static boolean selected;

    static void selectSpell(int widgetId, int childIndex, int flags, int itemId, int unused) {
        spellWidgetId = widgetId;
        client.spellChildIndex = childIndex;
        targetFlags = flags;
        client.spellItemId = itemId;
        selected = true;
    }
}
