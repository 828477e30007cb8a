package unnamed;

public final class MenuHelper {

    /**
     * Options 0-3 map to opcodes 33-36 and any later index to 37. An empty slot 4 still gets the
     * fallback text with opcode 37; other empty slots add nothing.
     */
    static final void addMenuOption(Widget widget, ComponentDef component, int arg, int index, boolean flag, short dummy) {
        int _opcode = -1;
        String _actionPart = null;
        String[] options = component.secondaryActions;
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
            MenuBuilder.addOption(_actionPart, ByteBuffer2.colorTag(16748608, (byte) 46) + component.name, _opcode, 0, arg, widget.idBase, component.id, flag, 1183628778);
        }
    }

    static final void sendChatMessage(String content, int opcode) {
        ArchiveRefs.addMessage(30, "", content + Strings.prefix, 1365388558);
    }
}
