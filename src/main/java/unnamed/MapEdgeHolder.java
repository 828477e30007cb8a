/*
 * One static bundle with no behavior; other code sets and reads it.
 */
package unnamed;

public class MapEdgeHolder {
    static Bundle mapEdge;
}
