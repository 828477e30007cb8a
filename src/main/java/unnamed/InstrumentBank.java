/*
 * buildInstrumentTable scans the MIDI data once, tracks each channel's bank and program, and
 * records every patch that sounds a note together with the notes it plays. Later calls reuse that
 * table until clearTable drops it.
 */
package unnamed;

/**
 * A song: a standard MIDI file, and once built, the table of patches it plays with the notes it
 * plays on each.
 */
public class InstrumentBank {

    byte[] data;
    LinkedNodeTable patchTable;

    InstrumentBank(byte[] data) {
        this.data = data;
    }

    /**
     * Walks the song's events in time order and follows each channel's patch as MidiSynthesizer
     * does: controllers 0 and 32 set the bank bits and a program change adds the program. Channel
     * 9 starts on patch 128, the drum kit the client gives it, the others on 0.
     */
    void buildInstrumentTable() {
        if (this.patchTable != null) {
            return;
        }
        this.patchTable = new LinkedNodeTable(16);
        int[] bank = new int[16];
        int[] patch = new int[16];
        patch[9] = 128;
        bank[9] = 128;
        SequenceReader reader = new SequenceReader();
        reader.load(this.data);
        reader.rewindTo(0L);
        while (!reader.isEnded()) {
            int track = reader.nextTrack();
            reader.beginEvent(track);
            int event = reader.readEvent(track);
            // An event value of 1 makes the reader mark its end instead of being read as a channel
            // message.
            if (event == 1) {
                reader.markEnd();
                reader.advanceEvent(track);
                continue;
            }
            // The event packs status in the low byte, the first data byte in bits 8-14 and the
            // second in bits 16-22.
            int channel = event & 15;
            int status = event & 240;
            int first = event >> 8 & 127;
            if (status == 176 && first == 0) {
                // Controller 0 replaces bank bits 14-20 (the mask -2080769 clears them), and
                // controller 32 replaces bits 7-13 (mask -16257).
                bank[channel] = (bank[channel] & -2080769) + ((event >> 16 & 127) << 14);
            } else if (status == 176 && first == 32) {
                bank[channel] = (bank[channel] & -16257) + ((event >> 16 & 127) << 7);
            } else if (status == 192) {
                // The program fills the low 7 bits: bank select 1 on controller 0 followed by
                // program 5 gives patch 16384 + 5 = 16389.
                patch[channel] = bank[channel] + first;
            } else if (status == 144 && (event >> 16 & 127) > 0) {
                NoteEvent entry = (NoteEvent) this.patchTable.find((long) patch[channel]);
                if (entry == null) {
                    entry = new NoteEvent(patch[channel]);
                    this.patchTable.insert(entry, (long) patch[channel]);
                }
                // Marks note number first as one this patch plays.
                entry.extra[first] = 1;
            }
            reader.skipEvent(track);
            reader.advanceEvent(track);
        }
    }

    void clearTable() {
        this.patchTable = null;
    }
}
