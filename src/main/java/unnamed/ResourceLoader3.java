/*
 * Loads an archive index and its groups from two BlockStores, checks each with CRC32 and reports
 * progress. The constructor queues the loader through LazyHolder; applyVersion records the
 * expected CRC and version and reads the index from primaryKey, handleResponse verifies and
 * decodes it, and initialize dispatches a request for every group with files to secondaryKey.
 * Group data returns through handleResponse, while storeBlock writes new data back through
 * PendingQueue.queue, which loadGroup and applyVersion search before reading a store. state is 0
 * while loading, 1 when complete and 2 after reset.
 */
package unnamed;

import java.util.zip.CRC32;

public class ResourceLoader3 extends IndexedArchive {

    /**
     * When true, failed group checks are reported even for non-priority responses; priority ones
     * are always reported.
     */
    boolean reportErrors;
    int expectedVersion;
    BlockStore primaryKey;
    int fileId;
    BlockStore secondaryKey;
    /**
     * One flag per group, null until initialize; set when a group passes its checks or is written
     * through storeBlock.
     */
    volatile boolean[] blockReady;
    static CRC32 checksum = new CRC32();
    int expectedCrc;
    /**
     * 0 while loading, 1 once complete, 2 after reset; getProgress and isComplete read it.
     */
    volatile int state = 0;
    /**
     * Highest group dispatched by initialize, or -1; a non-priority response for it completes the
     * loader.
     */
    int lastBlockIndex;
    boolean lowPriority;

    public boolean isComplete(int dummy) {
        return state == 1;
    }

    public int getProgress(int dummy) {
        // Returns 100 when complete, or when reset and low priority. With the index decoded
        // (groupObjects set) it holds at 99; otherwise it reports the shared download's share only
        // when that download is this index.
        if (1 != state && (!lowPriority || state != 2)) {
            if (groupObjects != null) {
                return 99;
            } else {
                // index archive requests are keyed as (255 << 16) + fileId
                long key = fileId + 16711680;
                int progress;
                if (ModelCacheKey.sharedLoader != null && ModelCacheKey.sharedLoader.key == key) {
                    // pos 500 in a 1100-byte buffer with size 100 gives 500 * 99 / 1000 + 1 = 50;
                    // results of 100 or more are capped at 99 so only completion reports 100.
                    progress = ActiveState.codeTable.pos * 99 / (ActiveState.codeTable.buf.length - ModelCacheKey.sharedLoader.size) + 1;
                } else {
                    progress = 0;
                }

                if (progress >= 100) {
                    progress = 99;
                }

                return progress;
            }
        } else {
            return 100;
        }
    }

    @Override
    void prefetch(int index, byte dummy) {
        // Same key layout as group requests: fileId in the high bits, group index in the low 16.
        long key = index + (fileId << 16);
        CacheEntry cacheEntry = (CacheEntry) ResourceFactory.mediumBuffer.find(key);
        if (cacheEntry != null) {
            ResourceFactory.hashTable.addFirst(cacheEntry);
        }
    }

    @Override
    void loadGroup(int index, byte dummy) {
        // Reads a group only from a secondary store already marked ready; a matching state-0 block
        // still waiting in PendingQueue.queue is used before the store, so data not yet written is
        // seen. Either way the result goes through handleResponse as a priority response;
        // otherwise the failure is reported.
        if (null != secondaryKey && blockReady != null && blockReady[index]) {
            BlockStore store = this.secondaryKey;
            ResourceLoader3 loader = this;
            byte[] cached = null;
            synchronized (PendingQueue.queue) {
                for (QueuedBlock block = (QueuedBlock) PendingQueue.queue.nextFromHead(); null != block; block = (QueuedBlock) PendingQueue.queue.nextFromCursor()) {
                    if (index == block.blockKey && block.key == store && 0 == block.state) {
                        cached = block.data;
                        break;
                    }
                }
            }

            if (cached != null) {
                loader.handleResponse(store, index, cached, true, -2082512172);
            } else {
                loader.handleResponse(store, index, store.readBlock(index, 845576624), true, -2125526257);
            }
        } else {
            DefinitionLoader2.reportError(this, fileId, index, groupVersions[index], (byte) 2, true, (byte) -42);
        }
    }

