package unnamed;

/**
 * Helpers that reset actor and login state.
 */
public class ActorState {
    static Bundle sharedBuffer;

    /**
     * Takes the movement sequences of the NPC's definition, as after the definition changed.
     */
    static void copyFromTemplate(Npc npc, byte unused) {
        SceneObjectDef definition = npc.definition;
        npc.lastTarget = definition.idleSequence;
        npc.animId = definition.turnLeftSequence;
        npc.weaponId = definition.turnRightSequence;
        npc.spotY = definition.walkSequence;
        npc.shieldId = definition.walkBackSequence;
        npc.idleAnim = definition.walkLeftSequence;
        npc.emoteId = definition.walkRightSequence;
        npc.targetX = definition.runSequence;
        npc.faceTarget = definition.runBackSequence;
        npc.spotAnimFrame = definition.runLeftSequence;
        npc.turnAnim = definition.runRightSequence;
        npc.runAnim = definition.crawlSequence;
        npc.standAnim = definition.crawlBackSequence;
        npc.soundId = definition.crawlLeftSequence;
        npc.modelId = definition.crawlRightSequence;
    }

    /**
     * Clears what the login screen kept from the last attempt.
     */
    static void updateLoginState(int unused) {
        LoginState.enteredText = "";
        LoginState.message1 = "";
        LoginState.message2 = "";
        LoginState.message3 = "";
    }
}
