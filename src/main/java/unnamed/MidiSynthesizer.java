/*
 * Plays a MIDI-style sequence through sampled instruments. startSequence loads a sequence into the
 * SequenceReader. renderSamples and skipSamples cut each output block at the next event time and
 * call advanceSequence, which feeds channel messages to handleMidiMessage. That method updates 16
 * per-channel controller arrays and starts or releases voices. Each voice is a ScriptRunner kept
 * in the MixerStream's voice list, and renderVoice steps its glide and envelopes once per tick
 * before updating its SampleStream's rate, volume and pan. Patches must first be loaded into
 * patchCache by prepareVoices, because noteOn finds them by the channel's programCache entry.
 */
package unnamed;

public class MidiSynthesizer extends AudioSource {

    /**
     * When set, reaching the end of the sequence rewinds it in advanceSequence instead of
     * stopping.
     */
    boolean looping;
    /**
     * Per-channel bits: 1 is set by controller 64 and holds back the release in renderVoice, 2 by
     * controller 65 and enables gliding in noteOn and noteOff, 4 by controller 81.
     */
    int[] channelFlags;
    /**
     * [channel][note] to the voice still held for that note (bufferB < 0), so noteOff can find it;
     * the slot is nulled whenever that voice is released.
     */
    ScriptRunner[][] activeVoices;
    /**
     * 14-bit value from controllers 16/48; when nonzero, noteOn starts a voice at volume 0 and at
     * an offset into the sample.
     */
    int[] channelAux;
    /**
     * 14-bit, MSB in bits 7-13 and LSB in bits 0-6; reset to 12800, which is MSB 100.
     */
    int[] channelVolume;
    /**
     * Loaded patches keyed by patch id, the same value held in programCache.
     */
    LinkedNodeTable patchCache;
    /**
     * Program set through setChannelProgram; resetAll restores programCache from it and
     * channelProgram from its bank bits.
     */
    int[] channelBaseProgram;
    /**
     * 256 is unity in computeVolume, which scales by gain >> 8.
     */
    int gain = 256;
    /**
     * 0..16383 with centre 8192, mixed with each voice's own pan in computePan.
     */
    int[] channelPan;
    int[] channelPitchBend;
    int[] channelModulation;
    int[] channelPortamento;
    int[] channelExpression;
    int[] channelRpnParam;
    int[] channelDataEntry;
    /**
     * Multiplies sequencer tempo to give the sequence-time step per output sample in
     * renderSamples.
     */
    int rateScale = 1000000;
    int[] channelTuning;
    int[] channelTuningRatio;
    int[] channelProgram;
    /**
     * [channel][group] to the latest voice started in that group (patch.frameIndices); a new voice
     * in a group releases the previous held one.
     */
    ScriptRunner[][] voiceGroups;
    SequenceReader sequencer;
    MixerStream renderer;
    int currentTrack;
    int currentPosition;
    /**
     * Sequence time reached so far, in the same units as nextEventTime.
     */
    long sampleRemainder;
    long nextEventTime;
    /**
     * Patch id currently selected on each channel; noteOn looks patches up by it.
     */
    int[] programCache;


    /**
     * Returns true only if every patch listed in the bank was found or loaded and all its frames
     * loaded; only then is the bank's table cleared, so a later call retries the failures. A rate
     * of 0 or less passes null rates to loadFrames.
     */
    synchronized boolean prepareVoices(InstrumentBank bank, IndexedArchive archive, Input input, int rate, int dummy) {
        bank.buildInstrumentTable();
        boolean allLoaded = true;
        int[] rates = null;
        if(rate > 0) {
            rates = new int[]{rate};
        }

        NoteEvent event = (NoteEvent) bank.patchTable.first();

        while(null != event) {
            int patchId = event.data;
            FrameSet patch = (FrameSet) this.patchCache.find((long) patchId);
            if(null == patch) {
                // A failed load is not cached, so the next call tries the archive again.
                patch = ArchiveLoader.loadArchiveGroup(archive, patchId, 450082500);
                if(null == patch) {
                    allLoaded = false;
                    event = (NoteEvent) bank.patchTable.next();
                    continue;
                }

                this.patchCache.insert(patch, (long) patchId);
            }

            if(!patch.loadFrames(input, event.extra, rates, -225235843)) {
                allLoaded = false;
            }

            event = (NoteEvent) bank.patchTable.next();
        }

        if(allLoaded) {
            bank.clearTable();
        }

        return allLoaded;
    }

    synchronized void stopAllVoices(byte dummy) {
        FrameSet patch = (FrameSet) this.patchCache.first();

        while(null != patch) {
            patch.reset(-638414665);
            patch = (FrameSet) this.patchCache.next();
        }

    }

