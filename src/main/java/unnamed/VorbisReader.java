/*
 * decode drives everything. It reads the sample header, then points the static bit reader at each
 * length-prefixed packet in turn with startPacket: the identification packet goes to
 * readIdentification, the setup packet to readSetup, and every later packet to decodePacket. Setup
 * fills the codebooks, floors, residues, mappings and modes that decodePacket then applies to each
 * block: floor, residue, inverse coupling, mixdown, IMDCT, windowing, and overlap-add into the
 * growing pcm buffer. These steps must run in this order on one thread.
 */
package unnamed;

/**
 * Decodes a Vorbis I coded sample into a mono Sample of 8-bit frames. A sample file holds, as
 * big-endian ints, its frame count, loop start and loop end, then a reversible flag byte, then
 * the Vorbis identification, comment and setup packets and the audio packets, each after its
 * length as an int. Channels are mixed down to one. Floors of type 1 are decoded; floor type 0 is
 * refused. The bit reader is static because VorbisCodebook reads through it.
 */
public class VorbisReader {

    /**
     * Y ranges for floor multipliers 1 to 4, indexed by multiplier - 1; the largest Y times its
     * multiplier is at most 255 (85 × 3), which stays inside the dB table.
     */
    static final int[] FLOOR_RANGES = {256, 128, 86, 64};

    /**
     * Shared reader state: bytePos and bitPos point at the next bit, limit is the end of the
     * current packet, and ended records any read past that end.
     */
    static byte[] bytes;
    static int bytePos;
    static int bitPos;
    static int limit;
    static boolean ended;

    int channels;
    int rate;
    /**
     * Index 0 is the short block size and index 1 the long one; each packet picks one by its
     * mode's block flag.
     */
    int[] blockSizes = new int[2];
    VorbisCodebook[] codebooks;
    Floor[] floors;
    Residue[] residues;
    Mapping[] mappings;
    int[] modeBlockFlags;
    int[] modeMappings;
    /**
     * previous is the last windowed block and previousRightStart is where its falling slope
     * starts; both are needed to overlap it with the next block, and previous is null before the
     * first audio packet.
     */
    float[] previous;
    int previousRightStart;
    float[] pcm = new float[4096];
    int pcmLength;

    /**
     * One floor type 1 setup. x lists the point positions, with x[0] fixed at 0 and x[1] at the
     * full range; sorted gives the point indexes by ascending x, and low and high give the earlier
     * neighbours each point is predicted from.
     */
    static final class Floor {
        int[] partitionClass;
        int[] classDims;
        int[] classSub;
        int[] classMaster;
        /**
         * subBooks[class][subclass] is a codebook index, or -1 for none.
         */
        int[][] subBooks;
        int multiplier;
        int[] x;
        int[] sorted;
        int[] low;
        int[] high;
    }

    static final class Residue {
        int type;
        int begin;
        int end;
        int partitionSize;
        int classifications;
        int classbook;
        /**
         * books[class][pass] is the codebook read at that pass for partitions of that class, or -1
         * to skip it.
         */
        int[][] books;
    }

    static final class Mapping {
        /**
         * Empty coupling lists mean no channel coupling; mux maps each channel to a submap and is
         * all 0 when there is only one submap.
         */
        int[] magnitudes = new int[0];
        int[] angles = new int[0];
        int[] mux;
        int[] submapFloor;
        int[] submapResidue;
    }

    static int readBit() {
        if (bytePos >= limit) {
            ended = true;
            return 0;
        }
        // Vorbis packs bits from the least significant end of each byte. A read past limit returns
        // 0 and sets ended instead of throwing, which is why decodeFloor and decodePartitions
        // check ended.
        int bit = bytes[bytePos] >> bitPos & 1;
        if (++bitPos == 8) {
            bitPos = 0;
            ++bytePos;
        }
        return bit;
    }

    /**
     * Reads count bits, least significant first, as Vorbis packs them.
     */
    static int readBits(int count) {
        int value = 0;
        for (int i = 0; i < count; i++) {
            // Bit i of the result is the i-th bit read; with a count of 32, the last bit lands in
            // the sign.
            value |= readBit() << i;
        }
        return value;
    }

