/*
 * Implementations read their own fields from the buffer, starting at its current position.
 */
package unnamed;

/**
 * A property value type that reads itself from a buffer; PropertyNode creates it by reflection.
 */
public interface Decodable {

    void readFrom(PacketBuffer buffer, int unused);
}