    synchronized void disposePatches(short dummy) {
        for(FrameSet patch = (FrameSet) this.patchCache.first(); patch != null; patch = (FrameSet) this.patchCache.next()) {
            patch.unlink();
        }

    }

    synchronized void rewind(byte dummy) {
        // The sequencer is stopped before resetAll so no further events arrive while voices are
        // cut.
        this.sequencer.stop();
        this.resetAll((byte) -17);
    }

    synchronized boolean isPlaying(byte dummy) {
        return this.sequencer.isActive();
    }

    public synchronized void setChannelProgram(int channel, int program, byte dummy) {
        this.setProgramBase(channel, program, (byte) -46);
    }

    /**
     * channelProgram keeps only the bank bits (low 7 cleared), so later program-change messages
     * add to them. Example: program 300 gives channelProgram 256 and programCache 300.
     */
    void setProgramBase(int channel, int program, byte dummy) {
        this.channelBaseProgram[channel] = program;
        this.channelProgram[channel] = program & -128;
        this.updateProgram(channel, program, -582359120);
    }

    void updateProgram(int channel, int program, int dummy) {
        // Group slots refer to voices of the old patch, so they are cleared only when the program
        // really changes.
        if(program != this.programCache[channel]) {
            this.programCache[channel] = program;
            int note = 0;

            while(note < 128) {
                this.voiceGroups[channel][note] = null;
                ++note;
            }

        }
    }

    void noteOn(int channel, int note, int velocity, int dummy) {
        // Any held voice on the same note is released first, so retriggering never leaves two held
        // voices in one slot.
        this.noteOff(channel, note, 64, 676426616);
        // portamento: glide a still-held voice of this channel to the new note
        if(0 != (this.channelFlags[channel] & 2)) {
            ScriptRunner existing;
            for(existing = (ScriptRunner) this.renderer.voices.nextFromHead(); existing != null; existing = (ScriptRunner) this.renderer.voices.nextFromCursor()) {
                if(channel == existing.height && existing.bufferB < 0) {
                    this.activeVoices[channel][existing.queue] = null;
                    this.activeVoices[channel][note] = existing;
                    // Pitch units are 1/256 semitone. currentPitch is where the voice sounds now;
                    // the base moves by the note difference, and bufferA is set so the remaining
                    // glide starts at the old pitch. Example: 60 to 62 with no slide left adds 512
                    // to stackPointer and sets bufferA to -512, and renderVoice then shrinks
                    // jumpTarget from 4096 toward 0.
                    int currentPitch = existing.stackPointer + (existing.jumpTarget * existing.bufferA >> 12);
                    existing.stackPointer += note - existing.queue << 8;
                    existing.bufferA = currentPitch - existing.stackPointer;
                    existing.jumpTarget = 4096;
                    existing.queue = note;
                    return;
                }
            }
        }

        // A missing patch or an empty sample slot makes the note silently do nothing.
        FrameSet patch = (FrameSet) this.patchCache.find((long) this.programCache[channel]);
        if(null == patch) {
            return;
        }
        Sample sample = patch.frames[note];
        if(null == sample) {
            return;
        }
        ScriptRunner voice = new ScriptRunner();
        voice.height = channel;
        voice.klass = patch;
        voice.target = sample;
        voice.extra = patch.frameGroups[note];
        voice.mode = patch.frameIndices[note];
        voice.queue = note;
        // Level grows with velocity squared, rounded by the +1024 before >> 11; velocity 127 gives
        // 16129 times alpha times frameCount.
        voice.frame = (patch.alphas[note] * (velocity * velocity * patch.frameCount) + 1024) >> 11;
        voice.returnIndex = patch.offsets[note] & 255;
        // The low 15 bits of frameOffsets hold the sample's root in pitch units, so a note at its
        // root gets pitch 0 and plays at the sample's own rate; the sign bit is the loop marker.
        voice.stackPointer = (note << 8) - (patch.frameOffsets[note] & 32767);
        voice.gameTick = 0;
        voice.index = 0;
        voice.bufferC = 0;
        // bufferB -1 marks a held voice; 0 or more counts release progress. index and bufferC
        // track the attack envelope, gameTick the decay and key the release segment.
        voice.bufferB = -1;
        voice.key = 0;
        if(this.channelAux[channel] == 0) {
            voice.listener = SampleStream.create(sample, this.computePitch(voice, 1148770502), this.computeVolume(voice, 1430438471), this.computePan(voice, 402004555));
        } else {
            voice.listener = SampleStream.create(sample, this.computePitch(voice, 1148770502), 0, this.computePan(voice, 402004555));
            this.applyVoiceOffset(voice, patch.frameOffsets[note] < 0, 1407102733);
        }

        // a negative offset marks a looping sample
        if(patch.frameOffsets[note] < 0) {
            voice.listener.setLoopCount(-1);
        }

        ScriptRunner previous;
        // A negative group means the voice joins no group and releases no other voice.
        if(voice.mode >= 0) {
            previous = this.voiceGroups[channel][voice.mode];
            if(previous != null && previous.bufferB < 0) {
                this.activeVoices[channel][previous.queue] = null;
                previous.bufferB = 0;
            }

            this.voiceGroups[channel][voice.mode] = voice;
        }

        // The voice must be in the renderer's list to be mixed, and in activeVoices for noteOff to
        // find it.
        this.renderer.voices.addLast(voice);
        this.activeVoices[channel][note] = voice;
    }

