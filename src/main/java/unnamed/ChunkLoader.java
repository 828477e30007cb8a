/*
 * Batches outgoing packet nodes and writes them to a stream in chunks. queuePacket records each
 * node's written length in xPos, rewinds the node's buffer and adds the length to pendingBytes.
 * flushQueue then copies queued nodes in order into the 5000-byte buffer and writes it in one
 * call. The class also holds static helpers for bit work, coloured amount labels and archive
 * setup.
 */
package unnamed;

import java.io.IOException;

public class ChunkLoader {

    int mode;
    int pendingBytes;
    public StreamCipher    cipher;
    BitBuffer        bitBuffer;
    StatType        statType;
    int offset;
    EntityQueue queue = new EntityQueue();
    int counter;
    boolean            ready;
    StatType   statPrimary;
    StatType   statSecondary;
    StatType   statTertiary;
    PacketBuffer           buffer;
    Stream        stream;


    /**
     * Takes the six bits at positions 11 to 16: for word 22528 (0x5800), 22528 >> 11 is 11, and 11
     * & 63 stays 11.
     */
    public static int extractField(int word, int unused) {
        return word >> 11 & 63;
    }


    final void reset(int unused) {
        this.queue.clear();
        this.pendingBytes = 0;
    }


    void setStream(Stream stream, byte unused) {
        this.stream = stream;
    }


    /**
     * The stream is closed before the field is cleared, so closing twice does nothing.
     */
    void closeStream(int unused) {
        if (null != this.stream) {
            this.stream.close(114981886);
            this.stream = null;
        }
    }


    void clearStream(int unused) {
        this.stream = null;
    }


    Stream getStream(byte unused) {
        return this.stream;
    }


    /**
     * Reverses the lowest `bits` bits of value; for value 6 (binary 110) and bits 3, result goes
     * 0, 1, 3, giving 011.
     */
    public static int reverseBits(int value, int bits, int unused) {
        int result = 0;
        for (; bits > 0; --bits) {
            result = result << 1 | value & 1;
            value >>>= 1;
        }
        return result;
    }

    /**
     * Does nothing without a stream or when no bytes are pending, so an empty queue causes no
     * write.
     */
    final void flushQueue(int unused) throws IOException {
        if (null != this.stream && this.pendingBytes > 0) {
            // The staging buffer is rewound so each flush starts a new chunk.
            this.buffer.pos = 0;

            while (true) {
                PoolNode node = (PoolNode) this.queue.nextFromHead();


                // Stops at an empty queue or at the first node whose length exceeds the space left
                // in the 5000-byte buffer, then writes what has been gathered.
                if (node == null || node.xPos > this.buffer.buf.length - this.buffer.pos) {
                    this.stream.write(this.buffer.buf, 0, this.buffer.pos, (byte) -66);
                    this.offset = 0;
                    return;
                }

                this.buffer.writeBytes(node.scene.buf, 0, node.xPos, (byte) 1);

                // pendingBytes drops by each copied node's length, so it counts only bytes still
                // waiting in the queue.
                this.pendingBytes -= node.xPos;
                node.unlink();
                node.scene.release(573816263);
                node.register(-383779244);
            }
        }
    }

    ChunkLoader() {
        this.pendingBytes = 0;
        this.buffer = new PacketBuffer(5000);
        this.bitBuffer = new BitBuffer(40000);
        this.statType = null;
        this.counter = 0;
        this.ready = true;
        this.mode = 0;
        this.offset = 0;
    }


    public static void configure(IndexedArchive sceneArchive, IndexedArchive formattedArchive, boolean ascending, int defaultId, int unused) {

        SceneObjectDef.archive = sceneArchive;
        FormattedException.archive = formattedArchive;
        NameComparator.ascending = ascending;
        SceneObjectDef.defaultId = defaultId;
    }


    /**
     * Below 100000 the exact value is shown in yellow; below 10 million it is shown in whole
     * thousands, so 2500000 becomes 2500 with the thousand suffix; above that it is shown in
     * millions, so 15000000 becomes 15.
     */
    static final String formatAmount(int amount, int unused) {
        if (amount < 100000)
            return "<col=ffff00>" + amount + "</col>";
        if (amount < 10000000)
            return "<col=ffffff>" + amount / 1000 + Strings.thousandSuffix + "</col>";

        return "<col=00ff80>" + amount / 1000000 + Strings.millionSuffix + "</col>";
    }

    /**
     * node.scene.pos must be read into xPos before it is zeroed, because it is the only record of
     * how many bytes the node holds.
     */
    public final void queuePacket(PoolNode node, short unused) {
        this.queue.addLast(node);
        node.xPos = node.scene.pos;
        node.scene.pos = 0;
        this.pendingBytes += node.xPos;
    }
}
