/*
 * Covers the outgoing side of the protocol: StreamCipher key streams, BitBuffer opcodes masked
 * with them, ChunkLoader queueing PoolNode packets from PacketFactory and flushing them to a
 * Stream, and the byte array pool. A packet goes out as its opcode plus the next cipher key,
 * modulo 256, followed by the unchanged payload. The tests therefore unmask the first byte with a
 * fresh cipher built from the same keys. CapturingStream records writes in memory, and the socket
 * test repeats the check through a real loopback connection.
 */
package unnamed;

import static org.junit.jupiter.api.Assertions.assertArrayEquals;
import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertNotEquals;
import static org.junit.jupiter.api.Assertions.assertSame;

import java.io.ByteArrayOutputStream;
import org.junit.jupiter.api.Test;

class OutgoingPacketTest {

    static final int[] KEYS = { 11, 22, 33, 44 };

    /**
     * Reads report end of stream and ready always answers true, so flushing never waits and
     * everything written is kept in written.
     */
    static class CapturingStream extends Stream {
        final ByteArrayOutputStream written = new ByteArrayOutputStream();

        public int read(byte[] buf, int offset, int len, int flags) {
            return -1;
        }

        public void write(byte[] buf, int offset, int len, byte flags) {
            written.write(buf, offset, len);
        }

        public int available(byte flags) {
            return 0;
        }

        public int readByte(int flags) {
            return -1;
        }

        public void close(int flags) {
        }

        public boolean ready(int offset, int flags) {
            return true;
        }
    }

    @Test
    void ciphersWithTheSameKeysGiveTheSameStream() {
        StreamCipher a = new StreamCipher(KEYS);
        StreamCipher b = new StreamCipher(KEYS);
        StreamCipher other = new StreamCipher(new int[] { 11, 22, 33, 45 });
        int differing = 0;
        for (int i = 0; i < 600; ++i) {
            // peekKey must not advance the stream: the key it returns is the one nextKey returns
            // right after.
            int peeked = a.peekKey(0);
            int next = a.nextKey((byte) 0);
            assertEquals(peeked, next);
            assertEquals(next, b.nextKey((byte) 0));
            // Changing a single key by one must change at least one of the 600 keys drawn.
            if (next != other.nextKey((byte) 0)) {
                ++differing;
            }
        }
        assertNotEquals(0, differing);
    }

    @Test
    void maskedOpcodeReadsBackWithTheSameKeys() {
        BitBuffer out = new BitBuffer(4);
        out.setKeys(KEYS, 0);
        // Each masked byte consumes one key, and both buffers start from the same keys, so the
        // reader subtracts exactly what the writer added.
        out.writeByte2(77, 0);
        out.writeByte2(200, 0);
        BitBuffer in = new BitBuffer(4);
        System.arraycopy(out.buf, 0, in.buf, 0, 2);
        in.setKeys(KEYS, 0);
        assertEquals(77, in.readUnsignedByte((byte) 0));
        assertEquals(200, in.readUnsignedByte((byte) 0));
    }

    @Test
    void queuedPacketIsFlushedAsOpcodeAndPayload() throws Exception {
        ChunkLoader writer = new ChunkLoader();
        writer.cipher = new StreamCipher(KEYS);
        CapturingStream stream = new CapturingStream();
        writer.setStream(stream, (byte) 0);

        PoolNode packet = PacketFactory.create(MessageType.type80, writer.cipher, (byte) 0);
        assertSame(MessageType.type80, packet.link);
        packet.scene.writeInt(0x01020304, (byte) 0);
        // Queueing records the packet size in xPos: 1 opcode byte plus the 4-byte payload.
        writer.queuePacket(packet, (short) 0);
        assertEquals(5, packet.xPos);
        writer.flushQueue(0);

        byte[] sent = stream.written.toByteArray();
        // Only the opcode is masked, using the first key, so subtracting that key and keeping the
        // low 8 bits restores 80.
        int opcode = sent[0] - new StreamCipher(KEYS).nextKey((byte) 0) & 255;
        assertEquals(80, opcode);
        assertArrayEquals(new byte[] { 1, 2, 3, 4 }, java.util.Arrays.copyOfRange(sent, 1, sent.length));
    }

    @Test
    void aPacketThatDoesNotFitWaitsForTheNextFlush() throws Exception {
        ChunkLoader writer = new ChunkLoader();
        writer.cipher = new StreamCipher(KEYS);
        CapturingStream stream = new CapturingStream();
        writer.setStream(stream, (byte) 0);
        for (int i = 0; i < 2; ++i) {
            PoolNode packet = PacketFactory.create(MessageType.type52, writer.cipher, (byte) 0);
            // Each packet is 1 opcode byte + 3000 payload bytes = 3001 bytes.
            packet.scene.writeBytes(new byte[3000], 0, 3000, (byte) 0);
            writer.queuePacket(packet, (short) 0);
        }
        // The first flush sends only the first packet and leaves the second's 3001 bytes pending;
        // the second flush sends those and empties the queue.
        writer.flushQueue(0);
        assertEquals(3001, stream.written.size());
        assertEquals(3001, writer.pendingBytes);
        writer.flushQueue(0);
        assertEquals(6002, stream.written.size());
        assertEquals(0, writer.pendingBytes);
    }

    @Test
    void flushedPacketsReachTheServerThroughTheSocket() throws Exception {
        // Port 0 lets the system pick a free port on the loopback address; a backlog of 1 is
        // enough for the single client.
        try (java.net.ServerSocket server = new java.net.ServerSocket(0, 1, java.net.InetAddress.getByName("127.0.0.1"))) {
            ChunkLoader writer = new ChunkLoader();
            writer.cipher = new StreamCipher(KEYS);
            writer.setStream(new SocketStream(new java.net.Socket("127.0.0.1", server.getLocalPort()), 5000, 5000), (byte) 0);
            try (java.net.Socket accepted = server.accept()) {
                accepted.setSoTimeout(5000);
                PoolNode packet = PacketFactory.create(MessageType.type30, writer.cipher, (byte) 0);
                // -2 as a big-endian int is 0xfffffffe, which reads back as the signed bytes -1,
                // -1, -1, -2.
                packet.scene.writeInt(-2, (byte) 0);
                writer.queuePacket(packet, (short) 0);
                writer.flushQueue(0);
                byte[] got = new byte[5];
                new java.io.DataInputStream(accepted.getInputStream()).readFully(got);
                assertEquals(30, got[0] - new StreamCipher(KEYS).nextKey((byte) 0) & 255);
                assertArrayEquals(new byte[] { -1, -1, -1, -2 }, java.util.Arrays.copyOfRange(got, 1, 5));
            } finally {
                // Closing in finally releases the client socket even when an assertion fails.
                writer.closeStream(0);
            }
        }
    }

    @Test
    void releasedBufferIsReusedByThePool() {
        byte[] buf = ByteBufferFactory.allocate(5000, true, (byte) 0);
        assertEquals(5000, buf.length);
        BufferWiper.release(buf, 0);
        // A pooled request for 4000 bytes gets back the released 5000-byte array, since it is
        // large enough; a non-pooled request gets an array of exactly the length asked for.
        assertSame(buf, ByteBufferFactory.allocate(4000, true, (byte) 0));
        assertEquals(33, ByteBufferFactory.allocate(33, false, (byte) 0).length);
    }
}
