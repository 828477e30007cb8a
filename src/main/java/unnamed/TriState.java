package unnamed;

/**
 * Sentinels compared by reference. ToggleNode only assigns these three constants.
 */
public class TriState
{

    public static final TriState UNSET = new TriState();
    public static final TriState ENABLED = new TriState();
    public static final TriState DISABLED = new TriState();
    /**
     * The colours a player may pick for each of the five recoloured parts of the look
     * (placeholders).
     */
    public static short[][] lookupTable = {
        {542, 4648, 8754, 12860, 16966, 21072, 25178, 29284},
        {6686, 10792, 14898, 19004, 23110, 27216, 31322, 2660},
        {12830, 16936, 21042, 25148, 29254, 592, 4698, 8804},
        {18974, 23080, 27186, 31292, 2630, 6736, 10842, 14948},
        {25118, 29224, 562, 4668, 8774, 12880, 16986, 21092}};

    TriState()
    {
    }
}
