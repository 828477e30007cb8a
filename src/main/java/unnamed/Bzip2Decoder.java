/*
 * Holds the working state of a block decompressor and sizes its tables in advance. The fields are
 * only declared and allocated here; no decoding logic is present. The constructor fixes each limit
 * and allocates every array from those limits, so changing a limit also changes the size of its
 * arrays.
 */
package unnamed;

public final class Bzip2Decoder {

    byte[] inputBuffer;
    int[] cftab;
    final int alphaSize;
    final int groupSize;
    final int numRanges;
    final int maxSelectors;
    int bsLive;
    int bsBuff;
    int unzftab;
    byte[] tt;
    int nblock;
    int origPtr;
    byte[] selectorMtf;
    byte[] selector;
    int nInUse;
    int inUse16;
    int nSelectors;
    int groupPos;
    int groupNo;
    int nextSym;
    int currentChar;
    byte blockRandomised;
    int count;
    int[] seqToUnseq;
    static int[] crcTable;
    byte[] unseqToSeq;
    boolean[] inUseArr;
    boolean[] inUseGroup;
    final int maxBlockSize;
    int[] groupSizes;
    byte[][] len;
    final int bufferSize;
    int[][] limit;
    int[][] base;
    int[][] perm2;
    int[] minLens;
    int lastInput;
    byte[] perm;
    int tableCount;

    /**
     * Each code table array has maxBlockSize (6) rows of alphaSize (258) entries. selectorMtf and
     * perm each hold maxSelectors bytes, and groupSizes has one entry per numRanges (16). tt and
     * crcTable are not allocated by this constructor.
     */
    Bzip2Decoder() {
        this.bufferSize = 4096;
        this.numRanges = 16;
        this.alphaSize = 258;
        this.maxBlockSize = 6;
        this.groupSize = 50;
        this.maxSelectors = 18002;
        this.bsBuff = 0;
        this.nblock = 0;
        this.cftab = new int[256];
        this.seqToUnseq = new int[257];
        this.inUseArr = new boolean[256];
        this.inUseGroup = new boolean[16];
        this.unseqToSeq = new byte[256];
        this.inputBuffer = new byte[this.bufferSize];
        this.groupSizes = new int[this.numRanges];
        this.selectorMtf = new byte[this.maxSelectors];
        this.perm = new byte[this.maxSelectors];
        this.len = new byte[this.maxBlockSize][this.alphaSize];
        this.limit = new int[this.maxBlockSize][this.alphaSize];
        this.base = new int[this.maxBlockSize][this.alphaSize];
        this.perm2 = new int[this.maxBlockSize][this.alphaSize];
        this.minLens = new int[this.maxBlockSize];
    }
}
