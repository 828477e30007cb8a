/*
 * Parses a MIDI byte array once in load, then lets a player walk its tracks in step. nextTrack
 * picks the track whose next event is due soonest, and beginEvent copies that track's offset into
 * the shared cursor pos. readEvent and skipEvent consume bytes from pos, and advanceEvent saves
 * pos back. timeAt turns a tick into an absolute time using the tempo set by the latest tempo
 * event. Only one track can be mid-read at a time, because pos is shared.
 */
package unnamed;

/**
 * Reads a standard MIDI file track by track. Each track keeps the offset of its next event
 * (-1 once it has ended) and the tick that event falls on. Time is counted in ticks times
 * microseconds per beat, so tempo (the ticks per beat) times one million divided by the output
 * rate is the time one output frame takes.
 */
public class SequenceReader {

    /**
     * Microseconds per beat until a tempo event says otherwise: 0.5 s a beat, 120 beats a minute.
     */
    static final int DEFAULT_BEAT = 500000;

    byte[] data;
    int tempo;
    int[] trackStarts;
    int[] trackEnds;
    int[] trackOffsets;
    int[] trackPositions;
    int[] runningStatus;
    /**
     * Read cursor shared by all tracks. It is valid only between beginEvent and advanceEvent for
     * one track, and is -1 after markEnd, so advanceEvent records the track as ended.
     */
    int pos;
    boolean smpte;
    int microsPerBeat;
    /**
     * baseTick and baseTime anchor timeAt at the last tempo change or restart, so a new tempo
     * affects only the ticks after it.
     */
    int baseTick;
    long baseTime;

    /**
     * Takes the header and the track list of a MIDI file; the tracks are left at their starts.
     */
    void load(byte[] midi) {
        if (midi.length < 14 || midi[0] != 'M' || midi[1] != 'T' || midi[2] != 'h' || midi[3] != 'd') {
            throw new IllegalArgumentException("not a MIDI file");
        }
        this.data = midi;
        // The header length field follows the four-byte tag; headerEnd is where the first chunk
        // after the header starts.
        int headerEnd = 8 + this.readInt(4);
        int tracks = this.readShort(10);
        int division = this.readShort(12);
        this.smpte = (division & 0x8000) != 0;
        // SMPTE timing counts frames per second times ticks per frame, with one "beat" a second.
        this.tempo = this.smpte ? (256 - (division >> 8)) * (division & 255) : division;
        this.trackStarts = new int[tracks];
        this.trackEnds = new int[tracks];
        int offset = headerEnd;
        int count = 0;
        // Chunks are walked until the header's track count is found or the next chunk header would
        // run past the data; chunks not tagged MTrk are stepped over, so count can end below
        // tracks.
        while (count < tracks && offset + 8 <= midi.length) {
            int length = this.readInt(offset + 4);
            if (midi[offset] == 'M' && midi[offset + 1] == 'T' && midi[offset + 2] == 'r' && midi[offset + 3] == 'k') {
                this.trackStarts[count] = offset + 8;
                // A track whose length runs past the array is cut at the end of the data.
                this.trackEnds[count++] = Math.min(offset + 8 + length, midi.length);
            }
            offset += 8 + length;
        }
        // Per-track state is sized by the tracks actually found, not by the header's count.
        this.trackOffsets = new int[count];
        this.trackPositions = new int[count];
        this.runningStatus = new int[count];
        this.restart(0L);
    }

    /**
     * Puts every track back at its first byte with no running status and sets the clock so tick 0
     * falls at time; it does not read the first delta times.
     */
    void restart(long time) {
        for (int track = 0; track < this.trackOffsets.length; track++) {
            this.trackOffsets[track] = this.trackStarts[track];
            this.trackPositions[track] = 0;
            this.runningStatus[track] = 0;
        }
        this.microsPerBeat = this.smpte ? 1000000 : DEFAULT_BEAT;
        this.baseTick = 0;
        this.baseTime = time;
    }

    /**
     * Starts the song again with its first event at the given time.
     */
    void rewindTo(long time) {
        this.restart(time);
        // Reads each track's first delta time, so trackPositions holds the tick of its first event
        // before any track is picked.
        for (int track = 0; track < this.trackOffsets.length; track++) {
            this.beginEvent(track);
            this.skipEvent(track);
            this.advanceEvent(track);
        }
    }

    boolean isActive() {
        // load sets data and stop clears it, so this tells whether a song is loaded.
        return this.data != null;
    }

    void stop() {
        this.data = null;
    }

    int trackCount() {
        return this.trackOffsets.length;
    }