    /**
     * The Vorbis float32 layout: 21-bit mantissa, 10-bit exponent biased by 788, sign bit on top.
     */
    static float unpackFloat(int packed) {
        // A packed value with exponent field 788 and mantissa 1 gives 1 × 2^0 = 1.0; the sign bit
        // negates the mantissa before scaling.
        int mantissa = packed & 0x1fffff;
        int exponent = (packed & 0x7fe00000) >>> 21;
        if (packed < 0) {
            mantissa = -mantissa;
        }
        return (float) (mantissa * Math.pow(2.0D, exponent - 788));
    }

    static int ilog(int value) {
        // The number of bits needed to hold the value: ilog(0) is 0, ilog(1) is 1, ilog(7) is 3
        // and ilog(8) is 4.
        return value <= 0 ? 0 : 32 - Integer.numberOfLeadingZeros(value);
    }

    static int readInt(byte[] data, int offset) {
        return (data[offset] & 255) << 24 | (data[offset + 1] & 255) << 16 | (data[offset + 2] & 255) << 8 | data[offset + 3] & 255;
    }

    /**
     * Points the bit reader at the packet whose length stands at offset, and returns the offset
     * after it.
     */
    static int startPacket(byte[] data, int offset) {
        bytes = data;
        bytePos = offset + 4;
        bitPos = 0;
        // A length that reaches past the array is cut at the array's end, so a truncated last
        // packet sets ended instead of throwing. For offset 13 and length 30, the packet occupies
        // bytes 17 to 46 and 47 is returned.
        limit = Math.min(bytePos + readInt(data, offset), data.length);
        ended = false;
        return limit;
    }

    /**
     * synchronized because the bit reader is static: two decodes at once would move each other's
     * read position.
     */
    static synchronized Sample decode(byte[] file) {
        int frames = readInt(file, 0);
        int loopStart = readInt(file, 4);
        int loopEnd = readInt(file, 8);
        boolean reversible = file[12] != 0;
        VorbisReader reader = new VorbisReader();
        int offset = startPacket(file, 13);
        reader.readIdentification();
        // Starting the comment packet and at once starting the next one passes over it unread.
        offset = startPacket(file, offset);
        offset = startPacket(file, offset);
        reader.readSetup();
        // Audio packets continue until fewer than four bytes remain for another length.
        while (offset + 4 <= file.length) {
            offset = startPacket(file, offset);
            reader.decodePacket();
        }
        // A positive frame count in the header trims trailing decoded frames; zero or a negative
        // count keeps them all.
        int length = frames > 0 ? Math.min(frames, reader.pcmLength) : reader.pcmLength;
        byte[] data = new byte[length];
        for (int i = 0; i < length; i++) {
            // Scales to 8 bits and clamps: 0.5 becomes 64, 1.0 would be 128 and is clamped to 127,
            // and -1.0 stays -128.
            data[i] = (byte) Math.max(-128, Math.min(127, Math.round(reader.pcm[i] * 128.0F)));
        }
        // The loop points are clamped so that 0 <= loopStart <= loopEnd <= length, whatever the
        // header held.
        loopEnd = Math.max(0, Math.min(loopEnd, length));
        loopStart = Math.max(0, Math.min(loopStart, loopEnd));
        return new Sample(reader.rate, data, loopStart, loopEnd, reversible);
    }

    void readIdentification() {
        if (readBits(8) != 1) {
            throw new IllegalStateException("no Vorbis identification header");
        }
        // Skips the six-byte signature (32 + 16 bits) and the version, then reads channels and
        // rate; the three bitrate fields are skipped.
        readBits(32);
        readBits(16);
        readBits(32);
        this.channels = readBits(8);
        this.rate = readBits(32);
        readBits(32);
        readBits(32);
        readBits(32);
        // Each block size is stored as a 4-bit exponent: 8 gives 256 and 11 gives 2048.
        this.blockSizes[0] = 1 << readBits(4);
        this.blockSizes[1] = 1 << readBits(4);
    }

