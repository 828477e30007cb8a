package unnamed;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import org.junit.jupiter.api.Test;

class ProofOfWorkTest {

    @Test
    void codecAnswersWithTheFirstNonceMeetingTheDifficulty() {
        PacketBuffer challenge = new PacketBuffer(new byte[16]);
        challenge.writeByte(8, 0);
        challenge.writeCString("seed", (byte) 0);
        challenge.pos = 0;

        PacketBuffer answer = ResourceFactory.createCodec(new IntPair(0, 0), (byte) 0).encode(challenge);
        answer.pos = 0;
        long nonce = answer.readLong((byte) 0);

        ProofOfWork proof = new ProofOfWork(null);
        assertTrue(proof.meetsDifficulty(8, "seed", nonce));
        for (long smaller = 0; smaller < nonce; ++smaller) {
            assertFalse(proof.meetsDifficulty(8, "seed", smaller));
        }
    }
}