    void setPitchBend(int channel, int bend, int dummy) {
        this.channelPitchBend[channel] = bend;
    }

    void resetChannel(int channel, int dummy) {
        // A negative channel resets all 16 through recursion.
        if(channel < 0) {
            int index = 0;

            while(index < 16) {
                this.resetChannel(index, -712942864);
                ++index;
            }

        } else {
            // Defaults: pitch bend, pan and portamento at centre 8192, expression at its 14-bit
            // maximum, RPN 32767 so data entry is ignored, and a bend range of 256 (two semitones,
            // see computePitch).
            this.channelVolume[channel] = 12800;
            this.channelPan[channel] = 8192;
            this.channelExpression[channel] = 16383;
            this.channelPitchBend[channel] = 8192;
            this.channelModulation[channel] = 0;
            this.channelPortamento[channel] = 8192;
            // Voices held by flags 2 and 4 are released before the flags are cleared, because both
            // methods test those flags.
            this.releaseSustainedNotes(channel, 1970362803);
            this.releaseSustain(channel, -1429278503);
            this.channelFlags[channel] = 0;
            this.channelRpnParam[channel] = 32767;
            this.channelDataEntry[channel] = 256;
            this.channelAux[channel] = 0;
            this.setTuning(channel, 8192, 226732212);
        }
    }

    /**
     * Releases held voices without cutting them off; the release envelope still runs in
     * renderVoice.
     */
    void silenceChannel(int channel, int dummy) {
        for(ScriptRunner voice = (ScriptRunner) this.renderer.voices.nextFromHead(); voice != null; voice = (ScriptRunner) this.renderer.voices.nextFromCursor()) {
            if((channel < 0 || voice.height == channel) && voice.bufferB < 0) {
                this.activeVoices[voice.height][voice.queue] = null;
                voice.bufferB = 0;
            }
        }

    }

    void releaseSustain(int channel, int dummy) {
        if(0 != (this.channelFlags[channel] & 4)) {
            for(ScriptRunner voice = (ScriptRunner) this.renderer.voices.nextFromHead(); voice != null; voice = (ScriptRunner) this.renderer.voices.nextFromCursor()) {
                if(voice.height == channel) {
                    voice.position = 0;
                }
            }
        }
    }

    /**
     * Cuts voices at once: each stream gets a short fade, finished streams are handed to the
     * renderer, and the voice is reset and released. The activeVoices slot is cleared before
     * release so no stale entry is left.
     */
    void allNotesOff(int channel, int dummy) {
        ScriptRunner voice = (ScriptRunner) this.renderer.voices.nextFromHead();

        while(null != voice) {
            if(channel < 0 || voice.height == channel) {
                if(voice.listener != null) {
                    voice.listener.setVolume(AudioConfig.sampleRate / 100);
                    if(voice.listener.isDone()) {
                        this.renderer.rateScale.add(voice.listener);
                    }

                    voice.reset(1866464890);
                }

                if(voice.bufferB < 0) {
                    this.activeVoices[voice.height][voice.queue] = null;
                }

                voice.release();
            }

            voice = (ScriptRunner) this.renderer.voices.nextFromCursor();
        }

    }

    int computePitch(ScriptRunner voice, int dummy) {
        // Base pitch plus the remaining glide (jumpTarget / 4096 of bufferA) plus bend times range
        // >> 12. Example: bend 16383 and range 256 add 8191 * 256 >> 12 = 511, about two
        // semitones.
        int pitch = voice.stackPointer + (voice.bufferA * voice.jumpTarget >> 12) + ((this.channelPitchBend[voice.height] - 8192) * this.channelDataEntry[voice.height] >> 12);
        ByteBuffer3 envelope = voice.extra;
        // vibrato
        if(envelope.bitCount > 0 && (envelope.bitOffset > 0 || this.channelModulation[voice.height] > 0)) {
            // Vibrato depth fades in over the first limit * 2 ticks, counted by voice.amount; the
            // phase in voice.state completes one sine cycle every 512 units.
            int depth = envelope.bitOffset << 2;
            int ramp = envelope.limit << 1;
            if(voice.amount < ramp) {
                depth = depth * voice.amount / ramp;
            }

            pitch += (int) ((depth + (this.channelModulation[voice.height] >> 7)) * Math.sin(0.01227184630308513D * (double) (voice.state & 511)));
        }

        // 3072 pitch units make one octave, so step = rate * 256 * 2^(pitch / 3072) / output rate,
        // rounded. Example: pitch 0 and a sample at the output rate give 256; the result is kept
        // at least 1.
        int step = (int) ((double) (voice.target.rate * 256) * Math.pow(2.0D, (double) pitch * 3.255208333333333E-4D) / (double) AudioConfig.sampleRate + 0.5D);
        return step < 1 ? 1 : step;
    }

