/*
 * Holds a single shared ResourceLoader3 in the static field geography, and has no other members.
 */
package unnamed;

public class WorldMapGeoIndex {
    static ResourceLoader3 geography;
}
