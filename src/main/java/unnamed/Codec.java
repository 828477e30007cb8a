/*
 * A single-method interface, so any request-to-answer transform can be handed to whatever runs it.
 */
package unnamed;

/**
 * Turns a request buffer into the answer buffer; ResultTask runs it off the game thread.
 */
public interface Codec {

    PacketBuffer encode(PacketBuffer buffer);
}