    int computeVolume(ScriptRunner voice, int dummy) {
        ByteBuffer3 envelope = voice.extra;
        // Worked values at defaults: volume 12800 and expression 16383 give a channel level of
        // 25598, which squares and shifts to 19997; a voice level of 16384 then gives 9999, and
        // gain 256 leaves it at 9999.
        int channelLevel = this.channelVolume[voice.height] * this.channelExpression[voice.height] + 4096 >> 13;
        int volume = (16384 + (16384 + channelLevel * channelLevel >> 15) * voice.frame >> 15) * this.gain + 128 >> 8;
        if(envelope.mark > 0) {
            // The decay halves the volume each time gameTick * mark grows by 51200.
            volume = (int) ((double) volume * Math.pow(0.5D, (double) voice.gameTick * 1.953125E-5D * (double) envelope.mark) + 0.5D);
        }

        int position;
        // outBuffer holds (time, level) byte pairs. The level is interpolated between the current
        // and next point by voice.index, with time bytes scaled by 256 and level 64 as unity.
        if(null != envelope.outBuffer) {
            position = voice.index;
            int level = envelope.outBuffer[voice.bufferC + 1];
            if(voice.bufferC < envelope.outBuffer.length - 2) {
                int start = (envelope.outBuffer[voice.bufferC] & 255) << 8;
                int end = (envelope.outBuffer[voice.bufferC + 2] & 255) << 8;
                level += (envelope.outBuffer[voice.bufferC + 3] - level) * (position - start) / (end - start);
            }

            volume = level * volume + 32 >> 6;
        }

        // The release envelope uses the same pair layout in data, indexed by key and driven by
        // bufferB, so it applies only after release starts.
        if(voice.bufferB > 0 && null != envelope.data) {
            position = voice.bufferB;
            int releaseLevel = envelope.data[1 + voice.key];
            if(voice.key < envelope.data.length - 2) {
                int releaseStart = (envelope.data[voice.key] & 255) << 8;
                int releaseEnd = (envelope.data[voice.key + 2] & 255) << 8;
                releaseLevel += (position - releaseStart) * (envelope.data[voice.key + 3] - releaseLevel) / (releaseEnd - releaseStart);
            }

            volume = volume * releaseLevel + 32 >> 6;
        }

        return volume;
    }

    int computePan(ScriptRunner voice, int dummy) {
        int pan = this.channelPan[voice.height];
        // Below centre the voice pan is scaled down toward 0; from centre up it is pushed toward
        // 16384. Example: channel pan 8192 and voice pan 64 give 16384 - 128 * 64 = 8192.
        return pan < 8192 ? voice.returnIndex * pan + 32 >> 6 : 16384 - ((16384 - pan) * (128 - voice.returnIndex) + 32 >> 6);
    }

    @Override
    protected synchronized AudioSource getRenderer() {
        return this.renderer;
    }