    void readSetup() {
        if (readBits(8) != 5) {
            throw new IllegalStateException("no Vorbis setup header");
        }
        readBits(32);
        readBits(16);
        // Each VorbisCodebook is constructed at the reader's current position in the setup packet,
        // so construction order is file order and fixes the index by which floors and residues
        // refer to each book.
        this.codebooks = new VorbisCodebook[readBits(8) + 1];
        for (int i = 0; i < this.codebooks.length; i++) {
            this.codebooks[i] = new VorbisCodebook();
        }
        // The time domain transform list holds only 16-bit placeholders, which are read and
        // dropped.
        for (int i = readBits(6) + 1; i > 0; i--) {
            readBits(16);
        }
        this.floors = new Floor[readBits(6) + 1];
        for (int i = 0; i < this.floors.length; i++) {
            int type = readBits(16);
            // Any floor type other than 1 throws and aborts the whole sample.
            if (type != 1) {
                throw new IllegalStateException("floor type " + type);
            }
            this.floors[i] = readFloor();
        }
        this.residues = new Residue[readBits(6) + 1];
        for (int i = 0; i < this.residues.length; i++) {
            this.residues[i] = readResidue();
        }
        this.mappings = new Mapping[readBits(6) + 1];
        for (int i = 0; i < this.mappings.length; i++) {
            this.mappings[i] = this.readMapping();
        }
        int modes = readBits(6) + 1;
        this.modeBlockFlags = new int[modes];
        this.modeMappings = new int[modes];
        // For each mode: the block flag (0 short, 1 long), then the window and transform types
        // skipped as one 32-bit read, then the mapping index.
        for (int i = 0; i < modes; i++) {
            this.modeBlockFlags[i] = readBit();
            readBits(32);
            this.modeMappings[i] = readBits(8);
        }
    }

    static Floor readFloor() {
        Floor floor = new Floor();
        // Up to 31 partitions, each naming one of up to 16 classes; the class count is one more
        // than the largest class used.
        floor.partitionClass = new int[readBits(5)];
        int classes = 0;
        for (int i = 0; i < floor.partitionClass.length; i++) {
            floor.partitionClass[i] = readBits(4);
            classes = Math.max(classes, floor.partitionClass[i] + 1);
        }
        floor.classDims = new int[classes];
        floor.classSub = new int[classes];
        floor.classMaster = new int[classes];
        floor.subBooks = new int[classes][];
        for (int c = 0; c < classes; c++) {
            floor.classDims[c] = readBits(3) + 1;
            floor.classSub[c] = readBits(2);
            if (floor.classSub[c] > 0) {
                floor.classMaster[c] = readBits(8);
            }
            floor.subBooks[c] = new int[1 << floor.classSub[c]];
            for (int j = 0; j < floor.subBooks[c].length; j++) {
                // A stored 0 becomes -1, meaning no book for that subclass.
                floor.subBooks[c][j] = readBits(8) - 1;
            }
        }
        floor.multiplier = readBits(2) + 1;
        int rangeBits = readBits(4);
        // Two fixed end points plus classDims points per partition; partitions of classes 0 and 1
        // with 2 and 3 dimensions give 7 points.
        int count = 2;
        for (int pc : floor.partitionClass) {
            count += floor.classDims[pc];
        }
        floor.x = new int[count];
        // x[0] keeps its default 0; x[1] is the full range, for example 128 for rangeBits 7.
        floor.x[1] = 1 << rangeBits;
        int k = 2;
        for (int pc : floor.partitionClass) {
            for (int j = 0; j < floor.classDims[pc]; j++) {
                floor.x[k++] = readBits(rangeBits);
            }
        }
        floor.sorted = new int[count];
        floor.low = new int[count];
        floor.high = new int[count];
        for (int i = 0; i < count; i++) {
            // An insertion sort of point indexes by x that keeps earlier indexes first among equal
            // x, so sorted[0] is 0.
            int j = i;
            while (j > 0 && floor.x[floor.sorted[j - 1]] > floor.x[i]) {
                floor.sorted[j] = floor.sorted[j - 1];
                j--;
            }
            floor.sorted[j] = i;
            // x[0] is the lowest point and x[1] the highest, so they bound every later one.
            floor.high[i] = 1;
            // Neighbours come only from points listed before i, because prediction needs their
            // values first; for x = [0, 128, 64, 32], point 3 gets low 0 and high 2.
            for (int n = 2; n < i; n++) {
                if (floor.x[n] < floor.x[i] && floor.x[n] > floor.x[floor.low[i]]) {
                    floor.low[i] = n;
                }
                if (floor.x[n] > floor.x[i] && floor.x[n] < floor.x[floor.high[i]]) {
                    floor.high[i] = n;
                }
            }
        }
        return floor;
    }

