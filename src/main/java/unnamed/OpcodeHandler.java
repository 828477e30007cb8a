/*
 * Handlers are tried in a fixed order and the first matching range wins; anything unmatched goes
 * to Bounds.getStatus. Opcodes 2000 to 2999 are folded down by 1000 into range, but only three
 * checks use range. So 2000 to 2199 go to RegionKey, 2200 to 2299 go to EntryOrderComparator and
 * 2900 to 2999 go to HeapIterator. The handler is always given the original opcode, so it can tell
 * the two halves apart.
 */
package unnamed;

/**
 * Hands a script opcode of 100 and above to the handler of its range. Returns what the handler
 * returns: 1 when handled, 0 to stop the script, 2 when no handler takes the opcode.
 */
public class OpcodeHandler {

    static int handle(int opcode, Context script, boolean alternate, int unused) {
        // For example, 2150 gives range 1150 and goes to RegionKey, while 3150 keeps range 3150.
        int range = opcode >= 2000 && opcode < 3000 ? opcode - 1000 : opcode;
        // Everything below 1000 comes here, including any opcode below 100.
        if (opcode < 1000) {
            return ComponentSorter.runComponentOp(opcode, script, alternate, 0);
        }
        if (range < 1200) {
            return RegionKey.executeScriptCommand(opcode, script, alternate, (byte) 0);
        }
        if (range >= 1200 && range < 1300) {
            return EntryOrderComparator.applyScriptCommand(opcode, script, alternate, 0);
        }
        // This check uses the raw opcode, so 2600 to 2699 are not taken here even though their
        // range is 1600 to 1699.
        if (opcode >= 1600 && opcode < 1700) {
            return BlurRenderer.handleClientOp(opcode, script, alternate, 0);
        }
        if (opcode >= 2600 && opcode < 2700) {
            return CommandExecutor.executeScriptOp(opcode, script, alternate, 0);
        }
        if (opcode >= 1800 && opcode < 1900) {
            return MapZone.runScriptOp(opcode, script, alternate, 0);
        }
        if (opcode >= 2800 && opcode < 2900) {
            return RectObject.runClientScript(opcode, script, alternate, 0);
        }
        // Uses range again, so this handler takes both 1900 to 1999 and 2900 to 2999.
        if (range >= 1900 && range < 2000) {
            return HeapIterator.handleScriptOp(opcode, script, alternate, 0);
        }
        if (opcode >= 3100 && opcode < 3200) {
            return ModeOption.runScriptOpcode(opcode, script, alternate, (byte) 0);
        }
        if (opcode >= 3600 && opcode < 3700) {
            return SocialActionHandler.runScriptOp(opcode, script, alternate, 0);
        }
        if (opcode >= 3800 && opcode < 3900) {
            return ScriptOpHandler.runVarOp(opcode, script, alternate, (byte) 0);
        }
        if (opcode >= 4100 && opcode < 4200) {
            return SceneObjectDef.executeScriptOp(opcode, script, alternate, 0);
        }
        if (opcode >= 5000 && opcode < 5100) {
            return WidgetEventNode.runScriptOp(opcode, script, alternate, (byte) 0);
        }
        if (opcode >= 5500 && opcode < 5600) {
            return ClientScriptOps.executeOp(opcode, script, alternate, 0);
        }
        if (opcode >= 5600 && opcode < 5700) {
            return ResourceLoader.applyDefaultSetting(opcode, script, alternate, (byte) 0);
        }
        if (opcode >= 6500 && opcode < 6600) {
            return ScriptCommandNode.executeScriptOp(opcode, script, alternate, (byte) 0);
        }
        if (opcode >= 6600 && opcode < 6700) {
            return Tile.runScriptOp(opcode, script, alternate, 0);
        }
        // Gaps such as 1300 to 1599, 1700 to 1799, 2300 to 2599, 2700 to 2799 and 3000 to 3099 all
        // end here.
        return Bounds.getStatus(opcode, script, alternate, (byte) 0);
    }
}