    // status in the low byte, data bytes in the next two bytes
    void handleMidiMessage(int message, byte dummy) {
        // High nibble of the low byte is the message type, low nibble the channel.
        int status = message & 240;
        if(128 == status) {
            this.noteOff(message & 15, message >> 8 & 127, message >> 16 & 127, 676426616);
        } else if(144 == status) {
            int channel = message & 15;
            int note = message >> 8 & 127;
            int velocity = message >> 16 & 127;
            // Note-on with velocity 0 acts as note-off.
            if(velocity > 0) {
                this.noteOn(channel, note, velocity, -477011775);
            } else {
                this.noteOff(channel, note, 64, 676426616);
            }
        } else if(160 == status) {
            this.setKeyPressure(message & 15, message >> 8 & 127, message >> 16 & 127, 484115766);
        } else if(176 == status) {
            int channel = message & 15;
            int controller = message >> 8 & 127;
            int value = message >> 16 & 127;
            if(controller == 0) {
                // Controller values are 14-bit pairs: the MSB controller replaces bits 7-13 (mask
                // -16257) and its +32 partner replaces bits 0-6 (mask -128). Bank select 0 instead
                // writes bits 14-20, above the 14 bits a program change adds.
                this.channelProgram[channel] = (this.channelProgram[channel] & -2080769) + (value << 14);
            }

            if(controller == 32) {
                this.channelProgram[channel] = (this.channelProgram[channel] & -16257) + (value << 7);
            }

            if(1 == controller) {
                this.channelModulation[channel] = (this.channelModulation[channel] & -16257) + (value << 7);
            }

            if(33 == controller) {
                this.channelModulation[channel] = (this.channelModulation[channel] & -128) + value;
            }

            if(controller == 5) {
                this.channelPortamento[channel] = (value << 7) + (this.channelPortamento[channel] & -16257);
            }

            if(controller == 37) {
                this.channelPortamento[channel] = value + (this.channelPortamento[channel] & -128);
            }

            if(7 == controller) {
                this.channelVolume[channel] = (value << 7) + (this.channelVolume[channel] & -16257);
            }

            if(controller == 39) {
                this.channelVolume[channel] = value + (this.channelVolume[channel] & -128);
            }

            if(10 == controller) {
                this.channelPan[channel] = (value << 7) + (this.channelPan[channel] & -16257);
            }

            if(42 == controller) {
                this.channelPan[channel] = value + (this.channelPan[channel] & -128);
            }

            if(11 == controller) {
                this.channelExpression[channel] = (this.channelExpression[channel] & -16257) + (value << 7);
            }

            if(43 == controller) {
                this.channelExpression[channel] = value + (this.channelExpression[channel] & -128);
            }

            if(controller == 64) {
                if(value >= 64) {
                    this.channelFlags[channel] |= 1;
                } else {
                    this.channelFlags[channel] &= ~1;
                }
            }

            if(controller == 65) {
                if(value >= 64) {
                    this.channelFlags[channel] |= 2;
                } else {
                    // Clearing flag 2 first releases voices that noteOff left sounding.
                    this.releaseSustainedNotes(channel, -992120375);
                    this.channelFlags[channel] &= ~2;
                }
            }

            // Controllers 99/98 leave bit 16384 clear and 101/100 set it, so only 101 = 0 and 100
            // = 0 give 16384. That is the one parameter data entry (6/38) changes here: the
            // pitch-bend range.
            if(99 == controller) {
                this.channelRpnParam[channel] = (this.channelRpnParam[channel] & 127) + (value << 7);
            }

            if(98 == controller) {
                this.channelRpnParam[channel] = value + (this.channelRpnParam[channel] & 16256);
            }

            if(controller == 101) {
                this.channelRpnParam[channel] = (value << 7) + (16384 + (this.channelRpnParam[channel] & 127));
            }

            if(100 == controller) {
                this.channelRpnParam[channel] = (this.channelRpnParam[channel] & 16256) + 16384 + value;
            }

            if(controller == 120) {
                this.allNotesOff(channel, 1904110075);
            }

            if(controller == 121) {
                this.resetChannel(channel, -712942864);
            }

            if(123 == controller) {
                this.silenceChannel(channel, 914760617);
            }

            if(controller == 6 && this.channelRpnParam[channel] == 16384) {
                this.channelDataEntry[channel] = (this.channelDataEntry[channel] & -16257) + (value << 7);
            }

            if(controller == 38 && 16384 == this.channelRpnParam[channel]) {
                this.channelDataEntry[channel] = value + (this.channelDataEntry[channel] & -128);
            }

            if(16 == controller) {
                this.channelAux[channel] = (value << 7) + (this.channelAux[channel] & -16257);
            }

            if(controller == 48) {
                this.channelAux[channel] = value + (this.channelAux[channel] & -128);
            }

            if(81 == controller) {
                if(value >= 64) {
                    this.channelFlags[channel] |= 4;
                } else {
                    this.releaseSustain(channel, -1159932724);
                    this.channelFlags[channel] &= ~4;
                }
            }

            if(17 == controller) {
                this.setTuning(channel, (this.channelTuning[channel] & -16257) + (value << 7), 181224742);
            }

            if(49 == controller) {
                this.setTuning(channel, value + (this.channelTuning[channel] & -128), 58771819);
            }
        } else if(status == 192) {
            int channel = message & 15;
            int program = message >> 8 & 127;
            // The 7-bit program is added to the bank bits held in channelProgram.
            this.updateProgram(channel, this.channelProgram[channel] + program, -987411073);
        } else if(status == 208) {
            this.setChannelPressure(message & 15, message >> 8 & 127, 1185959546);
        } else if(status == 224) {
            // LSB sits in bits 8-14 and MSB in bits 16-22; shifting by 9 and masking places the
            // MSB in bits 7-13. Example: MSB 64 and LSB 0 give 8192, the centre.
            this.setPitchBend(message & 15, (message >> 8 & 127) + (message >> 9 & 16256), -1772680532);
        } else if(255 == (message & 255)) {
            this.resetAll((byte) -87);
        }

    }

