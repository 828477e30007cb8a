/*
 * Encodes text to single bytes, compares text under an ordering chosen by a Registry value, and
 * drives a request and response transfer over the connection held in ResourceFactory.owner.
 * pumpRequests is called repeatedly. Each call first sends queued requests, allowing at most 200
 * in flight per queue, then reads up to 100 pieces of incoming data into a per-transfer buffer.
 * Progress is kept between calls in static fields of ResourceFactory, ModelCacheKey.sharedLoader,
 * ActiveState.codeTable and ClientFlags2.enabled. A completed block that passes its checksum goes
 * to its entry's handler; an IOException or a checksum mismatch closes the connection, clears
 * owner and returns false.
 */
package unnamed;

import java.io.IOException;

public final class ResourceLoader {

    int remaining;
    public long lastTick = 0L;
    public EntityQueue primaryQueue;
    public EntityQueue secondaryQueue;
    int retryCount;
    int lastSample;
    int pending;
    int errorCount = 0;
    int slot;
    static int bufferSize;
    int timeoutCounter;
    int flags;


    // Characters without a Windows-1252 byte are written as '?'.
    public static int encodeWindows1252(CharSequence text, int start, int end, byte[] dest, int destOffset, byte unused) {
        // Each char becomes exactly one byte at the same offset in dest, so the return equals end
        // - start, and dest must have room from destOffset onward. Chars 1–127 and 160–255 are
        // copied unchanged, while char 0 and chars 128–159 fall through to 63. Example: char 8364
        // is written as byte -128, which is 0x80.
        int length = end - start;

        for (int i = 0; i < length; ++i) {
            char ch = text.charAt(i + start);
            if (ch > 0 && ch < 128 || ch >= 160 && ch <= 255) {
                dest[i + destOffset] = (byte) ch;
            } else if (ch == 8364) {
                dest[i + destOffset] = -128;
            } else if (8218 == ch) {
                dest[i + destOffset] = -126;
            } else if (402 == ch) {
                dest[i + destOffset] = -125;
            } else if (8222 == ch) {
                dest[i + destOffset] = -124;
            } else if (ch == 8230) {
                dest[i + destOffset] = -123;
            } else if (ch == 8224) {
                dest[i + destOffset] = -122;
            } else if (ch == 8225) {
                dest[i + destOffset] = -121;
            } else if (ch == 710) {
                dest[i + destOffset] = -120;
            } else if (ch == 8240) {
                dest[i + destOffset] = -119;
            } else if (352 == ch) {
                dest[i + destOffset] = -118;
            } else if (ch == 8249) {
                dest[i + destOffset] = -117;
            } else if (ch == 338) {
                dest[i + destOffset] = -116;
            } else if (381 == ch) {
                dest[i + destOffset] = -114;
            } else if (8216 == ch) {
                dest[i + destOffset] = -111;
            } else if (ch == 8217) {
                dest[i + destOffset] = -110;
            } else if (8220 == ch) {
                dest[i + destOffset] = -109;
            } else if (ch == 8221) {
                dest[i + destOffset] = -108;
            } else if (8226 == ch) {
                dest[i + destOffset] = -107;
            } else if (8211 == ch) {
                dest[i + destOffset] = -106;
            } else if (ch == 8212) {
                dest[i + destOffset] = -105;
            } else if (ch == 732) {
                dest[i + destOffset] = -104;
            } else if (ch == 8482) {
                dest[i + destOffset] = -103;
            } else if (ch == 353) {
                dest[i + destOffset] = -102;
            } else if (8250 == ch) {
                dest[i + destOffset] = -101;
            } else if (339 == ch) {
                dest[i + destOffset] = -100;
            } else if (ch == 382) {
                dest[i + destOffset] = -98;
            } else if (376 == ch) {
                dest[i + destOffset] = -97;
            } else {
                dest[i + destOffset] = 63;
            }
        }

        return length;
    }

    /**
     * Sets client.loginDelay to 250 and returns 1 when opcode is 5630, and returns 2 for every
     * other opcode; context and isScript are not read.
     */
    static int applyDefaultSetting(int opcode, Context context, boolean isScript, byte unused) {
        if (opcode == 5630) {
            client.loginDelay = 250;
            return 1;
        } else {
            return 2;
        }
    }

