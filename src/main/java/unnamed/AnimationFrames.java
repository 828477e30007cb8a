/*
 * Decodes one animation from an archive and turns it into per-bone transforms. The constructor
 * splits id into two 16-bit halves to fetch the file and reads a header. It loads the related
 * parameter data into model, then calls readFrames, which files each keyframe track under a bone
 * and a channel slot in frames or altFrames depending on its type. animate later samples one
 * bone's rotation, scale and translation channels at a frame into a pooled matrix and hands it to
 * the skeleton. The static helpers share no state with the instance.
 */
package unnamed;

public class AnimationFrames extends Linkable {

   public ParamGroup model;
   /**
    * Outer index is the bone, inner index the channel slot: the apply methods read slots 0-2 as
    * X/Y/Z rotation, 3-5 as translation and 6-8 as scale. A null row means that bone keeps the
    * skeleton's values for frameIndex.
    */
   KeyframeTrack[][] frames = (KeyframeTrack[][])null;
   boolean hasExtra;
   int archiveId;
   int frameIndex = 0;
   public KeyframeTrack[][] altFrames = (KeyframeTrack[][])null;


   public void animate(int frame, Skeleton skeleton, int bone, int splines, int options) {
      // Rotation and scale are multiplied into the matrix first, then translation is assigned
      // straight into elements 12-14. Because it runs last, neither multiplication alters the
      // sampled position.
      Matrix4 transform = MatrixPool.acquire((byte)1);
      this.applyRotation(transform, bone, skeleton, frame, 826275338);
      this.applyScale(transform, bone, skeleton, frame, 292297142);
      this.applyTranslation(transform, bone, skeleton, frame, 704346834);
      skeleton.setRootTransform(transform, -969750342);
      transform.recycle(-1020610059);
   }

   void readFrames(PacketBuffer buf, int rotationCount, short unused) {
      // two header values that are read but not kept
      buf.readUShort((byte)81);
      buf.readUShort((byte)13);
      this.frameIndex = buf.readUByte((byte)-49);
      int trackCount = buf.readUShort((byte)-20);
      // Rows for frames come from the size of the model's trailer and rows for altFrames from the
      // model's count. Each bone index read below must be under the matching size, or the store
      // throws ArrayIndexOutOfBoundsException.
      this.frames = new KeyframeTrack[this.model.getTrailer(-15204379).size(-294189999)][];
      this.altFrames = new KeyframeTrack[this.model.getCount(-2112065673)][];

      for(int i = 0; i < trackCount; ++i) {
         Tile tile = BlurRenderer.resolveType(buf.readUByte((byte)-116), -1969198767);
         int bone = buf.readSmartOffsetByte((byte)71);
         DirectionType direction = AudioSettings.directionFor(buf.readUByte((byte)-33), -1802972375);
         KeyframeTrack track = new KeyframeTrack();
         track.decodeFrames(buf, rotationCount, -978416029);
         // The tile's weight sets how many slots a bone row gets, but only for the first track
         // seen for that bone. Later tracks reuse that row, and a second track for the same bone
         // and slot in the same table replaces the first.
         int tileType = tile.getWeight(1367110649);
         KeyframeTrack[][] target;
         if(Tile.TYPE_ONE == tile) {
            target = this.frames;
         } else {
            target = this.altFrames;
         }

         if(target[bone] == null) {
            target[bone] = new KeyframeTrack[tileType];
         }

         target[bone][direction.getGroup(1674730219)] = track;
         if(Tile.TYPE_FOUR == tile) {
            this.hasExtra = true;
         }
      }

   }

   public AnimationFrames(IndexedArchive frameArchive, IndexedArchive defArchive, int id, boolean isPlayer) {
      this.archiveId = id;
      // The high 16 bits of id form the first argument and the low 16 bits the second; for
      // example, id 0x00030007 asks for (3, 7).
      byte[] rawData = frameArchive.getFileBytes(this.archiveId >> 16 & '\uffff', this.archiveId & '\uffff', (byte)1);
      PacketBuffer buf = new PacketBuffer(rawData);
      int rotationCount = buf.readUByte((byte)-12);
      int modelSlot = buf.readUShort((byte)-1);
      byte[] paramData;
      if(isPlayer) {
         paramData = defArchive.getFileData(0, modelSlot, -303351615);
      } else {
         paramData = defArchive.getFileData(modelSlot, 0, -687774197);
      }

      this.model = new ParamGroup(modelSlot, paramData);
      this.readFrames(buf, rotationCount, (short)-5453);
   }

   public boolean getHasExtra(byte b) {
      return this.hasExtra;
   }