    /**
     * Empty arrays make every per-group loop see zero groups.
     */
    void reset(int dummy) {
        state = 2;
        groupIds = new int[0];
        groupVersions = new int[0];
        groupChecksums = new int[0];
        fileCounts = new int[0];
        fileIds = new int[0][];
        groupObjects = new Object[0];
        fileObjects = new Object[0][];
    }

    @Override
    int getGroupProgress(int index, int dummy) {
        // A loaded object or a verified block both count as done; otherwise progress comes from
        // the shared download only when it is this group, else 0.
        if (null != groupObjects[index]) {
            return 100;
        } else if (blockReady[index]) {
            return 100;
        } else {
            int progress = 0;
            long key = (fileId << 16) + index;
            if (ModelCacheKey.sharedLoader != null && key == ModelCacheKey.sharedLoader.key) {
                progress = 1 + ActiveState.codeTable.pos * 99 / (ActiveState.codeTable.buf.length - ModelCacheKey.sharedLoader.size);
            }
            return progress;
        }
    }

    /**
     * Handles data read for either store: primaryKey data is this archive's index, anything else
     * the group numbered blockKey.
     */
    public void handleResponse(BlockStore requestStore, int blockKey, byte[] data, boolean isPriority, int dummy) {
        if (requestStore == primaryKey) {
            if (1 == state) {
                // An index arriving after completion is an error.
                throw new RuntimeException();
            }

            if (data == null) {
                DefinitionLoader2.reportError(this, 255, fileId, expectedCrc, (byte) 0, true, (byte) -66);
                return;
            }

            checksum.reset();
            checksum.update(data, 0, data.length);

            // CRC32 of the raw, still-compressed bytes must match expectedCrc from applyVersion.
            if ((int) checksum.getValue() != this.expectedCrc) {
                DefinitionLoader2.reportError(this, 255, fileId, expectedCrc, (byte) 0, true, (byte) -13);
                return;
            }

            PacketBuffer packer = new PacketBuffer(Compression.decompress(data, -606090063));
            int format = packer.readUByte((byte) -36);

            // Only formats 5 and 6 are accepted; format 5 has no version field, so it passes only
            // when expectedVersion is 0.
            if (format != 5 && 6 != format) {
                throw new RuntimeException(format + "," + fileId + "," + blockKey);
            }

            int version = 0;

            if (format >= 6) {
                version = packer.readInt((byte) -46);
            }

            if (version != expectedVersion) {
                DefinitionLoader2.reportError(this, 255, fileId, expectedCrc, (byte) 0, true, (byte) -41);
                return;
            }

            // decodeIndex gets the raw bytes; the decompressed buffer served only the header
            // checks.
            decodeIndex(data, -1924766663);
            initialize(1655264850);
        } else {
            // Set before the checks, so a non-priority response for the last dispatched group
            // completes the loader even if that group fails.
            if (!isPriority && blockKey == lastBlockIndex) {
                state = 1;
            }

            // Two bytes or fewer cannot hold any content beyond the two-byte trailer.
            if (data == null || data.length <= 2) {
                blockReady[blockKey] = false;
                if (reportErrors || isPriority) {
                    DefinitionLoader2.reportError(this, fileId, blockKey, groupVersions[blockKey], (byte) 2, isPriority, (byte) -44);
                }
                return;
            }

            // the last two bytes of a group carry its version
            checksum.reset();
            checksum.update(data, 0, data.length - 2);

            int computedCrc = (int) checksum.getValue();
            int trailer = ((data[data.length - 2] & 255) << 8) + (data[data.length - 1] & 255);

            // The CRC of all but the last two bytes is checked against groupVersions and the
            // big-endian trailer against groupChecksums; trailer bytes 0x01 0x2C give 300. A
            // mismatch clears the ready flag.
            if (computedCrc != groupVersions[blockKey] || trailer != groupChecksums[blockKey]) {
                blockReady[blockKey] = false;
                if (reportErrors || isPriority) {
                    DefinitionLoader2.reportError(this, fileId, blockKey, groupVersions[blockKey], (byte) 2, isPriority, (byte) -40);
                }
                return;
            }

            blockReady[blockKey] = true;

            if (isPriority) {
                // Only priority responses keep the data: over 136 bytes it is wrapped in a
                // DirectBufferStream, otherwise the array itself is stored.
                Object[] objects = this.groupObjects;
                int slot = blockKey;


                Object stored;
                if (data == null) {
                    stored = null;
                } else if (data.length > 136) {
                    ByteStream stream = new DirectBufferStream();
                    stream.write(data, -878200260);
                    stored = stream;
                } else {
                    stored = data;
                }

                objects[slot] = stored;
            }
        }

    }