    static Residue readResidue() {
        Residue residue = new Residue();
        // The residue type is read here rather than in readSetup; decodeResidue handles types 0, 1
        // and 2.
        residue.type = readBits(16);
        residue.begin = readBits(24);
        residue.end = readBits(24);
        residue.partitionSize = readBits(24) + 1;
        residue.classifications = readBits(6) + 1;
        residue.classbook = readBits(8);
        // Each cascade is an 8-bit mask of the passes that use a book: 3 low bits, then a flag
        // that adds 5 high bits; a mask of 0b101 means passes 0 and 2.
        int[] cascade = new int[residue.classifications];
        for (int i = 0; i < cascade.length; i++) {
            cascade[i] = readBits(3);
            if (readBit() != 0) {
                cascade[i] |= readBits(5) << 3;
            }
        }
        residue.books = new int[residue.classifications][8];
        for (int i = 0; i < cascade.length; i++) {
            for (int pass = 0; pass < 8; pass++) {
                residue.books[i][pass] = (cascade[i] >> pass & 1) != 0 ? readBits(8) : -1;
            }
        }
        return residue;
    }

    Mapping readMapping() {
        readBits(16);
        Mapping mapping = new Mapping();
        int submaps = readBit() != 0 ? readBits(4) + 1 : 1;
        if (readBit() != 0) {
            int steps = readBits(8) + 1;
            mapping.magnitudes = new int[steps];
            mapping.angles = new int[steps];
            // Channel numbers in coupling steps take ilog(channels - 1) bits: 1 bit for stereo,
            // none for mono.
            int bits = ilog(this.channels - 1);
            for (int i = 0; i < steps; i++) {
                mapping.magnitudes[i] = readBits(bits);
                mapping.angles[i] = readBits(bits);
            }
        }
        // Two reserved bits.
        readBits(2);
        mapping.mux = new int[this.channels];
        if (submaps > 1) {
            for (int ch = 0; ch < this.channels; ch++) {
                mapping.mux[ch] = readBits(4);
            }
        }
        mapping.submapFloor = new int[submaps];
        mapping.submapResidue = new int[submaps];
        for (int i = 0; i < submaps; i++) {
            // Each submap's time configuration byte is skipped before its floor and residue
            // numbers.
            readBits(8);
            mapping.submapFloor[i] = readBits(8);
            mapping.submapResidue[i] = readBits(8);
        }
        return mapping;
    }