   void applyRotation(Matrix4 transform, int bone, Skeleton skeleton, int frame, int unused) {
      // Defaults come from the skeleton for frameIndex, and a present track overrides only its own
      // axis. A bone with only a Y track keeps its default X and Z angles.
      float[] angles = skeleton.getRestAngles(this.frameIndex, (byte)0);
      float angleX = angles[0];
      float angleY = angles[1];
      float angleZ = angles[2];
      if(null != this.frames[bone]) {
         KeyframeTrack trackX = this.frames[bone][0];
         KeyframeTrack trackY = this.frames[bone][1];
         KeyframeTrack trackZ = this.frames[bone][2];
         if(null != trackX) {
            angleX = trackX.sampleAt(frame, (byte)-51);
         }

         if(trackY != null) {
            angleY = trackY.sampleAt(frame, (byte)-71);
         }

         if(trackZ != null) {
            angleZ = trackZ.sampleAt(frame, (byte)-23);
         }
      }

      // Each axis becomes its own axis-angle quaternion, and they are multiplied into a fourth in
      // the order Z, X, Y. Quaternion products do not commute, so changing this order changes the
      // rotation.
      Quaternion rotX = SpotDefinition.acquireFromPool(-1315664177);
      rotX.setAxisAngle(1.0F, 0.0F, 0.0F, angleX, -733251402);
      Quaternion rotY = SpotDefinition.acquireFromPool(-13521979);
      rotY.setAxisAngle(0.0F, 1.0F, 0.0F, angleY, -733251402);
      Quaternion rotZ = SpotDefinition.acquireFromPool(-794029499);
      rotZ.setAxisAngle(0.0F, 0.0F, 1.0F, angleZ, -733251402);
      Quaternion quaternion = SpotDefinition.acquireFromPool(699502151);
      quaternion.multiply(rotZ, 665164038);
      quaternion.multiply(rotX, 1420950618);
      quaternion.multiply(rotY, 1241791532);
      Matrix4 matrix = MatrixPool.acquire((byte)1);
      matrix.setRotation(quaternion, (byte)8);
      transform.multiply(matrix, 1208100370);
      rotX.release(1171063218);
      rotY.release(1595876012);
      rotZ.release(1259736452);
      quaternion.release(393476511);
      matrix.recycle(797853340);
   }

   void applyTranslation(Matrix4 transform, int bone, Skeleton skeleton, int frame, int unused) {
      float[] positions = skeleton.getPositions(this.frameIndex, -2100029248);
      float posX = positions[0];
      float posY = positions[1];
      float posZ = positions[2];
      if(null != this.frames[bone]) {
         KeyframeTrack trackX = this.frames[bone][3];
         KeyframeTrack trackY = this.frames[bone][4];
         KeyframeTrack trackZ = this.frames[bone][5];
         if(trackX != null) {
            posX = trackX.sampleAt(frame, (byte)-95);
         }

         if(trackY != null) {
            posY = trackY.sampleAt(frame, (byte)-30);
         }

         if(null != trackZ) {
            posZ = trackZ.sampleAt(frame, (byte)-74);
         }
      }

      transform.elements[12] = posX;
      transform.elements[13] = posY;
      transform.elements[14] = posZ;
   }

   void applyScale(Matrix4 transform, int bone, Skeleton skeleton, int frame, int unused) {
      // Uses the same default-then-override scheme with slots 6-8; a non-null bone row shorter
      // than nine entries makes these reads throw.
      float[] scales = skeleton.getScales(this.frameIndex, (short)1900);
      float scaleX = scales[0];
      float scaleY = scales[1];
      float scaleZ = scales[2];
      if(null != this.frames[bone]) {
         KeyframeTrack trackX = this.frames[bone][6];
         KeyframeTrack trackY = this.frames[bone][7];
         KeyframeTrack trackZ = this.frames[bone][8];
         if(null != trackX) {
            scaleX = trackX.sampleAt(frame, (byte)-121);
         }

         if(null != trackY) {
            scaleY = trackY.sampleAt(frame, (byte)-96);
         }

         if(trackZ != null) {
            scaleZ = trackZ.sampleAt(frame, (byte)-9);
         }
      }

      Matrix4 matrix = MatrixPool.acquire((byte)1);
      matrix.setDiagonal(scaleX, scaleY, scaleZ, -504827889);
      transform.multiply(matrix, 867045261);
      matrix.recycle(1199902601);
   }

   /**
    * param is ignored. The cache entry for index is cast to MessageBuilder, and that cast fails at
    * runtime for any other type. A chat type with no message yet gives null, as a missing index
    * does.
    */
   static Message getCachedFrame(int index, int subIndex, byte param) {
      MessageBuilder builder = (MessageBuilder)FontCache.cache.get(index);
      return builder == null ? null : builder.getMessage(subIndex, -370186174);
   }

