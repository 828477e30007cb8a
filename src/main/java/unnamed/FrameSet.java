/*
 * Decodes a packed byte definition into 128 parallel per-slot tables, then resolves each slot's
 * descriptor into a Sample on demand. The constructor reads several zero-terminated run-length
 * tables and remembers where their value blocks start. It then fills pendingSlots, frameIndices,
 * offsets, frameGroups and alphas run by run, applies two piecewise curves, and reads trailing
 * per-group fields, all in one fixed stream order. loadFrames is then called, possibly more than
 * once, to turn the pending descriptors into entries of frames.
 */
package unnamed;

public class FrameSet extends Node {

   int frameCount;
   byte[] alphas = new byte[128];
   /**
    * Per-slot descriptor read as a signed varint; 0 marks an empty slot, and loadFrames zeroes an
    * entry once its Sample is stored.
    */
   int[] pendingSlots;
   Sample[] frames = new Sample[128];
   ByteBuffer3[] frameGroups;
   short[] frameOffsets = new short[128];
   byte[] frameIndices;
   byte[] offsets = new byte[128];

   /**
    * Returns false if any load returned null, so the caller can retry; slots already loaded hold
    * descriptor 0 and are skipped. A null slotMask selects all 128 slots. Consecutive selected
    * slots that share a descriptor reuse the sample loaded for the first of them.
    */
   boolean loadFrames(Input loader, byte[] slotMask, int[] descriptors, int pack) {
      boolean success = true;
      int currentDescriptor = 0;
      Sample sample = null;

      for (int i = 0; i < 128; i++) {
         if (slotMask == null || 0 != slotMask[i]) {
            int descValue = this.pendingSlots[i];
            if (descValue != 0) {
               if (descValue != currentDescriptor) {
                  currentDescriptor = descValue;
                  // After subtracting one, the bits from 2 up give the id, e.g. descriptor 9
                  // becomes 8 and loads id 2 with getSample, while 10 becomes 9 and loads id 2
                  // with getSampleAlt; bit 1 is used by the constructor instead.
                  descValue--;
                  // the low bit of the descriptor selects which loader call is used
                  if (0 == (descValue & 1)) {
                     sample = loader.getSample(descValue >> 2, descriptors, 112511764);
                  } else {
                     sample = loader.getSampleAlt(descValue >> 2, descriptors, 1767210019);
                  }

                  // A failed load leaves the slot pending, and later slots with the same
                  // descriptor stay pending without another call.
                  if (null == sample) {
                     success = false;
                  }
               }

               if (sample != null) {
                  this.frames[i] = sample;
                  this.pendingSlots[i] = 0;
               }
            }
         }
      }

      return success;
   }

   void reset(int dummy) {
      // loadFrames reads pendingSlots, so it needs the array the constructor created.
      this.pendingSlots = null;
   }

