/*
 * Feeds small hand-built byte arrays into definition, codec and loader classes and checks the
 * decoded fields. It covers packed names, chunk rotation, item actions, Huffman coding, typed
 * metadata and params, sprites and the file request queue. Most inputs are opcode streams ended by
 * a 0 byte. The sprite and request tests work through static state, so the order of calls inside
 * them matters.
 */
package unnamed;

import static org.junit.jupiter.api.Assertions.*;

import org.junit.jupiter.api.Test;

class ConfigDefinitionsTest {

    /**
     * Each int is cast to a byte, so values such as 255 can be written unsigned and are stored as
     * -1.
     */
    private static byte[] bytes(int... values) {
        byte[] out = new byte[values.length];
        for (int i = 0; i < values.length; i++) {
            out[i] = (byte) values[i];
        }
        return out;
    }

    @Test
    void packedNameDecodesWithCapitalsAndSpaces() {
        // "bob" = (2 * 37 + 15) * 37 + 2
        assertEquals("Bob", ActiveState.decodeName(3295L));
        // "a_b": the underscore digit becomes a no-break space and capitalises the next word
        assertEquals("A\u00a0B", ActiveState.decodeName(1371L));
        // a last digit of 0 and non-positive values are rejected
        assertNull(ActiveState.decodeName(37L));
        assertNull(ActiveState.decodeName(0L));
    }

    @Test
    void rotatedChunkXTurnsAndSwapsSides() {
        // a 2x1 object at (3, 5) in its chunk
        assertEquals(3, ComponentDef.rotatedChunkX(3, 5, 0, 2, 1, 0, (byte) 0));
        assertEquals(5, ComponentDef.rotatedChunkX(3, 5, 1, 2, 1, 0, (byte) 0));
        // Rotation 2 mirrors x within the chunk: 7 - 3 - (2 - 1) = 3.
        assertEquals(3, ComponentDef.rotatedChunkX(3, 5, 2, 2, 1, 0, (byte) 0));
        // Rotation 3 mirrors y: 7 - 5 - (1 - 1) = 2.
        assertEquals(2, ComponentDef.rotatedChunkX(3, 5, 3, 2, 1, 0, (byte) 0));
        // an odd orientation swaps the sides first
        assertEquals(4, ComponentDef.rotatedChunkX(3, 5, 2, 2, 1, 1, (byte) 0));
        // The line above gives 7 - 3 - 0 = 4 because the swap makes the width 1. Here both sides
        // are 2, so the swap changes nothing: 7 - 5 - 1 = 1.
        assertEquals(1, ComponentDef.rotatedChunkX(3, 5, 3, 2, 2, 1, (byte) 0));
    }

    @Test
    void itemShiftActionNeedsAnAction() {
        ComponentDef item = new ComponentDef();
        // opcode 35 sets inventory action 0, opcode 42 the shift-click index
        item.decode(new PacketBuffer(bytes(35, 'E', 'a', 't', 0, 42, 0, 0)), 0);
        // Opcode 35 reads a zero-terminated string. Opcode 42 reads the index byte 0, and the
        // final 0 ends the opcode list.
        assertEquals("Eat", item.secondaryActions[0]);
        assertEquals(0, item.getActionIndex((byte) 0));

        ComponentDef other = new ComponentDef();
        other.decode(new PacketBuffer(bytes(35, 'E', 'a', 't', 0, 42, 1, 0)), 0);
        // This time the shift-click index is 1, but only action 0 is set, so getActionIndex
        // returns -1.
        assertEquals(-1, other.getActionIndex((byte) 0));
    }

    @Test
    void huffmanCodesAreCanonicalAndPacked() {
        byte[] lengths = new byte[256];
        lengths['a'] = 1;
        lengths['b'] = 2;
        lengths['c'] = 2;
        HuffmanCodec codec = new HuffmanCodec(lengths);
        byte[] out = new byte[4];
        // a=0, b=10, c=11: "abca" is 0 10 11 0, padded to 0101 1000
        int used = codec.encode("abca".getBytes(), 0, 4, out, 1, (byte) 0);
        // The seven code bits fit in one byte. It is written at the given offset 1, and encode
        // reports 1 byte used.
        assertEquals(1, used);
        assertEquals((byte) 0x58, out[1]);
        // Bytes before the start offset are left untouched.
        assertEquals(0, out[0]);
    }

    @Test
    void formatIntAddsSignOnlyWhenAsked() {
        // With the flag on, a positive value gets a leading plus and a negative keeps its minus.
        // With the flag off, no plus is added.
        assertEquals("+5", HuffmanCodec.formatInt(5, true, (short) 0));
        assertEquals("-5", HuffmanCodec.formatInt(-5, true, (short) 0));
        assertEquals("5", HuffmanCodec.formatInt(5, false, (short) 0));
    }

