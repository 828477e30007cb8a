/*
 * Resets per-actor and login-screen state by copying from a definition or clearing fields.
 */
package unnamed;

/**
 * Helpers that reset actor and login state.
 */
public class ActorState {
    static Bundle sharedBuffer;

    /**
     * Takes the size and movement sequences of the NPC's definition, as after the definition
     * changed.
     */
    static void copyFromTemplate(Npc npc, byte unused) {
        // The NPC's definition must already be set; a null definition fails on the first read.
        // Every movement sequence is overwritten, so any earlier per-NPC override is lost.
        SceneObjectDef definition = npc.definition;
        npc.size = definition.size;
        npc.idleSequence = definition.idleSequence;
        npc.turnLeftSequence = definition.turnLeftSequence;
        npc.turnRightSequence = definition.turnRightSequence;
        npc.walkSequence = definition.walkSequence;
        npc.walkBackSequence = definition.walkBackSequence;
        npc.walkLeftSequence = definition.walkLeftSequence;
        npc.walkRightSequence = definition.walkRightSequence;
        npc.runSequence = definition.runSequence;
        npc.runBackSequence = definition.runBackSequence;
        npc.runLeftSequence = definition.runLeftSequence;
        npc.runRightSequence = definition.runRightSequence;
        npc.crawlSequence = definition.crawlSequence;
        npc.crawlBackSequence = definition.crawlBackSequence;
        npc.crawlLeftSequence = definition.crawlLeftSequence;
        npc.crawlRightSequence = definition.crawlRightSequence;
    }

    /**
     * Clears what the login screen kept from the last attempt.
     */
    static void updateLoginState(int unused) {
        // Each field is set to an empty string rather than null, so code that reads them
        // afterwards gets a string.
        LoginState.enteredText = "";
        LoginState.message1 = "";
        LoginState.message2 = "";
        LoginState.message3 = "";
    }
}