    @Override
    protected synchronized void renderSamples(int[] buffer, int offset, int length) {
        if(this.sequencer.isActive()) {
            // Sequence time advanced per output sample.
            int step = this.sequencer.tempo * this.rateScale / AudioConfig.sampleRate;

            do {
                long target = (long) step * (long) length + this.sampleRemainder;
                // If the block ends before the next event, only the time is advanced and the whole
                // block is rendered after the loop.
                if(this.nextEventTime - target >= 0L) {
                    this.sampleRemainder = target;
                    break;
                }

                // samples left until the next sequencer event
                int count = (int) ((this.nextEventTime - this.sampleRemainder + (long) step - 1L) / (long) step);
                // count is rounded up, so the event is handled at or just after its time. Example:
                // step 100, remainder 0, event at 250 and 10 samples: 3 samples are rendered, the
                // remainder becomes 300, and the event is processed.
                this.sampleRemainder += (long) count * (long) step;
                this.renderer.renderSamples(buffer, offset, count);
                offset += count;
                length -= count;
                this.advanceSequence(1557654512);
            } while (this.sequencer.isActive());
        }

        // Renders what is left of the block, or all of it when no sequence is playing.
        this.renderer.renderSamples(buffer, offset, length);
    }

    @Override
    protected synchronized void skipSamples(int length) {
        if(this.sequencer.isActive()) {
            int step = this.sequencer.tempo * this.rateScale / AudioConfig.sampleRate;

            do {
                long target = (long) length * (long) step + this.sampleRemainder;
                if(this.nextEventTime - target >= 0L) {
                    this.sampleRemainder = target;
                    break;
                }

                int count = (int) (((long) step + (this.nextEventTime - this.sampleRemainder) - 1L) / (long) step);
                this.sampleRemainder += (long) count * (long) step;
                this.renderer.skipSamples(count);
                length -= count;
                this.advanceSequence(1623545318);
            } while (this.sequencer.isActive());
        }

        this.renderer.skipSamples(length);
    }

    /**
     * Handles every event on the current track at the current position, then takes the track and
     * position the sequencer reports next. It repeats while that position matches the one being
     * handled, and finally stores the new position and its time for the render loops.
     */
    void advanceSequence(int dummy) {
        int track = this.currentTrack;
        int position = this.currentPosition;
        long eventTime = this.nextEventTime;

        while(this.currentPosition == position) {
            while(position == this.sequencer.trackPositions[track]) {
                this.sequencer.beginEvent(track);
                int event = this.sequencer.readEvent(track);
                if(1 != event) {
                    // Only values with bit 128 set are passed on as channel messages; others are
                    // skipped.
                    if(0 != (event & 128)) {
                        this.handleMidiMessage(event, (byte) 27);
                    }

                    this.sequencer.skipEvent(track);
                    this.sequencer.advanceEvent(track);
                    continue;
                }

                // end of track
                this.sequencer.markEnd();
                this.sequencer.advanceEvent(track);
                if(this.sequencer.isEnded()) {
                    // Without looping, or when the end is at position 0, the sequence stops and
                    // every voice and channel is reset; otherwise it rewinds to eventTime.
                    if(!this.looping || position == 0) {
                        this.resetAll((byte) -9);
                        this.sequencer.stop();
                        return;
                    }

                    this.sequencer.rewindTo(eventTime);
                }
                break;
            }

            track = this.sequencer.nextTrack();
            position = this.sequencer.trackPositions[track];
            eventTime = this.sequencer.timeAt(position);
        }

        this.currentTrack = track;
        this.currentPosition = position;
        this.nextEventTime = eventTime;
    }

    /**
     * A voice with no stream counts as finished; if it was already released, it is also removed
     * and its group slot freed.
     */
    boolean isVoiceFinished(ScriptRunner voice, byte dummy) {
        if(null == voice.listener) {
            if(voice.bufferB >= 0) {
                voice.release();
                if(voice.mode > 0 && this.voiceGroups[voice.height][voice.mode] == voice) {
                    this.voiceGroups[voice.height][voice.mode] = null;
                }
            }

            return true;
        } else {
            return false;
        }
    }

