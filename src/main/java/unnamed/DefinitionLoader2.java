/*
 * Gathers loaders that share no state with each other. decode fills a player variable's type, get
 * caches world object definitions, decodeSprites and clearSprites pass a sprite file's tables
 * through static fields of other classes, and reportError files update-server requests across the
 * ResourceFactory tables. The sprite fields hold valid data only between a decodeSprites call and
 * the matching clearSprites, so a builder must read them in between.
 */
package unnamed;

/**
 * Player variable definition from group 16 of the config archive (see HttpLoader.getCachedEntry).
 * Also holds the world object loader, the sprite file decoder and the file requests sent to the
 * update server.
 */
public class DefinitionLoader2 extends Linkable {

    static IndexedArchive archive;
    static EntryCache cache = new EntryCache(64);
    static int count;
    static ResourceLoader3 musicSamples;

    int type;

    DefinitionLoader2() {
    }

    /**
     * Opcode 0 ends the definition and opcode 5 carries a two-byte type; any other opcode reads no
     * operand.
     */
    void decode(PacketBuffer buffer, byte unused) {
        while (true) {
            int opcode = buffer.readUByte((byte) 0);
            if (opcode == 0) {
                return;
            }
            if (opcode == 5) {
                type = buffer.readUShort((byte) 0);
            }
        }
    }

    /**
     * The world object definition for id, read from group 6 on a miss. A missing file still gives
     * a definition with the defaults, and it is cached too.
     */
    static ObjectDefinition2 get(int id, int unused) {
        ObjectDefinition2 definition = (ObjectDefinition2) ObjectDefinition2.largeModelCache.get(id);
        if (definition != null) {
            return definition;
        }
        byte[] data = ObjectDefinition2.sharedLoader.getFileBytes(6, id, (byte) 1);
        definition = new ObjectDefinition2();
        definition.id = id;
        if (data != null) {
            definition.decodeLoop(new PacketBuffer(data), 0);
        }
        // Runs for default and decoded definitions alike, before the definition is cached.
        definition.finalizeFlags(0);
        ObjectDefinition2.largeModelCache.put(definition, id);
        return definition;
    }

    /**
     * Decodes a sprite file into the shared fields that the sprite builders read: the frame size
     * (XComparator.counter, SpriteHeader.fullHeight), each sprite's offsets
     * (SpriteHeader.offsetsX, StreamWrapper.scratch), size (ObjectBuilder.widths,
     * ParamDefinition.indexCache) and palette indices (ActorMovement.palettes), and the palette
     * (PackedTuple.sharedBuffer). The file ends with the sprite count; before it come the frame
     * size, the palette size, the four offset and size tables and the palette, whose entry 0 is
     * transparent. Each sprite's pixels start with an order byte: 0 row by row, else column by
     * column.
     */
    static void decodeSprites(byte[] data, int unused) {
        PacketBuffer buffer = new PacketBuffer(data);
        // The trailer is read backwards from the end, and the sprite count sits in the last two
        // bytes.
        buffer.pos = data.length - 2;
        int spriteCount = buffer.readUShort((byte) 0);
        int[] offsetsX = new int[spriteCount];
        int[] offsetsY = new int[spriteCount];
        int[] widths = new int[spriteCount];
        int[] heights = new int[spriteCount];
        byte[][] pixels = new byte[spriteCount][];
        // The header before the count is 7 + 8n bytes: frame width and height (4), palette size
        // (1), four 2-byte values per sprite (8n) and the count (2). With 3 sprites in 1000 bytes,
        // the header starts at 969.
        buffer.pos = data.length - 7 - spriteCount * 8;
        XComparator.counter = buffer.readUShort((byte) 0);
        SpriteHeader.fullHeight = buffer.readUShort((byte) 0);
        // The size is stored minus one, so a byte of 255 means 256 entries, entry 0 included.
        int paletteSize = buffer.readUByte((byte) 0) + 1;
        for (int i = 0; i < spriteCount; i++) {
            offsetsX[i] = buffer.readUShort((byte) 0);
        }
        for (int i = 0; i < spriteCount; i++) {
            offsetsY[i] = buffer.readUShort((byte) 0);
        }
        for (int i = 0; i < spriteCount; i++) {
            widths[i] = buffer.readUShort((byte) 0);
        }
        for (int i = 0; i < spriteCount; i++) {
            heights[i] = buffer.readUShort((byte) 0);
        }
        // The palette sits right before the header, three bytes per entry beyond entry 0. With 4
        // entries and the header at 969, it starts at 960.
        buffer.pos = data.length - 7 - spriteCount * 8 - (paletteSize - 1) * 3;
        int[] palette = new int[paletteSize];
        for (int i = 1; i < paletteSize; i++) {
            palette[i] = buffer.readUMedium(0);
            // 0 means transparent, so a black entry is stored as 1.
            if (palette[i] == 0) {
                palette[i] = 1;
            }
        }
        // Pixel data runs from the start of the file, sprite after sprite, each being width*height
        // bytes after its order byte.
        buffer.pos = 0;
        for (int i = 0; i < spriteCount; i++) {
            int width = widths[i];
            int height = heights[i];
            byte[] indices = new byte[width * height];
            int order = buffer.readUByte((byte) 0);
            if (order == 0) {
                for (int j = 0; j < indices.length; j++) {
                    indices[j] = buffer.readByte(0);
                }
            } else {
                // Column order is transposed into the row-major array. With width 2 and height 3,
                // the bytes fill slots 0, 2, 4 and then 1, 3, 5.
                for (int x = 0; x < width; x++) {
                    for (int y = 0; y < height; y++) {
                        indices[x + y * width] = buffer.readByte(0);
                    }
                }
            }
            pixels[i] = indices;
        }
        // The shared fields are set only after every sprite is read, so an exception during
        // decoding leaves the previous values in place.
        SpriteHeader.offsetsX = offsetsX;
        StreamWrapper.scratch = offsetsY;
        ObjectBuilder.widths = widths;
        ParamDefinition.indexCache = heights;
        ActorMovement.palettes = pixels;
        PackedTuple.sharedBuffer = palette;
    }

