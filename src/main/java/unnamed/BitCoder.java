/*
 * Builds proof-of-work settings from the input buffer, counts upward from zero to the first value
 * that meets the difficulty for the seed, and writes that value as a long into a new buffer.
 */
package unnamed;

public class BitCoder implements Codec {

    @Override
    public PacketBuffer encode(PacketBuffer buffer) {
        PacketBuffer output = new PacketBuffer(100);
        runEncode(buffer, output);
        return output;
    }

    void runEncode(PacketBuffer input, PacketBuffer output) {
        Settings settings = new Settings(input);
        ProofOfWork proof = new ProofOfWork(settings);
        long bits = 0L;
        // search for the first value that satisfies the proof of work
        while (!proof.meetsDifficulty(settings.getDifficulty(), settings.getSeed(), bits)) bits++;
        output.writeLong(bits);
    }

    BitCoder() {
    }
}