    boolean renderVoice(ScriptRunner voice, int[] buffer, int offset, int length, byte dummy) {
        // Each call covers one tick of sampleRate / 100 samples; timer sets the ramp length for
        // volume and mix changes.
        voice.timer = AudioConfig.sampleRate / 100;
        if(voice.bufferB >= 0 && (voice.listener == null || voice.listener.isFinished())) {
            voice.reset(1866464890);
            voice.release();
            if(voice.mode > 0 && this.voiceGroups[voice.height][voice.mode] == voice) {
                this.voiceGroups[voice.height][voice.mode] = null;
            }

            return true;
        } else {
            int slide = voice.jumpTarget;
            if(slide > 0) {
                // The glide shrinks by 16 * 2^(portamento / 2032) per tick. Example: portamento
                // 8192 gives 262, so a 4096 glide ends in about 16 ticks.
                slide -= (int) (16.0D * Math.pow(2.0D, 4.921259842519685E-4D * (double) this.channelPortamento[voice.height]) + 0.5D);
                if(slide < 0) {
                    slide = 0;
                }

                voice.jumpTarget = slide;
            }

            voice.listener.setRate(this.computePitch(voice, 1148770502));
            ByteBuffer3 envelope = voice.extra;
            boolean finished = false;
            ++voice.amount;
            voice.state += envelope.bitCount;
            // Key scaling: distance from note 60 in pitch units / 196608, which is 1/64 per
            // octave. Example: note 72 and an envelope rate of 64 double each envelope step from
            // 128 to 256.
            double pitchFactor = (double) ((voice.queue - 60 << 8) + (voice.bufferA * voice.jumpTarget >> 12)) * 5.086263020833333E-6D;
            if(envelope.mark > 0) {
                if(envelope.offset > 0) {
                    voice.gameTick += (int) (128.0D * Math.pow(2.0D, pitchFactor * (double) envelope.offset) + 0.5D);
                } else {
                    voice.gameTick += 128;
                }
            }

            if(envelope.outBuffer != null) {
                if(envelope.length > 0) {
                    voice.index += (int) (128.0D * Math.pow(2.0D, (double) envelope.length * pitchFactor) + 0.5D);
                } else {
                    voice.index += 128;
                }

                // Moves to later envelope points once index passes the next point's time; the
                // envelope ends when the last point has level 0.
                while(voice.bufferC < envelope.outBuffer.length - 2 && voice.index > (envelope.outBuffer[2 + voice.bufferC] & 255) << 8) {
                    voice.bufferC += 2;
                }

                if(voice.bufferC == envelope.outBuffer.length - 2 && 0 == envelope.outBuffer[voice.bufferC + 1]) {
                    finished = true;
                }
            }

            if(voice.bufferB >= 0 && null != envelope.data) {
                // Release advances only while sustain (flag 1) is off and the voice is not the
                // current holder of its group.
                if((this.channelFlags[voice.height] & 1) == 0 && (voice.mode < 0 || this.voiceGroups[voice.height][voice.mode] != voice)) {
                    if(envelope.bitPos > 0) {
                        voice.bufferB += (int) (128.0D * Math.pow(2.0D, (double) envelope.bitPos * pitchFactor) + 0.5D);
                    } else {
                        voice.bufferB += 128;
                    }

                    while(voice.key < envelope.data.length - 2 && voice.bufferB > (envelope.data[2 + voice.key] & 255) << 8) {
                        voice.key += 2;
                    }

                    if(voice.key == envelope.data.length - 2) {
                        finished = true;
                    }
                }
            }

            // A finished voice fades over one tick, plays or skips that tick, and is reset and, if
            // released, removed.
            if(finished) {
                voice.listener.setVolume(voice.timer);
                if(null != buffer) {
                    voice.listener.renderSamples(buffer, offset, length);
                } else {
                    voice.listener.skipSamples(length);
                }

                if(voice.listener.isDone()) {
                    this.renderer.rateScale.add(voice.listener);
                }

                voice.reset(1866464890);
                if(voice.bufferB >= 0) {
                    voice.release();
                    if(voice.mode > 0 && this.voiceGroups[voice.height][voice.mode] == voice) {
                        this.voiceGroups[voice.height][voice.mode] = null;
                    }
                }

                return true;
            } else {
                // A live voice gets its volume and pan updated with a ramp of timer samples.
                voice.listener.updateMix(voice.timer, this.computeVolume(voice, 1303045954), this.computePan(voice, 402004555));
                return false;
            }
        }
    }

    @Override
    protected synchronized int getPendingSamples() {
        return 0;
    }

    public MidiSynthesizer() {
        this.channelVolume = new int[16];
        this.channelPan = new int[16];
        this.channelExpression = new int[16];
        this.channelBaseProgram = new int[16];
        this.programCache = new int[16];
        this.channelProgram = new int[16];
        this.channelPitchBend = new int[16];
        this.channelModulation = new int[16];
        this.channelPortamento = new int[16];
        this.channelFlags = new int[16];
        this.channelRpnParam = new int[16];
        this.channelDataEntry = new int[16];
        this.channelAux = new int[16];
        this.channelTuning = new int[16];
        this.channelTuningRatio = new int[16];
        this.activeVoices = new ScriptRunner[16][128];
        this.voiceGroups = new ScriptRunner[16][128];
        this.sequencer = new SequenceReader();
        this.renderer = new MixerStream(this);
        // resetAll runs last because allNotesOff walks the renderer's voice list and the channel
        // arrays must already exist.
        this.patchCache = new LinkedNodeTable(128);
        this.resetAll((byte) -8);
    }

