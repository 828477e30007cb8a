/*
 * Static client UI helpers: addMenuOption turns a component's secondary action into a menu entry,
 * two helpers post chat lines through ArchiveRefs.addMessage, and drawSelection paints the click
 * cross.
 */
package unnamed;

public final class MenuHelper {

    static final void addMenuOption(Widget widget, ComponentDef component, int arg, int index, boolean flag, short dummy) {
        int _opcode = -1;
        String _actionPart = null;
        String[] options = component.secondaryActions;
        // Indexes 0 to 3 map to opcodes 33 to 36 and any higher index to 37; when that action slot
        // is empty, only index 4 still gets an entry, using Strings.fallback.
        if (null != options && null != options[index]) {
            if (index == 0) {
                _opcode = 33;
            } else if (1 == index) {
                _opcode = 34;
            } else if (2 == index) {
                _opcode = 35;
            } else if (3 == index) {
                _opcode = 36;
            } else {
                _opcode = 37;
            }

            _actionPart = options[index];
        } else if (index == 4) {
            _opcode = 37;
            _actionPart = Strings.fallback;
        }

        if (-1 != _opcode && null != _actionPart) {
            // The label is component.name after a colour tag; an entry is added only when both an
            // opcode and action text were found.
            MenuBuilder.addOption(_actionPart, ByteBuffer2.colorTag(16748608, (byte) 46) + component.name, _opcode, 0, arg, widget.idBase, component.id, flag, 1183628778);
        }
    }

    static final void sendChatMessage(String content, int opcode) {
        // opcode is ignored, and Strings.prefix is appended after the content.
        ArchiveRefs.addMessage(30, "", content + Strings.prefix, 1365388558);
    }

    /**
     * Draws the click cross sprite: frames 0 to 3 for a walk, 4 to 7 for an action, one frame per
     * 100 click cycles, centred on the click (screen coordinates, as the cross overlay uses).
     */
    static void drawSelection(int viewX, int viewY, byte unused) {
        if (client.clickState == 0 || SpriteSetF.crosses == null) {
            return;
        }
        // clickState 2 with clickCycle 250 gives 4 + 2 = frame 6; 300 cycles or more stay on the
        // last frame of the set.
        int frame = (client.clickState == 2 ? 4 : 0) + Math.min(client.clickCycle / 100, 3);
        // Guards against a sprite array shorter than eight or a missing frame.
        if (frame < SpriteSetF.crosses.length && SpriteSetF.crosses[frame] != null) {
            SpriteSetF.crosses[frame].draw(client.clickX - 8, client.clickY - 8);
        }
    }

    static void notifyNameAlreadyListed(String name, int unused) {
        ArchiveRefs.addMessage(30, "", Strings.friendConflictPrefix + name + Strings.friendConflictSuffix, 0);
    }
}