   /**
    * Every section depends on the reader position left by the one before, so the order of these
    * steps must match the encoded layout. Once a run-length table is used up, the run count
    * becomes -1, which never reaches zero, so the last run covers every remaining slot.
    */
   FrameSet(byte[] data) {
      this.frameGroups = new ByteBuffer3[128];
      this.frameIndices = new byte[128];
      this.pendingSlots = new int[128];
      PacketBuffer reader = new PacketBuffer(data);
      
      // each run-length table is zero-terminated and followed by a block of values read later by position
      int bitLength = 0;
      while (reader.buf[reader.pos + bitLength] != 0) bitLength++;
      byte[] bitstreamBytes = new byte[bitLength];
      for (int j = 0; j < bitLength; j++) {
         bitstreamBytes[j] = reader.readByte(-1044356173);
      }
      reader.pos++;
      
      // The block holds one value per run plus one for the final open-ended run, e.g. 3 run
      // lengths mean 4 values.
      int rleLength = bitLength + 1;
      int rlePos = reader.pos;
      reader.pos += rleLength;

      int rawLength = 0;
      while (0 != reader.buf[rawLength + reader.pos]) rawLength++;
      byte[] rawStaticBytes = new byte[rawLength];
      for (int j = 0; j < rawLength; j++) {
         rawStaticBytes[j] = reader.readByte(-1759049152);
      }
      reader.pos++; 
      
      int rawLenTotal = rawLength + 1;
      int rawPos = reader.pos;
      reader.pos += rawLenTotal;
      
      int bitstreamRleLength = 0;
      while (reader.buf[bitstreamRleLength + reader.pos] != 0) bitstreamRleLength++;
      byte[] bitmaskBytes = new byte[bitstreamRleLength];
      for (int j = 0; j < bitstreamRleLength; j++) {
         bitmaskBytes[j] = reader.readByte(2084685425);
      }
      reader.pos++;
      
      int bitmaskRleLength = bitstreamRleLength + 1;
      int curIndex = 0;
      int colorGroupCount = 1;
      // Maps runs of frameGroups to group ids: entry 0 is group 0 and entry 1 is group 1. From
      // entry 2 on, a byte of 0 opens a new group, while other bytes name an existing id and skip
      // the previous one, so a byte up to the previous id is lowered by one. Trace: bytes 0, 1
      // give entries 2 then 0, and colorGroupCount becomes 3. An empty table leaves only group 0.
      byte[] groupMappingIndices = new byte[bitmaskRleLength];

      if (bitmaskRleLength > 1) {
         groupMappingIndices[1] = 1;
         int prevInstructionId = 1;
         int newColorIndex = 2;

         for (int k = 2; k < bitmaskRleLength; k++) {
            int instr = reader.readUByte((byte) -70);
            if (instr == 0) {
               prevInstructionId = newColorIndex++;
            } else {
               if (instr <= prevInstructionId) {
                  instr--;
               }
               prevInstructionId = instr;
            }
            groupMappingIndices[k] = (byte) prevInstructionId;
         }
         colorGroupCount = newColorIndex;
      }

      ByteBuffer3[] colorGroups = new ByteBuffer3[colorGroupCount];

      // Each group holds two point lists stored as (position, value) byte pairs; these counts only
      // size them, and their contents come later in the stream.
      for (int k = 0; k < colorGroups.length; k++) {
         ByteBuffer3 grp = colorGroups[k] = new ByteBuffer3();
         
         int count = reader.readUByte((byte) -20);
         if (count > 0) {
            grp.outBuffer = new byte[count * 2];
         }
         
         int count2 = reader.readUByte((byte) -71);
         if (count2 > 0) {
            // The data list gets count2 + 1 pairs. The first pair has position 0 and value 64; the
            // stream later gives values for pairs 1 to count2 - 1 and positions for pairs 1 to
            // count2, so the last value stays 0.
            grp.data = new byte[count2 * 2 + 2];
            grp.data[1] = 64;
         }
      }
      
      int alphaLen = reader.readUByte((byte) -106);
      byte[] alphaCurve = alphaLen > 0 ? new byte[2 * alphaLen] : null;

      int nodeCount = reader.readUByte((byte) -1);
      byte[] nodeFlags = nodeCount > 0 ? new byte[2 * nodeCount] : null;

      int maxFrameId = 0;
      while (reader.buf[reader.pos + maxFrameId] != 0) maxFrameId++;
      byte[] frameIdBuffer = new byte[maxFrameId];
      for (int j = 0; j < maxFrameId; j++) {
         frameIdBuffer[j] = reader.readByte(-424926614);
      }
      reader.pos++;
      maxFrameId++;
      
      // The first pass accumulates the low byte and the second adds an accumulated high byte, e.g.
      // low deltas 60, 2 and high deltas 1, 0 give 316 and 318; the short cast wraps anything
      // above 32767.
      int accF = 0;
      for (int s = 0; s < 128; s++) {
         accF += reader.readUByte((byte) -32);
         this.frameOffsets[s] = (short) accF;
      }

      int accS = 0;
      for (int s = 0; s < 128; s++) {
         accS += reader.readUByte((byte) -80);
         this.frameOffsets[s] = (short)(this.frameOffsets[s] + (accS << 8));
      }

      int pend = 0;
      int rl = 0;
      int prev = 0;
      // These runs cover all 128 slots, including empty ones, and each run reads one varint shared
      // by every slot in it.
      for (int k = 0; k < 128; k++) {
         if (0 == pend) {
            if (rl < frameIdBuffer.length) {
               pend = frameIdBuffer[rl++];
            } else {
               pend = -1;
            }
            prev = reader.readSignedVarInt(615593658);
         }
         // Bit 1 of the descriptor minus one moves to bit 15, e.g. descriptor 3 gives 2, adding
         // 32768 and so flipping the top bit of the 16-bit entry.
         this.frameOffsets[k] += (short)((prev - 1 & 2) << 14);
         this.pendingSlots[k] = prev;
         pend--;
      }

      pend = 0;
      int rl2 = 0;
      prev = 0;
      // Here runs count only slots with a nonzero descriptor, so empty slots neither use up a run
      // nor get a value; each run takes the next block byte at rlePos minus one.
      for (int k = 0; k < 128; k++) {
         if (this.pendingSlots[k] != 0) {
            if (pend == 0) {
               if (rl2 < bitstreamBytes.length) {
                  pend = bitstreamBytes[rl2++];
               } else {
                  pend = -1;
               }
               prev = reader.buf[rlePos++] - 1;
            }
            this.frameIndices[k] = (byte) prev;
            pend--;
         }
      }

      pend = 0;
      int rl3 = 0;
      prev = 0;
      for (int k = 0; k < 128; k++) {
         if (this.pendingSlots[k] != 0) {
            if (pend == 0) {
               if (rl3 < rawStaticBytes.length) {
                  pend = rawStaticBytes[rl3++];
               } else {
                  pend = -1;
               }
               // Addition binds before the shift, so a block byte b becomes (b + 16) * 4, e.g. 0
               // gives 64 and -16 gives 0.
               prev = reader.buf[rawPos++] + 16 << 2;
            }
            this.offsets[k] = (byte) prev;
            pend--;
         }
      }

      pend = 0;
      ByteBuffer3 activeGroup = null;
      for (int k = 0; k < 128; k++) {
         if (this.pendingSlots[k] != 0) {
            if (0 == pend) {
               // The group is looked up before curIndex advances, so after the table runs out the
               // open-ended run uses the last entry of groupMappingIndices, which has one more
               // entry than bitmaskBytes.
               activeGroup = colorGroups[groupMappingIndices[curIndex]];
               if (curIndex < bitmaskBytes.length) {
                  pend = bitmaskBytes[curIndex++];
               } else {
                  pend = -1;
               }
            }
            this.frameGroups[k] = activeGroup;
            pend--;
         }
      }

      pend = 0;
      int rl5 = 0;
      prev = 0;
      // Uses the same runs as pendingSlots, but reads a byte only when a run begins on a positive
      // descriptor; otherwise the run repeats the previous run's value.
      for (int k = 0; k < 128; k++) {
         if (0 == pend) {
            if (rl5 < frameIdBuffer.length) {
               pend = frameIdBuffer[rl5++];
            } else {
               pend = -1;
            }
            if (this.pendingSlots[k] > 0) {
               prev = reader.readUByte((byte) -83) + 1;
            }
         }
         this.alphas[k] = (byte) prev;
         pend--;
      }

      this.frameCount = reader.readUByte((byte) -122) + 1;

      for (int i = 0; i < colorGroupCount; i++) {
         ByteBuffer3 buf = colorGroups[i];
         if (null != buf.outBuffer) {
            for (int k = 1; k < buf.outBuffer.length; k += 2) {
               buf.outBuffer[k] = reader.readByte(-1348929127);
            }
         }
         if (buf.data != null) {
            for (int k = 3; k < buf.data.length - 2; k += 2) {
               buf.data[k] = reader.readByte(1309010175);
            }
         }
      }

      if (alphaCurve != null) {
         for (int k = 1; k < alphaCurve.length; k += 2) {
            alphaCurve[k] = reader.readByte(-1812254543);
         }
      }

      if (nodeFlags != null) {
         for (int k = 1; k < nodeFlags.length; k += 2) {
            nodeFlags[k] = reader.readByte(1992385483);
         }
      }

      // Positions grow by one plus an unsigned byte per step, so they rise strictly after the
      // first pair, whose position stays 0.
      for (int i = 0; i < colorGroupCount; i++) {
         ByteBuffer3 buf2 = colorGroups[i];
         if (null != buf2.data) {
            int acc = 0;
            for (int k = 2; k < buf2.data.length; k += 2) {
               acc += 1 + reader.readUByte((byte) -14);
               buf2.data[k] = (byte) acc;
            }
         }
      }

      for (int i = 0; i < colorGroupCount; i++) {
         ByteBuffer3 buf2 = colorGroups[i];
         if (null != buf2.outBuffer) {
            int acc = 0;
            for (int k = 2; k < buf2.outBuffer.length; k += 2) {
               acc += 1 + reader.readUByte((byte) -59);
               buf2.outBuffer[k] = (byte) acc;
            }
         }
      }

      if (alphaCurve != null) {
         // Unlike the group lists, the curve's first position comes from the stream.
         int acc = reader.readUByte((byte) -96);
         alphaCurve[0] = (byte) acc;
         for (int k = 2; k < alphaCurve.length; k += 2) {
            acc += 1 + reader.readUByte((byte) -23);
            alphaCurve[k] = (byte) acc;
         }

         byte start = alphaCurve[0];
         byte startVal = alphaCurve[1];
         
         // Values are scales in units of 1/64 with rounding, e.g. alpha 100 at value 32 gives
         // (3200 + 32) >> 6 = 50.
         for (int k = 0; k < start; k++) {
            this.alphas[k] = (byte)((this.alphas[k] * startVal + 32) >> 6);
         }

         // scale linearly between successive curve points
         for (int k = 2; k < alphaCurve.length; k += 2) {
            byte targetIdx = alphaCurve[k];
            byte targetVal = alphaCurve[1 + k];
            // delta starts at startVal times the span plus half the span and grows by targetVal -
            // startVal per slot, so delta over the span moves linearly from startVal toward
            // targetVal.
            int delta = (targetIdx - start) / 2 + (targetIdx - start) * startVal;
            
            for (int b = start; b < targetIdx; b++) {
               int scale = SceneMode.divideRounded(delta, targetIdx - start, (short) -3876);
               this.alphas[b] = (byte)((this.alphas[b] * scale + 32) >> 6);
               delta += targetVal - startVal;
            }
            start = targetIdx;
            startVal = targetVal;
         }

         for (int k = start; k < 128; k++) {
            this.alphas[k] = (byte)((this.alphas[k] * startVal + 32) >> 6);
         }

         alphaCurve = null;
      }

      if (nodeFlags != null) {
         // Same curve layout as alphaCurve, but values are doubled and added to the unsigned
         // offset, then clamped to 0..128, e.g. offset 64 with value -8 gives 48.
         int acc = reader.readUByte((byte) -2);
         nodeFlags[0] = (byte) acc;
         for (int k = 2; k < nodeFlags.length; k += 2) {
            acc += 1 + reader.readUByte((byte) -46);
            nodeFlags[k] = (byte) acc;
         }

         byte start = nodeFlags[0];
         int startVal = nodeFlags[1] << 1;
         
         for (int k = 0; k < start; k++) {
            int off = startVal + (this.offsets[k] & 255);
            if (off < 0) off = 0;
            if (off > 128) off = 128;
            this.offsets[k] = (byte) off;
         }

         for (int k = 2; k < nodeFlags.length; k += 2) {
            byte targetIdx = nodeFlags[k];
            int targetVal = nodeFlags[k + 1] << 1;
            int delta = startVal * (targetIdx - start) + (targetIdx - start) / 2;
            
            for (int b = start; b < targetIdx; b++) {
               int off = SceneMode.divideRounded(delta, targetIdx - start, (short) -26282) + (this.offsets[b] & 255);
               if (off < 0) off = 0;
               if (off > 128) off = 128;
               this.offsets[b] = (byte) off;
               delta += targetVal - startVal;
            }
            start = targetIdx;
            startVal = targetVal;
         }

         for (int k = start; k < 128; k++) {
            int off = startVal + (this.offsets[k] & 255);
            if (off < 0) off = 0;
            if (off > 128) off = 128;
            this.offsets[k] = (byte) off;
         }

         nodeFlags = null;
      }

      // Offset is read only when mark is positive and limit only when bitOffset is positive, so
      // these loops must run in this order.
      for (int i = 0; i < colorGroupCount; i++) {
         colorGroups[i].mark = reader.readUByte((byte) -93);
      }

      for (int i = 0; i < colorGroupCount; i++) {
         ByteBuffer3 grp = colorGroups[i];
         if (null != grp.outBuffer) {
            grp.length = reader.readUByte((byte) -21);
         }
         if (grp.data != null) {
            grp.bitPos = reader.readUByte((byte) -128);
         }
         if (grp.mark > 0) {
            grp.offset = reader.readUByte((byte) -111);
         }
      }

      for (int i = 0; i < colorGroupCount; i++) {
         colorGroups[i].bitCount = reader.readUByte((byte) -20);
      }

      for (int i = 0; i < colorGroupCount; i++) {
         ByteBuffer3 grp = colorGroups[i];
         if (grp.bitCount > 0) {
            grp.bitOffset = reader.readUByte((byte) -44);
         }
      }

      for (int i = 0; i < colorGroupCount; i++) {
         ByteBuffer3 grp = colorGroups[i];
         if (grp.bitOffset > 0) {
            grp.limit = reader.readUByte((byte) -37);
         }
      }

   }
}
