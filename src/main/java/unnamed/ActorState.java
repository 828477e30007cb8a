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
        SceneObjectDef definition = npc.definition;
        npc.size = definition.size;
        npc.lastTarget = definition.contrast;
        npc.animId = definition.width;
        npc.weaponId = definition.length;
        npc.spotY = definition.height;
        npc.shieldId = definition.resizeX;
        npc.idleAnim = definition.ambientValue;
        npc.emoteId = definition.thickness;
        npc.targetX = definition.mapIcon;
        npc.faceTarget = definition.rotationX;
        npc.spotAnimFrame = definition.rotationY;
        npc.turnAnim = definition.rotationZ;
        npc.runAnim = definition.offsetX;
        npc.standAnim = definition.offsetY;
        npc.soundId = definition.offsetZ;
        npc.modelId = definition.offsetW;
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
