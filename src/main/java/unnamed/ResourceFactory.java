/*
 * Static home for shared resource state: hash tables built with sizes 4096 and 32, a NodeRing, an
 * 8-byte PacketBuffer, a 256-slot ResourceLoader3 array, a CRC32, counters, and a factory turning
 * an IntPair into a Codec.
 */
package unnamed;

import java.util.zip.CRC32;

public class ResourceFactory {

    public static LinkedNodeTable largeBuffer = new LinkedNodeTable(4096);
    public static int counterM = 0;
    public static LinkedNodeTable smallBuffer = new LinkedNodeTable(32);
    public static int counterF = 0;
    public static NodeRing hashTable = new NodeRing();
    /**
     * ResourceLoader3.prefetch looks entries up here by (fileId << 16) + group and moves hits to
     * the front of hashTable.
     */
    public static LinkedNodeTable mediumBuffer = new LinkedNodeTable(4096);
    public static int counterB = 0;
    public static LinkedNodeTable cacheBuffer = new LinkedNodeTable(4096);
    public static int counterG = 0;
    public static PacketBuffer reader = new PacketBuffer(8);
    public static int nextIndex = 0;
    public static Stream owner;
    static CRC32 crc;
    static ResourceLoader3[] loaders;
    static int lastIndex;
    static int mask;
    public static byte flagByte;
    public static long timestamp;
    public static int counterZ;
    public static int counterW;
    public static int counterE;

    static {
        crc = new CRC32();
        loaders = new ResourceLoader3[256];
        lastIndex = -1;
        mask = 255;
        flagByte = 0;
        counterZ = 0;
        counterW = 0;
        counterE = 0;
    }

    public static Codec createCodec(IntPair pair, byte dummy) {
        // Only pair.first 0 is supported, giving a BitCoder; any other value throws
        // IllegalArgumentException.
        switch (pair.first) {
            case 0:
                return new BitCoder();
            default:
                throw new IllegalArgumentException();
        }
    }
}