    void noteOff(int channel, int note, int velocity, int dummy) {
        ScriptRunner voice = this.activeVoices[channel][note];
        if(null != voice) {
            this.activeVoices[channel][note] = null;
            // While gliding is on, the voice is released only if another held voice exists on the
            // channel. Otherwise it keeps sounding with its slot emptied, and
            // releaseSustainedNotes releases it when the flag is cleared.
            if((this.channelFlags[channel] & 2) != 0) {
                for(ScriptRunner other = (ScriptRunner) this.renderer.voices.nextFromHead(); other != null; other = (ScriptRunner) this.renderer.voices.nextFromCursor()) {
                    if(other.height == voice.height && other.bufferB < 0 && voice != other) {
                        voice.bufferB = 0;
                        return;
                    }
                }

            } else {
                voice.bufferB = 0;
            }
        }
    }

    @Override
    protected synchronized AudioSource getSource() {
        return null;
    }

    void setKeyPressure(int channel, int note, int pressure, int dummy) {
    }

    void applyVoiceOffset(ScriptRunner voice, boolean looped, int dummy) {
        // Offsets are in 1/256 of a sample, with channelAux 16384 equal to the whole length.
        // Example: aux 8192 starts half-way.
        int length = voice.target.data.length;
        int offset;
        if(looped && voice.target.reversible) {
            // A reversible looped sample spans the forward pass plus the backward loop. An offset
            // past the end folds back from it and plays reversed. Example: limit + 5 becomes limit
            // - 6.
            int loopLength = length + length - voice.target.loopEnd;
            offset = (int) ((long) this.channelAux[voice.height] * (long) loopLength >> 6);
            int limit = length << 8;
            if(offset >= limit) {
                offset = limit + limit - 1 - offset;
                voice.listener.setReversed(true);
            }
        } else {
            offset = (int) ((long) length * (long) this.channelAux[voice.height] >> 6);
        }

        voice.listener.setOffset(offset);
    }

    static IntConstant[] getDefaultTypes(int dummy) {
        return new IntConstant[]{IntConstant.ZERO, IntConstant.ONE, IntConstant.TWO, IntConstant.THREE, IntConstant.FOUR};
    }

    synchronized void setGain(int gain, byte dummy) {
        this.gain = gain;
    }

    int getGain(int dummy) {
        return this.gain;
    }

    synchronized void startSequence(InstrumentBank bank, boolean looping, int dummy) {
        // rewind stops the old sequence and resets the channels before new data loads.
        this.rewind((byte) 20);
        this.sequencer.load(bank.data);
        this.looping = looping;
        this.sampleRemainder = 0L;
        int tracks = this.sequencer.trackCount();

        // Each track's first event header is read so track positions and times are valid before
        // the first track is chosen.
        for(int track = 0; track < tracks; ++track) {
            this.sequencer.beginEvent(track);
            this.sequencer.skipEvent(track);
            this.sequencer.advanceEvent(track);
        }

        this.currentTrack = this.sequencer.nextTrack();
        this.currentPosition = this.sequencer.trackPositions[this.currentTrack];
        this.nextEventTime = this.sequencer.timeAt(this.currentPosition);
    }

    void setChannelPressure(int channel, int pressure, int dummy) {
    }

    void resetAll(byte dummy) {
        this.allNotesOff(-1, -1248985050);
        this.resetChannel(-1, -712942864);
        int channel = 0;

        while(channel < 16) {
            // Program selections return to the base programs, and bank bits to those of the base
            // programs.
            this.programCache[channel] = this.channelBaseProgram[channel];
            ++channel;
        }

        channel = 0;

        while(channel < 16) {
            this.channelProgram[channel] = this.channelBaseProgram[channel] & -128;
            ++channel;
        }

    }

    void setTuning(int channel, int tuning, int dummy) {
        this.channelTuning[channel] = tuning;
        // Ratio = 2097152 * 2^(tuning * 9 / 16384). Example: 0 gives 2097152; 8192 gives 2097152 *
        // 2^4.5.
        this.channelTuningRatio[channel] = (int) (2097152.0D * Math.pow(2.0D, (double) tuning * 5.4931640625E-4D) + 0.5D);
    }

    void releaseSustainedNotes(int channel, int dummy) {
        if((this.channelFlags[channel] & 2) != 0) {
            for(ScriptRunner voice = (ScriptRunner) this.renderer.voices.nextFromHead(); voice != null; voice = (ScriptRunner) this.renderer.voices.nextFromCursor()) {
                // Releases held voices whose note slot no longer points to them, meaning noteOff
                // already ran for them while gliding was on.
                if(channel == voice.height && null == this.activeVoices[channel][voice.queue] && voice.bufferB < 0) {
                    voice.bufferB = 0;
                }
            }
        }
    }

}