    /**
     * Defaults are set again after super and before the arguments, and the loader is handed to
     * LazyHolder only after every field is set.
     */
    public ResourceLoader3(BlockStore secondaryKey, BlockStore primaryKey, int fileId, boolean releaseGroups, boolean releaseFiles, boolean reportErrors, boolean lowPriority) {
        super(releaseGroups, releaseFiles);
        this.reportErrors = false;
        lastBlockIndex = -1;
        this.lowPriority = false;
        this.secondaryKey = secondaryKey;
        this.primaryKey = primaryKey;
        this.fileId = fileId;
        this.reportErrors = reportErrors;
        this.lowPriority = lowPriority;
        LazyHolder.addToQueue(this, this.fileId, 1706135077);
    }

    public boolean isBlockReady(int blockKey, int dummy) {
        return blockReady[blockKey];
    }

    /**
     * Type 11 is checked as 10 and types 5 to 8 as 4; type 7, for example, asks checkAvailability
     * about 4.
     */
    static final boolean hasPermission(int key, int type, int dummy) {
        ObjectDefinition2 definition = DefinitionLoader2.get(key, -797169141);
        if (type == 11) {
            type = 10;
        }

        if (type >= 5 && type <= 8) {
            type = 4;
        }

        return definition.checkAvailability(type, 559524308);
    }

    /**
     * Each group with files weighs 100: three groups at 100, 50 and 0 give 100 * 150 / 300 = 50;
     * an archive with no such groups reports 100.
     */
    public int getOverallProgress(byte dummy) {
        int total = 0;
        int done = 0;

        for (int group = 0; group < groupObjects.length; ++group) {
            if (fileCounts[group] > 0) {
                total += 100;
                done += getGroupProgress(group, 266817);
            }
        }

        if (total == 0) {
            return 100;
        } else {
            return 100 * done / total;
        }
    }

    public boolean hasEntry(int group, int dummy) {
        return getFileIds(group, -1930304893) != null;
    }

    /**
     * Writes new data back through PendingQueue.queue: index data under the fileId to primaryKey
     * and then decoded; group data under its index to secondaryKey.
     */
    void storeBlock(int blockKey, byte[] data, boolean isPrimary, boolean storeObj, int dummy) {
        if (isPrimary) {
            if (state == 1) {
                throw new RuntimeException();
            }

            if (this.primaryKey != null) {
                int id = this.fileId;
                BlockStore store = this.primaryKey;
                QueuedBlock block = new QueuedBlock();
                block.state = 0;
                block.blockKey = id;
                block.data = data;
                block.key = store;

                synchronized (PendingQueue.queue) {
                    PendingQueue.queue.addLast(block);
                }

                Camera.process((byte) 95);
            }

            decodeIndex(data, -1929536091);
            initialize(1655264850);
        } else {
            // Stamps groupChecksums[blockKey] big-endian into the last two bytes, the trailer
            // handleResponse checks; data must be at least two bytes and the caller's array is
            // changed.
            data[data.length - 2] = (byte) (groupChecksums[blockKey] >> 8);
            data[data.length - 1] = (byte) groupChecksums[blockKey];
            if (null != this.secondaryKey) {
                BlockStore store = this.secondaryKey;
                QueuedBlock block = new QueuedBlock();
                block.state = 0;
                block.blockKey = blockKey;
                block.data = data;
                block.key = store;
                synchronized (PendingQueue.queue) {
                    PendingQueue.queue.addLast(block);
                }

                Camera.process((byte) -106);
                // Marked ready only when the data was queued for a store.
                blockReady[blockKey] = true;
            }

            if (storeObj) {
                Object[] objects = this.groupObjects;
                int slot = blockKey;


                Object stored;
                if (data == null) {
                    stored = null;
                } else if (data.length > 136) {
                    ByteStream stream = new DirectBufferStream();
                    stream.write(data, 1864620471);
                    stored = stream;
                } else {
                    stored = data;
                }

                objects[slot] = stored;
            }
        }

    }

