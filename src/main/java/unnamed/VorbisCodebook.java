/*
 * Reads a codebook from VorbisReader's bit stream in the constructor, so the reader must sit at
 * the codebook start and the fields are read strictly in stream order. The constructor reads 24
 * discarded bits, the dimension and entry counts, and per-entry code lengths, then builds a decode
 * tree and, for lookup types above 0, a table of value vectors. decodeSymbol walks the tree one
 * bit at a time, and readVector maps the decoded symbol to its vector.
 */
package unnamed;

public class VorbisCodebook
{

    /**
     * Code length in bits for each entry, where 0 marks an entry with no code.
     */
    int[] codeLengths;

    int dimensions;

    int entryCount;

    int[] valueIndices;

    /**
     * One vector of length dimensions per entry, built only when lookupType is above 0; readVector
     * needs it.
     */
    float[][] valueVectors;

    /**
     * Flat tree rooted at 0. An inner node's 0-child is the next slot and its value is the index
     * of its 1-child, while a leaf holds ~symbol.
     */
    int[] decodeTree;

    VorbisCodebook()
    {
        VorbisReader.readBits(24);
        this.dimensions = VorbisReader.readBits(16);
        this.entryCount = VorbisReader.readBits(24);
        this.codeLengths = new int[this.entryCount];
        boolean ordered = VorbisReader.readBit() != 0;
        int lookupType;
        if (ordered)
        {
            int pos = 0;
            // Ordered lengths come in runs of rising length, starting at a 5-bit value plus 1.
            // Each run count is read with a width given by Player.bitLength of the entries still
            // unassigned.
            int length = VorbisReader.readBits(5) + 1;
            while (pos < this.entryCount)
            {
                int runLength = VorbisReader.readBits(Player.bitLength(this.entryCount - pos, (byte) 127));
                for (int k = 0; k < runLength; k++)
                {
                    this.codeLengths[pos++] = length;
                }
                length++;
            }
        }
        else
        {
            // In sparse mode, each entry has a flag bit, and unflagged entries get length 0.
            boolean sparse = VorbisReader.readBit() != 0;
            for (int k = 0; k < this.entryCount; k++)
            {
                if (!sparse || VorbisReader.readBit() != 0)
                {
                    this.codeLengths[k] = VorbisReader.readBits(5) + 1;
                }
                else
                {
                    this.codeLengths[k] = 0;
                }
            }
        }
        this.buildDecodeTree();
        lookupType = VorbisReader.readBits(4);
        if (lookupType > 0)
        {
            float minimum = VorbisReader.unpackFloat(VorbisReader.readBits(32));
            float delta = VorbisReader.unpackFloat(VorbisReader.readBits(32));
            int valueBits = VorbisReader.readBits(4) + 1;
            boolean sequenceP = VorbisReader.readBit() != 0;
            int valueCount;
            if (lookupType == 1)
            {
                // Type 1 stores valueCount values shared across dimensions, where valueCount is
                // the largest v with v^dimensions at most entryCount. For 81 entries of 4
                // dimensions that is 3.
                valueCount = integerRoot(this.entryCount, this.dimensions);
            }
            else
            {
                valueCount = this.entryCount * this.dimensions;
            }
            this.valueIndices = new int[valueCount];
            for (int k = 0; k < valueCount; k++)
            {
                this.valueIndices[k] = VorbisReader.readBits(valueBits);
            }
            this.valueVectors = new float[this.entryCount][this.dimensions];
            int idx;
            float last;
            int divisor;
            if (lookupType == 1)
            {
                for (int k = 0; k < this.entryCount; k++)
                {
                    last = 0.0F;
                    divisor = 1;
                    for (int d = 0; d < this.dimensions; d++)
                    {
                        // Component d uses digit d of k in base valueCount. With valueCount 3,
                        // entry 5 picks index 2 and then index 1.
                        idx = (k / divisor) % valueCount;
                        // Each component is delta times the stored index plus minimum, plus the
                        // previous component when sequenceP is set.
                        float value = delta * this.valueIndices[idx] + minimum + last;
                        this.valueVectors[k][d] = value;
                        if (sequenceP)
                        {
                            last = value;
                        }
                        divisor *= valueCount;
                    }
                }
            }
            else
            {
                for (int k = 0; k < this.entryCount; k++)
                {
                    last = 0.0F;
                    // Type 2 stores each entry's dimensions indices consecutively.
                    idx = k * this.dimensions;
                    for (int d = 0; d < this.dimensions; d++)
                    {
                        float value = minimum + this.valueIndices[idx] * delta + last;
                        this.valueVectors[k][d] = value;
                        if (sequenceP)
                        {
                            last = value;
                        }
                        idx++;
                    }
                }
            }
        }
    }

