/*
 * Read once from a buffer as one unsigned byte and then a string, so the reads must stay in that
 * order.
 */
package unnamed;

/**
 * A proof-of-work challenge: the number of leading zero bits wanted and the seed text the nonce is
 * appended to.
 */
public class Settings {

    final int difficulty;

    final String seed;

    Settings(PacketBuffer input) {
        this.difficulty = input.readUByte((byte) 0);
        this.seed = input.readCString(0);
    }

    int getDifficulty() {
        return this.difficulty;
    }

    String getSeed() {
        return this.seed;
    }
}
