package unnamed;

/**
 * Sentinels compared by reference. ToggleNode only assigns these three constants.
 */
public class TriState
{

    public static final TriState UNSET = new TriState();
    public static final TriState ENABLED = new TriState();
    public static final TriState DISABLED = new TriState();
    public static short[][] lookupTable;

    TriState()
    {
    }
}