    /**
     * Codewords are built left-aligned in 32-bit ints, with levelCodes[L] holding the next free
     * code of length L. The first symbol of length 2 takes 00, after which length 2 offers 01,
     * length 1 offers 1, and longer lengths start below 01. The second loop then threads every
     * codeword into decodeTree.
     */
    void buildDecodeTree()
    {
        int[] codeWords = new int[this.entryCount];
        int[] levelCodes = new int[33];
        for (int symbol = 0; symbol < this.entryCount; symbol++)
        {
            int length = this.codeLengths[symbol];
            if (length != 0)
            {
                int lengthBit = 1 << (32 - length);
                int prev = levelCodes[length];
                codeWords[symbol] = prev;
                int next;
                if ((prev & lengthBit) == 0)
                {
                    next = prev | lengthBit;
                    for (int level = length - 1; level >= 1; level--)
                    {
                        int other = levelCodes[level];
                        if (other != prev)
                        {
                            break;
                        }
                        int levelBit = 1 << (32 - level);
                        if ((other & levelBit) != 0)
                        {
                            levelCodes[level] = levelCodes[level - 1];
                            break;
                        }
                        levelCodes[level] = other | levelBit;
                    }
                }
                else
                {
                    // When the slot's last bit is already 1, both codes under that prefix are
                    // used, so the next free code is taken from the shorter length.
                    next = levelCodes[length - 1];
                }
                levelCodes[length] = next;
                for (int level = length + 1; level <= 32; level++)
                {
                    if (levelCodes[level] == prev)
                    {
                        levelCodes[level] = next;
                    }
                }
            }
        }
        this.decodeTree = new int[8];
        int nodeCount = 0;
        for (int symbol = 0; symbol < this.entryCount; symbol++)
        {
            int length = this.codeLengths[symbol];
            if (length != 0)
            {
                int code = codeWords[symbol];
                int node = 0;
                for (int bit = 0; bit < length; bit++)
                {
                    // Bits are walked from the most significant one, matching the left-aligned
                    // codewords.
                    int mask = 0x80000000 >>> bit;
                    if ((code & mask) == 0)
                    {
                        node++;
                    }
                    else
                    {
                        // A 1 bit with no child yet points the node at the next unused slot,
                        // nodeCount.
                        if (this.decodeTree[node] == 0)
                        {
                            this.decodeTree[node] = nodeCount;
                        }
                        node = this.decodeTree[node];
                    }
                    // Doubling keeps room for the node about to be written.
                    if (node >= this.decodeTree.length)
                    {
                        int[] grown = new int[this.decodeTree.length * 2];
                        for (int copyIndex = 0; copyIndex < this.decodeTree.length; copyIndex++)
                        {
                            grown[copyIndex] = this.decodeTree[copyIndex];
                        }
                        this.decodeTree = grown;
                    }
                    int nextMask = mask >>> 1;
                }
                // leaves store the complemented symbol so they read as negative
                this.decodeTree[node] = ~symbol;
                // nodeCount stays one past the highest slot used, so later branches are placed
                // after it.
                if (node >= nodeCount)
                {
                    nodeCount = node + 1;
                }
            }
        }
    }

    int decodeSymbol()
    {
        int node = 0;
        // Nonnegative slots are inner nodes; reading continues until a negative leaf is reached,
        // and ~ then restores the symbol.
        while (this.decodeTree[node] >= 0)
        {
            boolean bit = VorbisReader.readBit() != 0;
            if (bit)
            {
                node = this.decodeTree[node];
            }
            else
            {
                node++;
            }
        }
        return ~this.decodeTree[node];
    }

    float[] readVector()
    {
        int symbol = this.decodeSymbol();
        return this.valueVectors[symbol];
    }

    static int integerRoot(int value, int root)
    {
        // Starts one above the floating-point root and counts down. For 81 and 4, the guess 4
        // gives 256 and is lowered to 3, whose power 81 fits.
        int guess = (int) Math.pow(value, 1.0 / root) + 1;
        while (true)
        {
            int base = guess;
            int exp = root;
            int result = 1;
            // Square-and-multiply stops at exp 1, and that last base factor is folded into the
            // product below.
            while (exp > 1)
            {
                if ((exp & 1) != 0)
                {
                    result *= base;
                }
                base *= base;
                exp >>= 1;
            }
            int product;
            if (exp == 1)
            {
                product = base * result;
            }
            else
            {
                product = result;
            }
            if (product <= value)
            {
                return guess;
            }
            guess--;
        }
    }
}
