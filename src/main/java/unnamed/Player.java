/*
 * setLook reads a whole appearance block from position 0, so the same buffer can be applied again;
 * update does this from ClientFlags.looks. The decoded slots, palette, gender, NPC id and pronoun
 * go into PlayerLook.configure. getChild then has the look build a model with the current action
 * and movement sequences. The static helpers reset the per-index sync tables in ClientFlags and
 * clear the shared model cache.
 */
package unnamed;

/**
 * A player in view. Its look, name and movement sequences come from the appearance block that
 * setLook decodes; positions follow the Actor path (pathX, pathY) in tiles and fineX, fineY in
 * fine units of 128 per tile.
 */
public final class Player extends Actor {
    /**
     * Chunk x of the centre of the loaded map area.
     */
    static int tileX;

    /**
     * -1 until an index is assigned; update does nothing while it is negative.
     */
    int index = -1;
    byte plane;
    UserName username;
    PlayerLook appearance;
    int combatLevel;
    int team;
    /**
     * Both icons come from signed bytes, and -1 means none.
     */
    int skullIcon = -1;
    int prayerIcon = -1;
    boolean overlaysHidden;
    boolean simplified;
    int height;
    Model model;
    int modelStartCycle;
    int modelEndCycle;
    int minX;
    int minY;
    int maxX;
    int maxY;

    Player() {
    }

    /**
     * Bits needed to write value, so 0 gives 0, 1 gives 1 and 8 gives 4.
     */
    static int bitLength(int value, byte unused) {
        // Counts from the highest set bit, so 255 gives 8 and any negative value gives 32.
        return 32 - Integer.numberOfLeadingZeros(value);
    }

    /**
     * Drops every cached player model, so each look is built again on its next draw.
     */
    static void refresh(int unused) {
        PlayerLook.modelCache.clear();
    }

    /**
     * Clears the player-sync tables from index from up to 2047 and empties the index lists.
     */
    static void resetState(int from, int unused) {
        // Clears indices from through 2047, so a from of 2048 or more clears no slots but still
        // resets the counts below.
        for (int index = from; index < 2048; ++index) {
            ClientFlags.looks[index] = null;
            ClientFlags.flags[index] = 0;
            ClientFlags.packedPositions[index] = 0;
            ClientFlags.orientations[index] = 0;
            ClientFlags.targetIndices[index] = -1;
            // Cleared slots return to the default speed, WALK.
            ClientFlags.moveSpeeds[index] = MoveSpeed.WALK;
        }
        // The counts are zeroed whatever from is.
        ClientFlags.activeCount = 0;
        ClientFlags.inactiveCount = 0;
        ClientFlags.stackSize = 0;
    }

    /**
     * Appearance block: gender, pronoun, skull icon and prayer icon bytes (-1 for none), team and
     * hidden-overlays bytes, then 12 worn slots. A slot is a 0 byte when empty, else two bytes
     * giving the slot value; 65535 instead means the player looks like the NPC whose unsigned
     * short id follows, and the remaining slots are not sent. Then 5 palette bytes, 8 movement
     * sequences as unsigned shorts (65535 for none), the name and the combat level.
     */
    void setLook(PacketBuffer buffer, byte unused) {
        // Rewinding first makes repeated setLook calls on one cached buffer decode the same look.
        buffer.pos = 0;
        int gender = buffer.readUByte((byte) 0);
        // Pronoun is read signed, unlike gender.
        int pronoun = buffer.readByte(0);
        this.skullIcon = buffer.readByte(0);
        this.prayerIcon = buffer.readByte(0);
        this.team = buffer.readUByte((byte) 0);
        // Only the byte 1 hides overlays.
        this.overlaysHidden = buffer.readUByte((byte) 0) == 1;
        int[] items = new int[12];
        int npcId = -1;
        for (int slot = 0; slot < 12; ++slot) {
            int marker = buffer.readUByte((byte) 0);
            if (marker == 0) {
                // An empty slot takes a single byte and stays 0.
                items[slot] = 0;
                continue;
            }
            // The marker is the high byte, so marker 2 then 0 gives 512, and 255 then 255 gives
            // 65535.
            int value = (marker << 8) + buffer.readUByte((byte) 0);
            if (value == 65535) {
                npcId = buffer.readUShort((byte) 0);
                // The remaining slots stay 0 and are not read, so the palette bytes follow the NPC
                // id directly.
                break;
            }
            items[slot] = value;
        }
        int[] palette = new int[5];
        for (int i = 0; i < 5; ++i) {
            int colour = buffer.readUByte((byte) 0);
            // An unsigned byte is never negative, so only the upper bound applies; with a table of
            // length 10, a byte of 12 becomes 0.
            palette[i] = colour < 0 || colour >= TriState.lookupTable[i].length ? 0 : colour;
        }
        // Eight sequences in fixed order, each 65535 for none.
        this.idleSequence = readSequence(buffer);
        this.turnLeftSequence = readSequence(buffer);
        this.turnRightSequence = readSequence(buffer);
        this.walkSequence = readSequence(buffer);
        this.walkBackSequence = readSequence(buffer);
        this.walkLeftSequence = readSequence(buffer);
        this.walkRightSequence = readSequence(buffer);
        this.runSequence = readSequence(buffer);
        this.username = new UserName(buffer.readCString(0), null);
        this.combatLevel = buffer.readUByte((byte) 0);
        if (this.appearance == null) {
            this.appearance = new PlayerLook();
        }
        // When an NPC id was sent the item slots are not passed, and configure works from the NPC
        // id.
        this.appearance.configure(npcId == -1 ? items : null, null, false, palette, gender, npcId, pronoun, 0);
    }

    /**
     * Applies the look cached for this player's index, if any.
     */
    void update(int unused) {
        if (this.index >= 0 && ClientFlags.looks[this.index] != null) {
            this.setLook(ClientFlags.looks[this.index], (byte) 0);
        }
    }

    private static int readSequence(PacketBuffer buffer) {
        int id = buffer.readUShort((byte) 0);
        // Turns the 65535 marker into -1, the value the sequence fields use for none.
        return id == 65535 ? -1 : id;
    }

    int getSize(byte unused) {
        return this.size;
    }

    @Override
    boolean isIdle(int unused) {
        // True once a look has been decoded.
        return this.appearance != null;
    }

    /**
     * A player on a team shares it with the local player.
     */
    boolean isFriendly(int unused) {
        Player local = LocalPlayerHolder.localPlayer;
        // Team 0 means no team. A null local player gives false, and the local player is never
        // friendly to itself.
        return local != null && this != local && this.team != 0 && this.team == local.team;
    }

    boolean isAttackable(int unused) {
        // Players with team 0 are attackable unless they are the local player.
        return this != LocalPlayerHolder.localPlayer && !this.isFriendly(0);
    }

    @Override
    protected Model getChild(int unused) {
        if (this.appearance == null) {
            return null;
        }
        ObjectDefinition sequence = this.sequence != -1 && this.sequenceDelay == 0 ? ConfigLoader.loadConfig(this.sequence, 0) : null;
        // The same sequence choice as Npc.getChild: the action counts only when its delay is 0,
        // and the movement sequence is dropped when it is the idle one while an action plays.
        ObjectDefinition movement = this.movementSequence != -1 && (this.movementSequence != this.idleSequence || sequence == null) ? ConfigLoader.loadConfig(this.movementSequence, 0) : null;
        return this.appearance.getModel(sequence, this.sequenceFrame, movement, this.movementFrame, 0);
    }
}
