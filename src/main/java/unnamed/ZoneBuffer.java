/*
 * An empty class; client keeps an eight-slot array of it in zoneBuffers.
 */
package unnamed;

public class ZoneBuffer {
}
