package unnamed;

/**
 * A queued client script run: the handler list whose first entry picks the script and whose
 * other entries are its arguments, and the event values that stand-in arguments are replaced by.
 */
public class CallbackTask extends Node {

    Object[] args;
    Widget source;
    Widget target;
    boolean dynamic;
    int mouseX;
    int mouseY;
    int opIndex;
    String opBase = "";
    int keyCode;
    int keyChar;
    int eventType = -1;
    Object eventData;
    int depth;
    int argA;
    int argB;
}
