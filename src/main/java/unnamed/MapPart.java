/*
 * Declares what each zone piece provides: reading from a buffer, containment tests, coordinate
 * translation and widening zone bounds.
 */
package unnamed;

public interface MapPart {

	boolean containsTile(int x, int y, short unused);

	boolean containsLocal(int plane, int x, int y, int unused);

	int[] getLocalTiles(int plane, int x, int y, byte unused);

	void read(PacketBuffer buffer, int unused);

	PackedPosition getPosition(int x, int y, int unused);

	void applyBounds(MapZone zone, byte unused);

}