    /**
     * Empties HealthBarDef.cache and HealthBarDef.spriteCache together.
     */
    public static void resetCaches(int unused) {
        HealthBarDef.cache.clear();
        HealthBarDef.spriteCache.clear();
    }

    ResourceLoader() {
    }

    /**
     * Returns a negative, zero or positive int in the manner of a Comparator. The main loop takes
     * one char from each side per pass. Each char is passed to LocLoader.normalize, whose result
     * is held as a pending char and consumed on the next pass before any further input. The char
     * is then folded by ConfigEntry.fold. Chars that differ only in case count as equal in this
     * loop.
     */
    public static int compareText(CharSequence left, CharSequence right, Registry order, int unused) {
        int leftLength = left.length();
        int rightLength = right.length();
        int leftIndex = 0;
        int rightIndex = 0;
        char leftPending = 0;
        char rightPending = 0;

        while (true) {
            // Both sides are exhausted only when no pending char is left, because a nonzero
            // pending char keeps its side open. If just one side runs out, it sorts first through
            // the -1 and 1 returns below.
            if (leftIndex - leftPending >= leftLength && rightIndex - rightPending >= rightLength) {
                int minLength = Math.min(leftLength, rightLength);

                // Tie-break after the folded chars all match: the raw strings are compared
                // case-insensitively over the shared prefix, from the end when order is
                // Registry.REVERSE. The first lowercase mismatch is ranked by
                // NamedOption.charWidth.
                for (int i = 0; i < minLength; ++i) {
                    int leftPos;
                    int rightPos;
                    if (order == Registry.REVERSE) {
                        leftPos = leftLength - 1 - i;
                        rightPos = rightLength - 1 - i;
                    } else {
                        rightPos = i;
                        leftPos = i;
                    }

                    char leftChar = left.charAt(leftPos);
                    char rightChar = right.charAt(rightPos);
                    if (rightChar != leftChar && Character.toUpperCase(leftChar) != Character.toUpperCase(rightChar)) {
                        char leftLower = Character.toLowerCase(leftChar);
                        char rightLower = Character.toLowerCase(rightChar);
                        if (rightLower != leftLower) {
                            return NamedOption.charWidth(leftLower, order, (byte) 50) - NamedOption.charWidth(rightLower, order, (byte) 50);
                        }
                    }
                }

                // The longer string then sorts later; with a tied prefix, "ab" against "abc" gives
                // -1.
                int lengthDiff = leftLength - rightLength;
                if (lengthDiff != 0) {
                    return lengthDiff;
                }

                // Last comes an exact, case-sensitive pass from the front, which decides strings
                // that differ only in case, so "a" and "A" are not equal. Only identical strings
                // reach 0.
                for (int i = 0; i < minLength; ++i) {
                    char leftChar = left.charAt(i);
                    char rightChar = right.charAt(i);
                    if (rightChar != leftChar) {
                        return NamedOption.charWidth(leftChar, order, (byte) 50) - NamedOption.charWidth(rightChar, order, (byte) 50);
                    }
                }

                return 0;
            }

            if (leftIndex - leftPending >= leftLength) {
                return -1;
            }

            if (rightIndex - rightPending >= rightLength) {
                return 1;
            }

            char leftChar;
            if (leftPending != 0) {
                leftChar = leftPending;
                leftPending = 0;
            } else {
                leftChar = left.charAt(leftIndex++);
            }

            char rightChar;
            if (rightPending != 0) {
                rightChar = rightPending;
                rightPending = 0;
            } else {
                rightChar = right.charAt(rightIndex++);
            }

            // The pending char is taken from the unfolded original before folding. A zero result
            // means there is no extra char, so the next pass reads fresh input.
            leftPending = LocLoader.normalize(leftChar, 1397784753);
            rightPending = LocLoader.normalize(rightChar, 1242042690);
            leftChar = ConfigEntry.fold(leftChar, order, 2057420121);
            rightChar = ConfigEntry.fold(rightChar, order, 2088905257);
            if (rightChar != leftChar && Character.toUpperCase(leftChar) != Character.toUpperCase(rightChar)) {
                char leftLower = Character.toLowerCase(leftChar);
                char rightLower = Character.toLowerCase(rightChar);
                if (rightLower != leftLower) {
                    return NamedOption.charWidth(leftLower, order, (byte) 50) - NamedOption.charWidth(rightLower, order, (byte) 50);
                }
            }
        }
    }