    /**
     * Clears the shared fields decodeSprites fills, once a builder has taken what it needs.
     */
    static void clearSprites() {
        SpriteHeader.offsetsX = null;
        StreamWrapper.scratch = null;
        ObjectBuilder.widths = null;
        ParamDefinition.indexCache = null;
        PackedTuple.sharedBuffer = null;
        ActorMovement.palettes = null;
    }

    /**
     * Asks the update server for a group. Urgent requests go to the queue that pumpRequests sends
     * first; a request already queued or on its way is not asked twice. padding is the number of
     * bytes kept free after the data and crc the checksum the data must match.
     */
    static void reportError(ResourceLoader3 loader, int index, int group, int crc, byte padding, boolean urgent, byte unused) {
        // The key puts the archive index above the 16-bit group number, so index 2 and group 5
        // give 131077.
        long key = ((long) index << 16) + group;
        if (urgent) {
            // A request already in the urgent table or in smallBuffer is not added again.
            if (ResourceFactory.largeBuffer.find(key) != null || ResourceFactory.smallBuffer.find(key) != null) {
                return;
            }
            CacheEntry request = (CacheEntry) ResourceFactory.mediumBuffer.find(key);
            // A request waiting in the non-urgent table is moved across, and counterB drops so
            // that it counts only the requests still there.
            if (request != null) {
                request.unlinkDual();
                --ResourceFactory.counterB;
            } else {
                request = newRequest(loader, crc, padding);
            }
            ResourceFactory.largeBuffer.insert(request, key);
            ++ResourceFactory.counterM;
        } else {
            // A non-urgent request is skipped if its key is in any of the four tables.
            if (ResourceFactory.largeBuffer.find(key) != null || ResourceFactory.smallBuffer.find(key) != null
                || ResourceFactory.mediumBuffer.find(key) != null || ResourceFactory.cacheBuffer.find(key) != null) {
                return;
            }
            CacheEntry request = newRequest(loader, crc, padding);
            ResourceFactory.mediumBuffer.insert(request, key);
            // The request is also appended to the end of hashTable.
            ResourceFactory.hashTable.addLast(request);
            ++ResourceFactory.counterB;
        }
    }

    private static CacheEntry newRequest(ResourceLoader3 loader, int crc, byte padding) {
        // The new entry holds no data yet, only the padding; the loader that handles it and the
        // checksum are set next.
        CacheEntry request = new StrongEntry(null, padding);
        request.handler = loader;
        request.checksum = crc;
        return request;
    }
}
