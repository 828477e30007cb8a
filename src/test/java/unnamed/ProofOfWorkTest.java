/*
 * Checks the proof-of-work path. A challenge holding a difficulty of 8 and the seed "seed" goes to
 * a CommandExecutor, and the nonce it answers with is checked by ProofOfWork as the smallest one
 * that passes.
 */
package unnamed;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertThrows;
import static org.junit.jupiter.api.Assertions.assertTrue;

import org.junit.jupiter.api.Test;

class ProofOfWorkTest {

    @Test
    void executorAnswersWithTheFirstNonceMeetingTheDifficulty() {
        PacketBuffer challenge = new PacketBuffer(new byte[16]);
        challenge.writeByte(8, 0);
        challenge.writeCString("seed", (byte) 0);
        // Rewinding lets the executor read the challenge from its first byte.
        challenge.pos = 0;

        CommandExecutor executor = new CommandExecutor(challenge, ResourceFactory.createCodec(new IntPair(0, 0), (byte) 0));
        PacketBuffer answer = executor.getResult(0);
        executor.shutdown((byte) 0);
        assertTrue(executor.isDone((byte) 0));
        answer.pos = 0;
        long nonce = answer.readLong((byte) 0);

        ProofOfWork proof = new ProofOfWork(null);
        assertTrue(proof.meetsDifficulty(8, "seed", nonce));
        // Every smaller nonce must fail, which shows the answer is the first passing nonce when
        // counting up from 0.
        for (long smaller = 0; smaller < nonce; ++smaller) {
            assertFalse(proof.meetsDifficulty(8, "seed", smaller));
        }
    }

    @Test
    void leadingZeroBitsStopAtTheFirstSetBitAndOnlyCodecZeroExists() {
        // 0x1f is 00011111, so the eight zero bits of the first byte plus three more give 11.
        assertEquals(11, ProofOfWork.countLeadingZeroBits(new byte[] { 0, 0x1f, 0 }));
        assertEquals(0, ProofOfWork.countLeadingZeroBits(new byte[] { -1, 0 }));
        // Only codec pair (0, 0) exists; asking for (1, 0) throws.
        assertThrows(IllegalArgumentException.class, () -> ResourceFactory.createCodec(new IntPair(1, 0), (byte) 0));
    }
}