    /**
     * Decodes one audio packet and adds the frames it completes to pcm.
     */
    void decodePacket() {
        // A set first bit marks a non-audio packet, which is ignored.
        if (readBit() != 0) {
            return;
        }
        // With one mode, no bits are read and mode is 0; with two modes, one bit is read.
        int mode = readBits(ilog(this.modeBlockFlags.length - 1));
        int flag = this.modeBlockFlags[mode];
        int n = this.blockSizes[flag];
        boolean previousLong = true;
        boolean nextLong = true;
        // Only long blocks carry the neighbour flags; for a short block the defaults go unused,
        // because every window bound below also tests flag.
        if (flag != 0) {
            previousLong = readBit() != 0;
            nextLong = readBit() != 0;
        }
        Mapping mapping = this.mappings[this.modeMappings[mode]];
        int half = n / 2;
        float[][] spectra = new float[this.channels][half];
        int[][] floorValues = new int[this.channels][];
        for (int ch = 0; ch < this.channels; ch++) {
            floorValues[ch] = this.decodeFloor(this.floors[mapping.submapFloor[mapping.mux[ch]]]);
        }
        boolean[] skip = new boolean[this.channels];
        for (int ch = 0; ch < this.channels; ch++) {
            skip[ch] = floorValues[ch] == null;
        }
        // Coupling: if either channel of a pair has a floor, both have their residue decoded, so a
        // channel with a null floor can still receive residue.
        for (int i = 0; i < mapping.magnitudes.length; i++) {
            if (!skip[mapping.magnitudes[i]] || !skip[mapping.angles[i]]) {
                skip[mapping.magnitudes[i]] = false;
                skip[mapping.angles[i]] = false;
            }
        }
        // The channels of each submap are gathered in channel order. vectors holds the spectra
        // arrays themselves, so residue decoding adds into spectra directly.
        for (int submap = 0; submap < mapping.submapFloor.length; submap++) {
            int count = 0;
            for (int ch = 0; ch < this.channels; ch++) {
                if (mapping.mux[ch] == submap) {
                    count++;
                }
            }
            float[][] vectors = new float[count][];
            boolean[] skipped = new boolean[count];
            count = 0;
            for (int ch = 0; ch < this.channels; ch++) {
                if (mapping.mux[ch] == submap) {
                    vectors[count] = spectra[ch];
                    skipped[count++] = skip[ch];
                }
            }
            this.decodeResidue(this.residues[mapping.submapResidue[submap]], vectors, skipped, half);
        }
        // Undoes coupling in reverse step order, turning each magnitude and angle pair back into
        // two channels; m = 5 and a = 2 give 5 and 3.
        for (int i = mapping.magnitudes.length - 1; i >= 0; i--) {
            float[] magnitude = spectra[mapping.magnitudes[i]];
            float[] angle = spectra[mapping.angles[i]];
            for (int j = 0; j < half; j++) {
                float m = magnitude[j];
                float a = angle[j];
                if (m > 0.0F) {
                    magnitude[j] = a > 0.0F ? m : m + a;
                    angle[j] = a > 0.0F ? m - a : m;
                } else {
                    magnitude[j] = a > 0.0F ? m : m - a;
                    angle[j] = a > 0.0F ? m + a : m;
                }
            }
        }
        // Mixdown: each channel with a floor adds its spectrum times the floor amplitude, divided
        // by the channel count; channels without a floor add nothing.
        float[] mono = new float[half];
        for (int ch = 0; ch < this.channels; ch++) {
            if (floorValues[ch] != null) {
                Floor floor = this.floors[mapping.submapFloor[mapping.mux[ch]]];
                int[] curve = floorCurve(floor, floorValues[ch], half);
                for (int j = 0; j < half; j++) {
                    mono[j] += spectra[ch][j] * inverseDb(curve[j]) / this.channels;
                }
            }
        }
        float[] block = imdct(mono);
        int shortHalf = this.blockSizes[0] / 2;
        // A long block next to a short one gets a short slope centred on its quarter point. For n
        // = 2048 and short blocks of 256, a short previous block makes frames below 448 zero, and
        // the slope rises over frames 448 to 576.
        int leftStart = flag != 0 && !previousLong ? n / 4 - shortHalf / 2 : 0;
        int leftEnd = flag != 0 && !previousLong ? n / 4 + shortHalf / 2 : half;
        int rightStart = flag != 0 && !nextLong ? n * 3 / 4 - shortHalf / 2 : half;
        int rightEnd = flag != 0 && !nextLong ? n * 3 / 4 + shortHalf / 2 : n;
        for (int i = 0; i < n; i++) {
            double w;
            if (i < leftStart || i >= rightEnd) {
                w = 0.0D;
            } else if (i < leftEnd) {
                // The 0.5 offset samples each slope at its midpoints; the window's form makes a
                // rising value and the matching falling value square-sum to 1, so overlapped
                // halves keep their power.
                w = window((i - leftStart + 0.5D) / (leftEnd - leftStart));
            } else if (i >= rightStart) {
                w = window((i - rightStart + 0.5D) / (rightEnd - rightStart) + 1.0D);
            } else {
                w = 1.0D;
            }
            block[i] *= (float) w;
        }
        // Overlap-add emits the frames from the previous block's centre to this block's centre,
        // lining up the previous falling slope (previousRightStart) with this rising slope
        // (leftStart). For a long block with a short next side followed by a short block, count is
        // 576: frames 1024 to 1471 come from the previous block alone, and frames 1472 to 1599 add
        // block[0..127]. The first audio block only primes previous.
        if (this.previous != null) {
            int previousN = this.previous.length;
            int count = previousN / 4 + n / 4;
            for (int i = 0; i < count; i++) {
                int p = previousN / 2 + i;
                int c = leftStart + p - this.previousRightStart;
                float value = (p < previousN ? this.previous[p] : 0.0F) + (c >= 0 && c < n ? block[c] : 0.0F);
                this.append(value);
            }
        }
        // Kept whole, so the next packet can read its right half.
        this.previous = block;
        this.previousRightStart = rightStart;
    }

    /**
     * The Vorbis window at t, where 0..1 is the rising half and 1..2 the falling half.
     */
    static double window(double t) {
        // window(0.5) is about 0.707, window(1) is 1 and window(2) is 0.
        double s = Math.sin(t * Math.PI / 2.0D);
        return Math.sin(Math.PI / 2.0D * s * s);
    }

