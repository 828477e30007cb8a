/*
 * Covers widget behaviour built on static tables: legacy conditions read against
 * BitTables.secondaryTable, child layout against a parent, dialogue placeholders, Animator text
 * clamping and scripts run through KeyframeTrack.runScript. Script effects are observed only
 * through varps and FontCache.cache, which persist across tests, so each test seeds the slot it
 * checks.
 */
package unnamed;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertNull;
import static org.junit.jupiter.api.Assertions.assertTrue;

import org.json.JSONObject;
import org.junit.jupiter.api.Test;

class WidgetScriptTest {

    @Test
    void legacyConditionsCompareVarpValues() {
        Widget widget = new Widget();
        // Condition 0 runs the program {5, 7, 0} and compares with optionValues[0] under
        // optionKeys[0]; key 4 holds for varp 7 at 3 and fails at 2, and key 2 fails at 2.
        widget.optionIds = new int[][] {{5, 7, 0}};
        widget.optionKeys = new int[] {4};
        widget.optionValues = new int[] {3};
        BitTables.secondaryTable[7] = 3;
        assertTrue(WidgetStates.isActive(widget, 0));
        BitTables.secondaryTable[7] = 2;
        assertFalse(WidgetStates.isActive(widget, 0));
        widget.optionKeys[0] = 2;
        assertFalse(WidgetStates.isActive(widget, 0));
        widget.optionIds[0] = new int[] {9, 0};
        assertEquals(-1, WidgetStates.evaluate(widget, 0));
    }

    @Test
    void layoutAppliesSizeAndPositionModes() {
        Widget parent = new Widget();
        parent.idBase = 5 << 16;
        parent.scrollPos = 200;
        parent.stepCount = 100;
        Widget child = new Widget();
        child.idBase = parent.idBase + 1;
        // fullId equal to the parent's idBase makes this widget the parent's child in
        // layoutChildren.
        child.fullId = parent.idBase;
        child.countA = 1;
        child.gridCols = 50;
        child.countB = 2;
        child.gridRows = 8192;
        child.wrapWidth = 1;
        child.xPos = 3;
        child.mediaIndex = 2;
        child.yPos = 10;
        ComponentEntry.layoutChildren(new Widget[] {parent, child}, parent, false, 0);
        // 150 is the parent's scrollPos 200 less gridCols 50; 50 is 8192 / 16384 of its stepCount
        // 100; 28 is half the spare width of 50 plus xPos 3; 40 is the spare height of 50 less
        // yPos 10.
        assertEquals(150, child.scrollPos);
        assertEquals(50, child.stepCount);
        assertEquals(28, child.hoverX);
        assertEquals(40, child.hoverY);
    }

    @Test
    void dialogueFillsPlaceholdersFromItsValues() {
        Widget widget = new Widget();
        widget.type = 11;
        widget.dialogue = new Dialogue();
        widget.dialogue.parse(new JSONObject("{\"text\":\"Hi %NAME%, %COUNT%\",\"values\":{\"name\":\"Bob\",\"count\":3}}"));
        assertEquals("Hi Bob, 3", widget.formatDialogue((byte) 0));
        assertEquals(3, widget.dialogue.getInt("count", 0));
        assertNull(widget.dialogue.getText("count", 0));
        widget.dialogue = new Dialogue();
        widget.dialogue.parse(new JSONObject("{\"text\":\"Pay %PRICE%\",\"values\":{\"price\":\"$5\"}}"));
        // A "$" in a value must come through literally, where a regex-based replacement would read
        // it as a group reference.
        assertEquals("Pay $5", widget.formatDialogue((byte) 0));
    }

    @Test
    void textFieldClampsCaretAndLength() {
        Animator animator = new Animator();
        assertTrue(animator.setText("hello", 0));
        assertFalse(animator.setText("hello", 0));
        animator.maxLength = 3;
        // finish cuts the text to maxLength and leaves the caret no further than 3.
        animator.finish(0);
        assertEquals("hel", animator.getText(0).asString((byte) 0));
        assertEquals(3, animator.getCursorPosition(0));
    }

    /** Stores a script under id and runs it with the given arguments. */
    static void run(int id, int[] opcodes, int[] operands, String[] strings, Object... args) {
        Context script = new Context();
        script.name = "test";
        script.opcodes = opcodes;
        script.intOperands = operands;
        script.stringOperands = strings;
        script.localIntCount = 1;
        // Callers pass the script's id as the first arg, followed by the script's own arguments.
        Context.cache.put(script, id);
        CallbackTask call = new CallbackTask();
        call.args = args;
        KeyframeTrack.runScript(call, 500000, 0, 0);
    }

    @Test
    void scriptStoresItsArgumentAndBranchesToAChatMessage() {
        // Seeding varp 9 with 0 lets the later 5 show the store ran; operand and string arrays run
        // parallel to the opcodes, so "small" and "big" sit at the indexes of the ops that push
        // them.
        BitTables.secondaryTable[9] = 0;
        // varp 9 = arg; push (arg > 3 ? "big" : "small"); op 3100 adds it to the chat box; return
        run(90001, new int[] {33, 2, 33, 0, 10, 3, 6, 3, 3100, 21}, new int[] {0, 9, 0, 3, 2, 0, 1, 0, 0, 0},
            new String[] {null, null, null, null, null, "small", null, "big", null, null}, 90001, 5);
        assertEquals(5, BitTables.secondaryTable[9]);
        assertEquals("big", ((MessageBuilder) FontCache.cache.get(0)).messages[0].text);
    }

    @Test
    void aWidgetPropertyOpCarriesOnToTheScriptsLaterOps() {
        SceneLoader.activeLoader = new Widget();
        // Seeding varp 11 with 5 makes the final 0 proof that the store after op 1617 ran.
        BitTables.secondaryTable[11] = 5;
        // op 1617 pushes the widget's search minimum (0 with no search); varp 11 = it; return
        run(90003, new int[] {1617, 2, 21}, new int[] {0, 11, 0}, new String[3], 90003);
        assertEquals(0, BitTables.secondaryTable[11]);
    }

    @Test
    void unknownOpcodeEndsTheScriptBeforeItsLaterOps() {
        BitTables.secondaryTable[10] = 0;
        // Had the store after op 7000 run, varp 10 would hold the 4 pushed first; it stays 0.
        run(90002, new int[] {0, 7000, 2, 21}, new int[] {4, 0, 10, 0}, new String[4], 90002);
        assertEquals(0, BitTables.secondaryTable[10]);
    }
}