    @Test
    void metadataSectionsDecodeThroughTheirColumnTypes() {
        MetadataReader reader = new MetadataReader();
        // opcode 3: one section, section 0 with one INTEGER column (type 0) and two rows
        reader.readEntries(new PacketBuffer(bytes(3, 1, 0, 1, 0, 2, 0, 0, 0, 7, 255, 255, 255, 255, 255, 0)), 0);
        // Each INTEGER value takes four bytes: 0 0 0 7 reads as 7, and four 255 bytes read as -1.
        assertArrayEquals(new Object[] {7, -1}, reader.getValues(0, 0));
    }

    @Test
    void unknownColumnTypeIsRejected() {
        assertNull(CodecRegistry.forId(9, 0));
        // An unknown id gives null from forId, while codecFor throws IllegalArgumentException.
        assertThrows(IllegalArgumentException.class, () -> CodecRegistry.codecFor(9, 0));
        assertSame(VarType.STRING, CodecRegistry.forId(2, 0));
    }

    @Test
    void tablePageReadsTypeAndValue() {
        PathSearcher page = new PathSearcher(5);
        page.read(new PacketBuffer(bytes(1, 2, 2, 'h', 'i', 0, 0)), (byte) 0);
        assertTrue(page.isPresent((short) 0));
        assertEquals("hi", page.getValue((byte) 0));
        // The page's definition resolves to VarType.STRING, the type that id 2 gives in
        // CodecRegistry.forId.
        assertSame(VarType.STRING, page.definition);

        PathSearcher empty = new PathSearcher(6);
        empty.read(new PacketBuffer(bytes(0)), (byte) 0);
        // A lone 0 leaves the page with no value, so isPresent is false.
        assertFalse(empty.isPresent((short) 0));
    }

    @Test
    void spriteFileDecodesIntoBundles() {
        byte[] file = bytes(
            0, 1, 0,             // sprite 0: row order, indices 1 and 0
            255, 0, 0,           // palette entry 1: red
            0, 2, 0, 1, 1,       // frame 2x1, palette size - 1
            0, 0, 0, 0,          // x and y offset
            0, 2, 0, 1,          // width and height
            0, 1);               // one sprite
        // decodeSprites leaves its results in static fields that createBundles reads, so the two
        // calls must come in this order.
        DefinitionLoader2.decodeSprites(file, 0);
        Bundle[] bundles = BundleFactory.createBundles(0);
        assertEquals(1, bundles.length);
        assertEquals(2, bundles[0].width);
        assertEquals(1, bundles[0].height);
        // Pixel 0 has index 1, the red palette entry, and pixel 1 has index 0, which gives 0.
        assertArrayEquals(new int[] {0xff0000, 0}, bundles[0].pixels);
        // The shared offsets are null after createBundles has built the bundles.
        assertNull(SpriteHeader.offsetsX);
    }

    @Test
    void fileRequestsAreQueuedOnceAndPromotedWhenUrgent() {
        // The counters are read first because the queues are static and other tests may leave
        // requests in them.
        int waiting = ResourceFactory.counterB;
        int urgent = ResourceFactory.counterM;
        DefinitionLoader2.reportError(null, 7, 300, 0, (byte) 0, false, (byte) 0);
        DefinitionLoader2.reportError(null, 7, 300, 0, (byte) 0, false, (byte) 0);
        // The repeated identical request is not queued a second time.
        assertEquals(waiting + 1, ResourceFactory.counterB);
        DefinitionLoader2.reportError(null, 7, 300, 0, (byte) 0, true, (byte) 0);
        // The urgent call moves the waiting request to the urgent queue, so the waiting count
        // falls back and the urgent count rises.
        assertEquals(waiting, ResourceFactory.counterB);
        assertEquals(urgent + 1, ResourceFactory.counterM);
        // The request is keyed by archive and group: (7 << 16) + 300.
        assertNotNull(ResourceFactory.largeBuffer.find((7L << 16) + 300));
        DefinitionLoader2.reportError(null, 7, 300, 0, (byte) 0, true, (byte) 0);
        // A repeated urgent request adds nothing either.
        assertEquals(urgent + 1, ResourceFactory.counterM);
    }

    @Test
    void worldObjectParamsReadStringsFromTheTable() {
        ObjectDefinition2 object = new ObjectDefinition2();
        // opcode 249: one string param with key 10
        object.decodeOpcode(new PacketBuffer(bytes(1, 1, 0, 0, 10, 'o', 'k', 0)), 249, (byte) 0);
        assertEquals("ok", object.getStringParam(10, "none", 0));
        // A key that was never decoded returns the supplied default.
        assertEquals("none", object.getStringParam(11, "none", 0));
    }
}