    void append(float value) {
        // Capacity doubles when full: 4096, then 8192, and so on.
        if (this.pcmLength == this.pcm.length) {
            float[] grown = new float[this.pcm.length * 2];
            System.arraycopy(this.pcm, 0, grown, 0, this.pcmLength);
            this.pcm = grown;
        }
        this.pcm[this.pcmLength++] = value;
    }

    /**
     * The floor's Y values, or null when the channel is unused in this packet.
     */
    int[] decodeFloor(Floor floor) {
        if (readBit() == 0) {
            return null;
        }
        // Y0 and Y1 take ilog(range - 1) bits: 8 for multiplier 1, 7 for multipliers 2 and 3, and
        // 6 for multiplier 4.
        int bits = ilog(FLOOR_RANGES[floor.multiplier - 1] - 1);
        int[] y = new int[floor.x.length];
        y[0] = readBits(bits);
        y[1] = readBits(bits);
        int k = 2;
        for (int pc : floor.partitionClass) {
            int sub = floor.classSub[pc];
            // A class with subclasses reads one master symbol whose low sub bits pick the book for
            // each point in turn; with sub 1, symbol 2 chooses subclass 0 and then subclass 1.
            int value = sub > 0 ? this.codebooks[floor.classMaster[pc]].decodeSymbol() : 0;
            for (int j = 0; j < floor.classDims[pc]; j++) {
                int book = floor.subBooks[pc][value & (1 << sub) - 1];
                value >>>= sub;
                // A book of -1 leaves the value 0, which keeps the point at its prediction.
                y[k++] = book >= 0 ? this.codebooks[book].decodeSymbol() : 0;
            }
        }
        // A floor cut off by the end of the packet counts as unused, the same as a 0 flag bit.
        return ended ? null : y;
    }

    /**
     * Turns decoded Y values into the floor curve over half frames, as indexes into the dB table.
     */
    static int[] floorCurve(Floor floor, int[] y, int half) {
        int range = FLOOR_RANGES[floor.multiplier - 1];
        int count = floor.x.length;
        int[] values = new int[count];
        boolean[] used = new boolean[count];
        values[0] = y[0];
        values[1] = y[1];
        used[0] = true;
        used[1] = true;
        for (int i = 2; i < count; i++) {
            int low = floor.low[i];
            int high = floor.high[i];
            // Each point is predicted on the line between its low and high neighbours, whose final
            // values are already set because neighbours come earlier in the list.
            int predicted = renderPoint(floor.x[low], values[low], floor.x[high], values[high], floor.x[i]);
            int value = y[i];
            int highRoom = range - predicted;
            int lowRoom = predicted;
            // The decoded value is an offset inside the room below and above the prediction. With
            // predicted 100 in range 256, room is 200: value 3 gives 98, value 4 gives 102, and
            // value 210, past the room, gives 210.
            int room = Math.min(highRoom, lowRoom) * 2;
            if (value != 0) {
                used[low] = true;
                used[high] = true;
                used[i] = true;
                if (value >= room) {
                    values[i] = highRoom > lowRoom ? value - lowRoom + predicted : predicted - value + highRoom - 1;
                } else {
                    values[i] = (value & 1) != 0 ? predicted - (value + 1) / 2 : predicted + value / 2;
                }
            } else {
                // A zero value takes the prediction but leaves the point unused, so no line
                // segment ends on it.
                values[i] = predicted;
            }
        }
        int[] curve = new int[half];
        int lx = 0;
        // Lines join the used points in ascending x, starting from point 0 at x 0, with values
        // scaled by the multiplier into dB indexes.
        int ly = values[0] * floor.multiplier;
        int hx = 0;
        int hy = ly;
        for (int s = 1; s < count; s++) {
            int i = floor.sorted[s];
            if (used[i]) {
                hx = floor.x[i];
                hy = values[i] * floor.multiplier;
                renderLine(lx, ly, hx, hy, curve);
                lx = hx;
                ly = hy;
            }
        }
        // The last used value is held flat to the end of the curve.
        if (hx < half) {
            renderLine(hx, hy, half, hy, curve);
        }
        return curve;
    }

    static int renderPoint(int x0, int y0, int x1, int y1, int x) {
        int dy = y1 - y0;
        // Integer interpolation that truncates toward y0: from (0, 10) to (128, 30), x 64 gives
        // 20, and x 65 also gives 20 because 20 × 65 / 128 truncates to 10.
        int offset = Math.abs(dy) * (x - x0) / (x1 - x0);
        return dy < 0 ? y0 - offset : y0 + offset;
    }