    void beginEvent(int track) {
        this.pos = this.trackOffsets[track];
    }

    void advanceEvent(int track) {
        this.trackOffsets[track] = this.pos;
    }

    void markEnd() {
        this.pos = -1;
    }

    /**
     * Reads the delta time before the track's next event.
     */
    void skipEvent(int track) {
        // Positions are cumulative ticks from the track start, so each delta adds to the tick of
        // the previous event.
        this.trackPositions[track] += this.readVarInt();
    }

    /**
     * Reads one event. A channel message comes back packed as status, first data byte << 8 and
     * second data byte << 16. The end of the track gives 1, and any other event 0; tempo changes
     * are applied here.
     */
    int readEvent(int track) {
        // Running off the end of the track's bytes counts as end of track.
        if (this.pos >= this.trackEnds[track]) {
            return 1;
        }
        int status = this.data[this.pos] & 255;
        // A byte below 128 is a data byte, so this track's previous status is reused and pos stays
        // on that byte.
        if (status < 128) {
            status = this.runningStatus[track];
        } else {
            ++this.pos;
        }
        if (status >= 128 && status < 240) {
            this.runningStatus[track] = status;
            int first = this.data[this.pos++] & 127;
            int kind = status & 240;
            // Program change and channel pressure carry one data byte; every other channel message
            // carries two.
            if (kind == 192 || kind == 208) {
                return status | first << 8;
            }
            // Example: note on 0x90 with key 60 and velocity 100 packs as 0x90 | 60 << 8 | 100 <<
            // 16.
            return status | first << 8 | (this.data[this.pos++] & 127) << 16;
        }
        if (status == 255) {
            int type = this.data[this.pos++] & 255;
            int length = this.readVarInt();
            // Type 47 is the MIDI end-of-track meta event.
            if (type == 47) {
                return 1;
            }
            // Type 81 is set tempo, a three-byte microseconds-per-beat value; SMPTE files keep
            // their fixed second a beat.
            if (type == 81 && length >= 3 && !this.smpte) {
                int beat = (this.data[this.pos] & 255) << 16 | (this.data[this.pos + 1] & 255) << 8 | this.data[this.pos + 2] & 255;
                int tick = this.trackPositions[track];
                // The time of the change is fixed under the old tempo first. Example: a change at
                // tick 480, at 500000 a beat from tick 0 at time 0, sets baseTime to 240000000.
                this.baseTime = this.timeAt(tick);
                this.baseTick = tick;
                this.microsPerBeat = beat;
            }
            this.pos += length;
            return 0;
        }
        // System exclusive messages carry a variable-length size and are skipped whole.
        if (status == 240 || status == 247) {
            this.pos += this.readVarInt();
            return 0;
        }
        // a data byte with no running status: step over it
        ++this.pos;
        return 0;
    }

    boolean isEnded() {
        // markEnd followed by advanceEvent leaves a track's offset at -1, so the song has ended
        // once no offset is 0 or more.
        for (int offset : this.trackOffsets) {
            if (offset >= 0) {
                return false;
            }
        }
        return true;
    }

    /**
     * The live track whose next event comes first; the lowest index wins a tie.
     */
    int nextTrack() {
        // With every track ended, none qualifies and 0 is returned, so this alone cannot tell that
        // the song is over.
        int best = 0;
        int bestPosition = Integer.MAX_VALUE;
        for (int track = 0; track < this.trackOffsets.length; track++) {
            // Strict less-than keeps the earlier track on equal ticks.
            if (this.trackOffsets[track] >= 0 && this.trackPositions[track] < bestPosition) {
                best = track;
                bestPosition = this.trackPositions[track];
            }
        }
        return best;
    }

    long timeAt(int position) {
        // Ticks since the last tempo change times microseconds per beat; the long cast keeps the
        // product from overflowing int.
        return this.baseTime + (long) (position - this.baseTick) * this.microsPerBeat;
    }

    int readVarInt() {
        int value = 0;
        int b;
        do {
            // Bytes are signed, so a set high bit reads as negative and means another byte
            // follows, each byte adding seven bits. Example: 0x81 0x00 gives 1, then 128.
            b = this.data[this.pos++];
            value = value << 7 | b & 127;
        } while (b < 0);
        return value;
    }

    int readInt(int offset) {
        return (this.data[offset] & 255) << 24 | (this.data[offset + 1] & 255) << 16 | (this.data[offset + 2] & 255) << 8 | this.data[offset + 3] & 255;
    }

    int readShort(int offset) {
        return (this.data[offset] & 255) << 8 | this.data[offset + 1] & 255;
    }
}