    /**
     * Returns true when there is nothing to do or the connection is working for now, and false
     * when there is no connection or it was just dropped. Elapsed time is added to the idle
     * counter counterE before the 30000 check. counterE is reset only when bytes arrive, so a long
     * stretch without input closes the connection.
     */
    public static boolean pumpRequests(int unused) {
        long now = Clock.nowMillis((byte) -121);
        int elapsed = (int) (now - ResourceFactory.timestamp);
        ResourceFactory.timestamp = now;
        // Capping each step at 200 keeps one long stall from counting fully toward the 30000
        // limit; for example, a gap of 5000 adds only 200.
        if (elapsed > 200) {
            elapsed = 200;
        }

        ResourceFactory.counterE += elapsed;
        // All four counters at zero means nothing is queued and nothing is in flight, so it
        // reports success without touching owner.
        if (ResourceFactory.counterG == 0 && 0 == ResourceFactory.counterF && ResourceFactory.counterB == 0 && 0 == ResourceFactory.counterM) {
            return true;
        } else if (null == ResourceFactory.owner) {
            return false;
        } else {
            try {
                if (ResourceFactory.counterE > 30000) {
                    throw new IOException();
                }

                // Moves queued requests from largeBuffer to smallBuffer, sending a 4-byte packet
                // made of a 1 byte and the key written by writeMedium. counterM counts queued
                // requests and counterF counts those in flight, capped at 200.
                while (ResourceFactory.counterF < 200 && ResourceFactory.counterM > 0) {
                    CacheEntry request = (CacheEntry) ResourceFactory.largeBuffer.first();
                    PacketBuffer packet = new PacketBuffer(4);
                    packet.writeByte(1, -1170267839);
                    packet.writeMedium((int) request.key, (byte) -74);
                    ResourceFactory.owner.write(packet.buf, 0, 4, (byte) 43);
                    ResourceFactory.smallBuffer.insert(request, request.key);
                    --ResourceFactory.counterM;
                    ++ResourceFactory.counterF;
                }

                // The same for the second queue: entries from hashTable go to cacheBuffer with a
                // leading 0 byte. unlinkDual is called before the insert, counterB counts queued
                // requests and counterG counts those in flight.
                while (ResourceFactory.counterG < 200 && ResourceFactory.counterB > 0) {
                    CacheEntry request = (CacheEntry) ResourceFactory.hashTable.peekFirst();
                    PacketBuffer packet = new PacketBuffer(4);
                    packet.writeByte(0, -2083971589);
                    packet.writeMedium((int) request.key, (byte) -45);
                    ResourceFactory.owner.write(packet.buf, 0, 4, (byte) -76);
                    request.unlinkDual();
                    ResourceFactory.cacheBuffer.insert(request, request.key);
                    --ResourceFactory.counterB;
                    ++ResourceFactory.counterG;
                }

                // At most 100 read steps run per call. Each step consumes one header or one data
                // chunk, and returning true mid-transfer leaves all progress in the statics for
                // the next call.
                for (int attempt = 0; attempt < 100; ++attempt) {
                    int available = ResourceFactory.owner.available((byte) -58);
                    // A negative available count is treated like a broken connection and goes to
                    // the IOException handler.
                    if (available < 0) {
                        throw new IOException();
                    }

                    if (0 == available) {
                        return true;
                    }

                    ResourceFactory.counterE = 0;

                    int headerSize = 0;
                    // headerSize 8 means a new response header is expected, 1 means a 512-byte
                    // block boundary was reached and a one-byte marker comes next, and 0 means raw
                    // data.
                    if (ModelCacheKey.sharedLoader == null) {
                        headerSize = 8;
                    } else if (0 == ResourceFactory.nextIndex) {
                        headerSize = 1;
                    }

                    if (headerSize > 0) {
                        // A header may arrive split across calls: reader.pos records how many
                        // header bytes are already in reader.buf, and only the rest is read.
                        int toRead = headerSize - ResourceFactory.reader.pos;
                        if (toRead > available) {
                            toRead = available;
                        }

                        ResourceFactory.owner.read(ResourceFactory.reader.buf, ResourceFactory.reader.pos, toRead, -188939028);

                        // With a nonzero flagByte every received byte is XORed with it before
                        // parsing, both here and for data chunks.
                        if (ResourceFactory.flagByte != 0) {
                            for (int i = 0; i < toRead; ++i) {
                                ResourceFactory.reader.buf[ResourceFactory.reader.pos + i] ^= ResourceFactory.flagByte;
                            }
                        }

                        ResourceFactory.reader.pos += toRead;
                        if (ResourceFactory.reader.pos < headerSize) {
                            return true;
                        }

                        if (ModelCacheKey.sharedLoader == null) {
                            ResourceFactory.reader.pos = 0;
                            int archive = ResourceFactory.reader.readUByte((byte) -6);
                            int group = ResourceFactory.reader.readUShort((byte) -1);
                            int compression = ResourceFactory.reader.readUByte((byte) -88);
                            int length = ResourceFactory.reader.readInt((byte) -90);
                            // Example: archive 2 and group 5 give key 131077. smallBuffer is
                            // searched first, and ClientFlags2.enabled records which table
                            // matched, so the right in-flight counter is decremented when the
                            // block completes.
                            long key = (archive << 16) + group;
                            CacheEntry entry = (CacheEntry) ResourceFactory.smallBuffer.find(key);
                            ClientFlags2.enabled = true;
                            if (null == entry) {
                                entry = (CacheEntry) ResourceFactory.cacheBuffer.find(key);
                                ClientFlags2.enabled = false;
                            }

                            if (null == entry) {
                                throw new IOException();
                            }

                            // dataEnd becomes length plus 5, or length plus 9 when compression is
                            // nonzero, and the first 5 of those bytes are written here. The buffer
                            // also gets sharedLoader.size spare bytes past dataEnd. nextIndex
                            // starts at 8 because the header used 8 bytes of the first 512-byte
                            // block.
                            int headerLength = 0 == compression ? 5 : 9;
                            ModelCacheKey.sharedLoader = entry;
                            ActiveState.codeTable = new PacketBuffer(ModelCacheKey.sharedLoader.size + (length + headerLength));
                            ActiveState.codeTable.writeByte(compression, -1593794042);
                            ActiveState.codeTable.writeInt(length, (byte) 6);
                            ResourceFactory.nextIndex = 8;
                            ResourceFactory.reader.pos = 0;
                        } else if (ResourceFactory.nextIndex == 0) {
                            // At a block boundary the marker byte must be -1 to continue the same
                            // transfer with nextIndex 1; any other value drops sharedLoader.
                            if (-1 == ResourceFactory.reader.buf[0]) {
                                ResourceFactory.nextIndex = 1;
                                ResourceFactory.reader.pos = 0;
                            } else {
                                ModelCacheKey.sharedLoader = null;
                            }
                        }
                    } else {
                        // dataEnd excludes the spare tail of sharedLoader.size bytes. Each read
                        // stops at the end of the 512-byte block, at the data end, or at the bytes
                        // available. Example, length 1000 uncompressed: dataEnd is 1005, the first
                        // chunk of 504 bytes reaches pos 509 and nextIndex 512, then after the
                        // marker a 496-byte chunk reaches 1005.
                        int dataEnd = ActiveState.codeTable.buf.length - ModelCacheKey.sharedLoader.size;
                        int chunk = 512 - ResourceFactory.nextIndex;
                        if (chunk > dataEnd - ActiveState.codeTable.pos) {
                            chunk = dataEnd - ActiveState.codeTable.pos;
                        }

                        if (chunk > available) {
                            chunk = available;
                        }

                        ResourceFactory.owner.read(ActiveState.codeTable.buf, ActiveState.codeTable.pos, chunk, 1776182717);

                        if (0 != ResourceFactory.flagByte) {
                            for (int i = 0; i < chunk; ++i) {
                                ActiveState.codeTable.buf[ActiveState.codeTable.pos + i] ^= ResourceFactory.flagByte;
                            }
                        }

                        ActiveState.codeTable.pos += chunk;
                        ResourceFactory.nextIndex += chunk;
                        if (ActiveState.codeTable.pos == dataEnd) {
                            // The block with key 16711935 holds 8 bytes per loader starting at
                            // offset 5, so loader i reads two ints at 5 + i*8; loader 3, for
                            // example, reads at 29. A loader whose slot lies past the end of the
                            // buffer is reset if lowPriority and otherwise causes a
                            // RuntimeException.
                            if (ModelCacheKey.sharedLoader.key == 16711935L) {
                                ComponentEntry.target = ActiveState.codeTable;

                                for (int i = 0; i < 256; ++i) {
                                    ResourceLoader3 loader = ResourceFactory.loaders[i];
                                    if (loader != null) {
                                        ComponentEntry.target.pos = 5 + i * 8;
                                        if (ComponentEntry.target.pos >= ComponentEntry.target.buf.length) {
                                            if (!loader.lowPriority) {
                                                throw new RuntimeException("");
                                            }

                                            loader.reset(2108339126);
                                        } else {
                                            loader.applyVersion(ComponentEntry.target.readInt((byte) -24), ComponentEntry.target.readInt((byte) -40), -1668172401);
                                        }
                                    }
                                }
                            } else {
                                // Every other block is checked with a CRC over bytes 0 to dataEnd
                                // against the entry's checksum before it is stored.
                                ResourceFactory.crc.reset();
                                ResourceFactory.crc.update(ActiveState.codeTable.buf, 0, dataEnd);
                                if ((int) ResourceFactory.crc.getValue() != ModelCacheKey.sharedLoader.checksum) {
                                    try {
                                        ResourceFactory.owner.close(1218745845);
                                    } catch (Exception ignored) {
                                        ;
                                    }

                                    ++ResourceFactory.counterZ;
                                    ResourceFactory.owner = null;
                                    // On a mismatch the connection is dropped and a new flagByte
                                    // between 1 and 255 is chosen. counterZ counts mismatches in a
                                    // row, since the next good block zeroes it.
                                    ResourceFactory.flagByte = (byte) (int) (Math.random() * 255.0D + 1.0D);
                                    return false;
                                }

                                ResourceFactory.counterZ = 0;
                                ResourceFactory.counterW = 0;
                                // The group passed on is the low 16 bits of the key. The flag
                                // argument is true when every bit of the 16711680 mask is set in
                                // the key.
                                ModelCacheKey.sharedLoader.handler.storeBlock((int) (ModelCacheKey.sharedLoader.key & 65535L), ActiveState.codeTable.buf, 16711680L == (ModelCacheKey.sharedLoader.key & 16711680L), ClientFlags2.enabled, 908824441);
                            }

                            // Completion unlinks the entry and decrements the in-flight counter of
                            // the table it came from. It then clears the transfer state so the
                            // next byte is read as a new 8-byte header.
                            ModelCacheKey.sharedLoader.unlink();
                            if (ClientFlags2.enabled) {
                                --ResourceFactory.counterF;
                            } else {
                                --ResourceFactory.counterG;
                            }

                            ResourceFactory.nextIndex = 0;
                            ModelCacheKey.sharedLoader = null;
                            ActiveState.codeTable = null;
                        } else {
                            // If the block is not full, the chunk used every available byte, so
                            // the call waits for more. At exactly 512 the block is full, and
                            // nextIndex resets so the next step reads the marker byte.
                            if (ResourceFactory.nextIndex != 512) {
                                return true;
                            }

                            ResourceFactory.nextIndex = 0;
                        }
                    }
                }

                return true;
            } catch (IOException e) {
                try {
                    ResourceFactory.owner.close(628127629);
                } catch (Exception ignored) {
                    ;
                }

                ++ResourceFactory.counterW;
                ResourceFactory.owner = null;
                return false;
            }
        }
    }
}
