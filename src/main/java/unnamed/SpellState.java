/*
 * selectSpell stores the choice across client, HttpResponse and its own static field and turns
 * selectMode on; Session.resetSession turns it off again.
 */
package unnamed;

/**
 * The selected spell: its widget, child slot, item and the target flags (HttpResponse.counter) that
 * say what it may be cast on.
 */
public class SpellState {

    static int spellWidgetId;

    static void selectSpell(int widgetId, int childIndex, int flags, int itemId, int unused) {
        spellWidgetId = widgetId;
        client.spellChildIndex = childIndex;
        HttpResponse.counter = flags;
        client.spellItemId = itemId;
        client.selectMode = true;
    }
}