    static void renderLine(int x0, int y0, int x1, int y1, int[] curve) {
        int dy = y1 - y0;
        int adx = x1 - x0;
        // Integer line drawing: each step adds base, or moves one further toward y1 when the error
        // reaches adx. From (0, 0) to (4, 6) it fills 0, 1, 3, 4; x1 itself is left for the next
        // segment, and positions beyond the curve's length are clipped.
        int base = dy / adx;
        int sy = dy < 0 ? base - 1 : base + 1;
        int ady = Math.abs(dy) - Math.abs(base) * adx;
        int y = y0;
        int err = 0;
        if (x0 < curve.length) {
            curve[x0] = y;
        }
        for (int x = x0 + 1; x < x1 && x < curve.length; x++) {
            err += ady;
            if (err >= adx) {
                err -= adx;
                y += sy;
            } else {
                y += base;
            }
            curve[x] = y;
        }
    }

    /**
     * The floor1 amplitude table: 256 steps, geometric from about 1.065e-7 up to 1.
     */
    static float inverseDb(int index) {
        // An index outside 0 to 255 is clamped before the power is taken.
        return (float) Math.pow(1.0649863D, Math.max(0, Math.min(index, 255)) - 255);
    }

    void decodeResidue(Residue residue, float[][] vectors, boolean[] skip, int half) {
        // Types 0 and 1 decode each vector separately: format 0 interleaves a book's entries and
        // format 1 keeps them contiguous.
        if (residue.type != 2) {
            this.decodePartitions(residue, vectors, skip, half, residue.type);
            return;
        }
        // Type 2 is skipped only when every channel is skipped; otherwise all channels in the
        // submap are decoded together, skipped ones included.
        boolean any = false;
        for (boolean skipped : skip) {
            any |= !skipped;
        }
        if (!any) {
            return;
        }
        int count = vectors.length;
        float[] joint = new float[half * count];
        // The channels are decoded as one interleaved vector and then split: with two channels,
        // joint[0] goes to channel 0 frame 0, joint[1] to channel 1 frame 0, and joint[2] to
        // channel 0 frame 1.
        this.decodePartitions(residue, new float[][] {joint}, new boolean[1], half * count, 1);
        for (int i = 0; i < half; i++) {
            for (int ch = 0; ch < count; ch++) {
                vectors[ch][i] += joint[i * count + ch];
            }
        }
    }

    void decodePartitions(Residue residue, float[][] vectors, boolean[] skip, int size, int format) {
        // The bounds are clamped to the vector size, and partitions rounds down, so a partial last
        // partition is not decoded.
        int begin = Math.min(residue.begin, size);
        int end = Math.min(residue.end, size);
        VorbisCodebook classbook = this.codebooks[residue.classbook];
        int perWord = classbook.dimensions;
        int partitions = (end - begin) / residue.partitionSize;
        // The extra perWord columns take the class numbers of a class word that runs past the last
        // partition.
        int[][] classes = new int[vectors.length][partitions + perWord];
        for (int pass = 0; pass < 8; pass++) {
            int p = 0;
            while (p < partitions) {
                // Class words are read only in pass 0 and reused by later passes.
                if (pass == 0) {
                    for (int v = 0; v < vectors.length; v++) {
                        if (!skip[v]) {
                            int word = classbook.decodeSymbol();
                            // A class word packs perWord class numbers, with the first partition
                            // most significant: with 4 classifications and 2 per word, word 7
                            // gives classes 1 and then 3.
                            for (int i = perWord - 1; i >= 0; i--) {
                                classes[v][p + i] = word % residue.classifications;
                                word /= residue.classifications;
                            }
                        }
                    }
                }
                for (int i = 0; i < perWord && p < partitions; i++, p++) {
                    for (int v = 0; v < vectors.length; v++) {
                        int book = skip[v] ? -1 : residue.books[classes[v][p]][pass];
                        if (book >= 0) {
                            // Partition p starts at begin + p × partitionSize in the vector.
                            this.decodePartition(this.codebooks[book], vectors[v], begin + p * residue.partitionSize, residue.partitionSize, format);
                        }
                    }
                }
                // Once the packet runs out, residue decoding stops, and what was already added
                // stays.
                if (ended) {
                    return;
                }
            }
        }
    }

