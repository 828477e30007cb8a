/*
 * Caches two yes/no answers about this node's left value: whether RootSolver.shared.friendList has
 * it and whether RootSolver.shared.ignoreList contains it. Both start UNSET, are filled on the
 * first query, and are computed again only after the matching reset.
 */
package unnamed;

public class ToggleNode extends Renderable
{

    TriState secondaryState;
    TriState state;

    ToggleNode()
    {
        this.state = TriState.UNSET;
        this.secondaryState = TriState.UNSET;
    }

    /**
     * Computed lazily from RootSolver.shared.friendList on the first query, then cached until
     * resetState marks it UNSET again.
     */
    public final boolean isActive(int dummy)
    {
        if (TriState.UNSET == this.state)
        {
            this.refreshState(-346316887);
        }

        return TriState.ENABLED == this.state;
    }

    void refreshState(int dummy)
    {
        // Overwrites the cache unconditionally, so a direct call also replaces a stale ENABLED or
        // DISABLED.
        this.state = RootSolver.shared.friendList.hasName(this.left, false, (short) -43) ? TriState.ENABLED : TriState.DISABLED;
    }

    void resetSecondary(int dummy)
    {
        this.secondaryState = TriState.UNSET;
    }

    void refreshSecondary(byte dummy)
    {
        this.secondaryState = RootSolver.shared.ignoreList.contains(this.left, (byte) -62) ? TriState.ENABLED : TriState.DISABLED;
    }

    /**
     * Same caching for ignoreList, cleared by resetSecondary.
     */
    public final boolean isSecondaryActive(byte dummy)
    {
        if (TriState.UNSET == this.secondaryState)
        {
            this.refreshSecondary((byte) 68);
        }

        return this.secondaryState == TriState.ENABLED;
    }

    void resetState(byte dummy)
    {
        this.state = TriState.UNSET;
    }
}
