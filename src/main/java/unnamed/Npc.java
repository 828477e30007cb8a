/*
 * getChild builds the model on each draw from definition plus the current action and movement
 * sequences. Without a definition the NPC draws nothing and isIdle is false. The setters only
 * store values. refresh must be called when the definition changes so the old overrides are
 * dropped. Only modelOverride reaches the model build; headOverride and the head icons are not
 * read by getChild.
 */
package unnamed;

/**
 * A non-player character. Its look comes from definition, which the update packet can swap, and
 * from the model and head overrides that the packet can set on top of it.
 */
public final class Npc extends Actor {
    static int nextModelOverrideId;
    static int nextHeadOverrideId;
    static int[] blendedSaturations;
    static int menuY;

    SceneObjectDef definition;
    ModelCacheKey modelOverride;
    ModelCacheKey headOverride;
    int[] headIconGroups;
    short[] headIconIndices;
    /**
     * -1 means no overhead icon.
     */
    int overheadIcon = -1;
    /**
     * -1 means the definition's own level applies.
     */
    int levelOverride = -1;
    String nameOverride;

    Npc() {
    }

    /**
     * A legacy widget is allowed when it has no conditions or all of them hold.
     */
    static boolean canActivate(Widget widget, int unused) {
        return widget.optionKeys == null || WidgetStates.isActive(widget, unused);
    }

    @Override
    boolean isIdle(int unused) {
        // True exactly when a definition has been set, which is also when getChild can build a
        // model.
        return this.definition != null;
    }

    /**
     * Overrides made for the previous definition no longer fit the new one.
     */
    void refresh(byte unused) {
        this.modelOverride = null;
        this.headOverride = null;
        this.nameOverride = null;
        // The head icon arrays and overheadIcon are left as they are.
        this.levelOverride = -1;
    }

    void setModelOverride(ModelCacheKey key, int unused) {
        this.modelOverride = key;
    }

    void clearModelOverride(int unused) {
        this.modelOverride = null;
    }

    void setHeadOverride(ModelCacheKey key, int unused) {
        this.headOverride = key;
    }

    void clearHeadOverride(int unused) {
        this.headOverride = null;
    }

    void setOverheadIcon(int icon, int unused) {
        this.overheadIcon = icon;
    }

    void setName(String name, int unused) {
        this.nameOverride = name;
    }

    /**
     * Slots sent as -1 stay in the arrays, and EntityOverlayRenderer skips them.
     */
    void setHeadIcons(int[] groups, short[] indices, int unused) {
        this.headIconGroups = groups;
        this.headIconIndices = indices;
    }

    int[] getModelIds(byte unused) {
        // Returns the stored array itself, not a copy.
        return this.headIconGroups;
    }

    short[] getModelVariants(byte unused) {
        return this.headIconIndices;
    }

    @Override
    protected Model getChild(int unused) {
        if (this.definition == null) {
            return null;
        }
        // The action sequence counts only once its delay has run out, when sequenceDelay is 0.
        ObjectDefinition sequence = this.sequence != -1 && this.sequenceDelay == 0 ? ConfigLoader.loadConfig(this.sequence, 0) : null;
        // The movement sequence is dropped only when it equals the idle one while an action is
        // playing. For example, movement 5, idle 5 and an action loaded give null; movement 7 is
        // loaded.
        ObjectDefinition movement = this.movementSequence != -1 && (this.movementSequence != this.idleSequence || sequence == null) ? ConfigLoader.loadConfig(this.movementSequence, 0) : null;
        // modelOverride goes into the build; headOverride does not.
        return this.definition.buildLitModel(sequence, this.sequenceFrame, movement, this.movementFrame, this.modelOverride, (byte) 0);
    }
}