    static void decodePartition(VorbisCodebook book, float[] vector, int offset, int size, int format) {
        int dims = book.dimensions;
        if (format == 0) {
            // Format 0 spreads each entry over the partition with stride step: size 8 with 2
            // dimensions puts entry j at positions j and j + 4.
            int step = size / dims;
            for (int j = 0; j < step; j++) {
                float[] entry = book.readVector();
                for (int k = 0; k < dims; k++) {
                    vector[offset + j + k * step] += entry[k];
                }
            }
        } else {
            // Format 1 writes entries back to back and cuts the last one off at size.
            for (int i = 0; i < size;) {
                float[] entry = book.readVector();
                for (int k = 0; k < dims && i < size; k++) {
                    vector[offset + i++] += entry[k];
                }
            }
        }
    }

    /**
     * The inverse MDCT of n/2 coefficients into n frames, without scaling. It runs a DCT-IV of
     * size n/2 through an FFT of size n/4, then unfolds it: the first quarter of the DCT-IV
     * output is skipped, the second quarter kept, and the rest mirrored with signs.
     */
    static float[] imdct(float[] coefficients) {
        int m = coefficients.length;
        int n = m * 2;
        int l = m / 2;
        double[] re = new double[l];
        double[] im = new double[l];
        for (int p = 0; p < l; p++) {
            // Pre-twiddle: pairs the even coefficient 2p with the mirrored coefficient m - 1 - 2p
            // into one complex value, rotated by -pi p / m.
            double a = coefficients[2 * p];
            double b = coefficients[m - 1 - 2 * p];
            double angle = -Math.PI * p / m;
            double c = Math.cos(angle);
            double s = Math.sin(angle);
            re[p] = a * c - b * s;
            im[p] = a * s + b * c;
        }
        fft(re, im);
        double[] u = new double[m];
        for (int q = 0; q < l; q++) {
            double angle = -Math.PI * (q + 0.25D) / m;
            double c = Math.cos(angle);
            double s = Math.sin(angle);
            // The post-twiddle gives the DCT-IV output u, filling even indexes from the front and
            // odd indexes from the back.
            u[2 * q] = re[q] * c - im[q] * s;
            u[m - 1 - 2 * q] = -(re[q] * s + im[q] * c);
        }
        float[] out = new float[n];
        for (int i = 0; i < n; i++) {
            // Unfolding for m = 4: out[0..1] are u[2] and u[3]; out[2..5] are -u[3], -u[2], -u[1]
            // and -u[0]; out[6..7] are -u[0] and -u[1].
            int k = i + l;
            out[i] = (float) (k < m ? u[k] : k < 2 * m ? -u[2 * m - 1 - k] : -u[k - 2 * m]);
        }
        return out;
    }

    /**
     * In-place forward FFT (sum of x[p] e^(-2 pi i p q / size)); size is a power of two.
     */
    static void fft(double[] re, double[] im) {
        int size = re.length;
        // Bit-reversal permutation: j holds i with its bits reversed, kept up to date by adding 1
        // from the top bit downward; for size 8 it swaps 1 with 4 and 3 with 6.
        for (int i = 1, j = 0; i < size; i++) {
            int bit = size >> 1;
            for (; (j & bit) != 0; bit >>= 1) {
                j ^= bit;
            }
            j |= bit;
            if (i < j) {
                double t = re[i];
                re[i] = re[j];
                re[j] = t;
                t = im[i];
                im[i] = im[j];
                im[j] = t;
            }
        }
        // Butterflies over blocks of 2, 4 and so on up to size, combining each block's two halves
        // with the twiddle e^(-2 pi i k / length).
        for (int length = 2; length <= size; length <<= 1) {
            double angle = -2.0D * Math.PI / length;
            for (int start = 0; start < size; start += length) {
                for (int k = 0; k < length / 2; k++) {
                    double c = Math.cos(angle * k);
                    double s = Math.sin(angle * k);
                    int a = start + k;
                    int b = a + length / 2;
                    double br = re[b] * c - im[b] * s;
                    double bi = re[b] * s + im[b] * c;
                    re[b] = re[a] - br;
                    im[b] = im[a] - bi;
                    re[a] += br;
                    im[a] += bi;
                }
            }
        }
    }
}
