/*
 * Carries everything one queued script call needs: the argument list, the widgets involved, the
 * mouse position, the operation and the event fields, all read when the task runs.
 */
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
    /**
     * -1 until an event type is set.
     */
    int eventType = -1;
    Object eventData;
    int depth;
    /**
     * A key event's key code and character, or a stat event's stat and value; the script
     * arguments -2147483640 and -2147483639 stand for them.
     */
    int argA;
    int argB;
}