   public int getFrameIndex(int i) {
      return this.frameIndex;
   }

   /**
    * Walks queued sound effects kept in five parallel client arrays (ids, loaded effects, loop
    * counts, delays, packed locations), then handles pending music. Each call lowers every delay
    * by one; an entry plays once its delay is below 0 and is removed once it is below -10.
    */
   static final void updateSpotAnims(int unused) {
      for(int idx = 0; idx < client.soundEffectCount; ++idx) {
         --client.soundEffectDelays[idx];
         // Removal shifts every later entry down one slot in all five arrays. idx steps back so
         // the entry that moved into this slot is examined too.
         if(client.soundEffectDelays[idx] < -10) {
            --client.soundEffectCount;

            for(int j = idx; j < client.soundEffectCount; ++j) {
               client.soundEffectIds[j] = client.soundEffectIds[j + 1];
               client.soundEffects[j] = client.soundEffects[j + 1];
               client.soundEffectLoops[j] = client.soundEffectLoops[j + 1];
               client.soundEffectDelays[j] = client.soundEffectDelays[j + 1];
               client.soundEffectLocations[j] = client.soundEffectLocations[j + 1];
            }

            --idx;
         } else {
            SoundEffect audio = client.soundEffects[idx];
            // Effects load lazily. If the load gives null, the entry is skipped this call and
            // tried again on the next while its delay keeps counting down; once loaded, the
            // effect's own delay is added to the countdown.
            if(audio == null) {
               audio = SoundEffect.load(SoundFxIndex.soundEffects, client.soundEffectIds[idx], 0);
               if(null == audio) {
                  continue;
               }

               client.soundEffectDelays[idx] += audio.getDelay();
               client.soundEffects[idx] = audio;
            }

            if(client.soundEffectDelays[idx] < 0) {
               int volume;
               if(client.soundEffectLocations[idx] != 0) {
                  // attenuate by distance from the local player
                  int range = (client.soundEffectLocations[idx] & 255) * 128;
                  // The location packs X in bits 16-23, Y in bits 8-15 and a range in bits 0-7,
                  // each in 128-unit cells, with +64 aiming at a cell's centre. The distance is
                  // |dx| + |dy| less one cell, floored at 0, and anything beyond range is marked
                  // done without playing.
                  int dx = 64 + ((client.soundEffectLocations[idx] >> 16 & 255) << 7) - LocalPlayerHolder.localPlayer.fineX;
                  if(dx < 0) {
                     dx = -dx;
                  }

                  int dy = 64 + ((client.soundEffectLocations[idx] >> 8 & 255) << 7) - LocalPlayerHolder.localPlayer.fineY;
                  if(dy < 0) {
                     dy = -dy;
                  }

                  int distance = dx + dy - 128;
                  if(distance > range) {
                     client.soundEffectDelays[idx] = -100;
                     continue;
                  }

                  if(distance < 0) {
                     distance = 0;
                  }

                  // Falloff is linear. Example: a range byte of 4 gives 512; a sound 256 units
                  // away on X and level on Y gives distance 128. The volume is then (512 - 128) *
                  // areaVolume / 512, three quarters of the area volume.
                  volume = (range - distance) * ParamDefinition.sharedCache.getAreaSoundVolume(1912659352) / range;
               } else {
                  volume = ParamDefinition.sharedCache.getSoundVolume(1444608091);
               }

               if(volume > 0) {
                  SampleStream stream = SampleStream.create(audio.toRawSound().resample(SceneUpdater.sceneState), 100, volume);
                  stream.setLoopCount(client.soundEffectLoops[idx] - 1);
                  MusicListener.mixer.add(stream);
               }

               client.soundEffectDelays[idx] = -100;
            }
         }
      }

      // Pending music waits until the player is not busy and is skipped when music volume is 0 or
      // the track is -1. The pending flag is cleared in either case.
      if(client.musicPending && !MusicPlayer.isBusy(1850938391)) {
         if(ParamDefinition.sharedCache.getMusicVolume((short)-5026) != 0 && -1 != client.currentMusicTrack) {
            ClientActions.playSong(MusicTrackIndex.musicTracks, client.currentMusicTrack, 0, ParamDefinition.sharedCache.getMusicVolume((short)6734), false, (byte)1);
         }

         client.musicPending = false;
      }

   }

   static Object getParamValue(int id, int unused) {
      VarType typeDef = (VarType)ArrayUtil.findById(VarType.values((short)155), id, -516108923);
      return GeneralUtil.popValueOfType2(typeDef, (byte)6);
   }
}