    /**
     * Stores the expected CRC and version before reading the index, so handleResponse checks
     * against these values; a matching queued block is preferred over the store. Without a primary
     * store the failure is reported at once.
     */
    void applyVersion(int crc, int version, int dummy) {
        this.expectedCrc = crc;
        this.expectedVersion = version;
        if (null != this.primaryKey) {
            int id = this.fileId;
            BlockStore store = this.primaryKey;
            ResourceLoader3 loader = this;
            byte[] cached = null;
            synchronized (PendingQueue.queue) {
                for (QueuedBlock block = (QueuedBlock) PendingQueue.queue.nextFromHead(); block != null; block = (QueuedBlock) PendingQueue.queue.nextFromCursor()) {
                    if (block.blockKey == id && store == block.key && block.state == 0) {
                        cached = block.data;
                        break;
                    }
                }
            }

            if (cached != null) {
                loader.handleResponse(store, id, cached, true, -2138480044);
            } else {
                loader.handleResponse(store, id, store.readBlock(id, 851126769), true, -2128622114);
            }
        } else {
            DefinitionLoader2.reportError(this, 255, this.fileId, this.expectedCrc, (byte) 0, true, (byte) -3);
        }

    }

    void initialize(int dummy) {
        blockReady = new boolean[groupObjects.length];

        int i;

        for (i = 0; i < blockReady.length; ++i) {
            blockReady[i] = false;
        }

        // Without a secondary store nothing is fetched and the loader completes at once.
        if (null == secondaryKey) {
            state = 1;
            return;
        }

        lastBlockIndex = -1;

        // Requests every group that has files; lastBlockIndex ends at the highest one, and if
        // there is none the loader completes.
        for (i = 0; i < blockReady.length; ++i) {
            if (fileCounts[i] > 0) {
                RequestDispatcher.dispatch(i, secondaryKey, this, 1655477466);
                lastBlockIndex = i;
            }
        }

        if (-1 == lastBlockIndex) {
            state = 1;
        }

    }

    /**
     * Sends nothing for a missing group, an index out of range or an entry whose index is not -1.
     */
    static final void sendSelectPacket(int slot, int index, int dummy) {
        if (null == client.widgetGroups[slot]) {
            return;
        }

        if (index < 0 || index >= client.widgetGroups[slot].size(-1043449189)) {
            return;
        }

        HuffmanIndex entry = (HuffmanIndex) client.widgetGroups[slot].entries.get(index);

        if (-1 != entry.index) {
            return;
        }

        PoolNode packet = PacketFactory.create(MessageType.type43, client.packetWriter.cipher, (byte) 11);
        // The length byte adds 3, for the slot byte and the 2-byte index, to the string's encoded
        // length.
        packet.scene.writeByte(3 + SniTlsClient.nullTerminatedLength(entry.getLeftName((byte) 0), -1855773255), -1917317853);
        packet.scene.writeByte(slot, -1964466894);
        packet.scene.writeShort(index, -598452939);
        packet.scene.writeCString(entry.getLeftName((byte) 0), (byte) 127);
        client.packetWriter.queuePacket(packet, (short) 12439);
    }
}
