package unnamed;

/**
 * A world map element event that the map's scripts read: the element and the positions it spans.
 */
public class WorldMapEvent {
    int elementId;
    PackedPosition startPosition;
    PackedPosition endPosition;
}
