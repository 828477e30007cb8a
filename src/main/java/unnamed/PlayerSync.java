/*
 * Reads the bit-packed opening player snapshot and eases the camera toward a target.
 * addLocalPlayer must run inside one bit-access window: it reads the local player's 30-bit
 * position first, then an 18-bit region for each of the other 2047 slots in ascending order,
 * filling the ClientFlags tables. smoothCamera moves three shared coordinates one step per call.
 */
package unnamed;

public class PlayerSync {
   static ScaledSprite[] spriteCache;

   static final void addLocalPlayer(BitBuffer buffer, int guard) {
      buffer.beginBitAccess(145468903);
      // The local slot gets a new Player, also published as LocalPlayerHolder.localPlayer.
      int localIndex = client.localPlayerIndex;
      Player[] players = client.players;
      Player player = new Player();
      players[localIndex] = player;
      LocalPlayerHolder.localPlayer = player;
      Player local = player;
      local.index = localIndex;
      int packed = buffer.readBits(30, -1119572030);
      // Bits 28-29 hold the plane, 14-27 the x tile and 0-13 the y tile, before the camera base is
      // subtracted.
      byte plane = (byte)(packed >> 28);
      int x = packed >> 14 & 16383;
      int y = packed & 16383;
      local.pathX[0] = x - Camera.baseX;
      // Scene tile times 128 plus size times 64 puts fineX at the footprint centre: x 3222 with
      // baseX 3168 and size 1 gives 54 * 128 + 64 = 6976.
      local.fineX = (local.pathX[0] << 7) + (local.getSize((byte)-97) << 6);
      local.pathY[0] = y - Camera.originY;
      local.fineY = (local.pathY[0] << 7) + (local.getSize((byte)-79) << 6);
      local.plane = plane;
      ValueComparator.sharedValue = plane;
      if(null != ClientFlags.looks[localIndex]) {
         local.setLook(ClientFlags.looks[localIndex], (byte)-126);
      }

      // The active list restarts with the local player alone; the loop below builds the inactive
      // list.
      ClientFlags.activeCount = 0;
      ClientFlags.activeIndices[++ClientFlags.activeCount - 1] = localIndex;
      ClientFlags.flags[localIndex] = 0;
      ClientFlags.inactiveCount = 0;

      // every other slot starts idle with an 18-bit packed region
      for(int index = 1; index < 2048; ++index) {
         if(localIndex != index) {
            int regionBits = buffer.readBits(18, -1119572030);
            int regionPlane = regionBits >> 16;
            int regionX = regionBits >> 8 & 0xff;
            int regionY = regionBits & 0xff;
            // Repacks plane, region x and region y into the same 28/14/0 bit positions as the
            // local position, e.g. plane 1, x 50, y 53 gives 53 + (50 << 14) + (1 << 28).
            ClientFlags.packedPositions[index] = regionY + (regionX << 14) + (regionPlane << 28);
            ClientFlags.orientations[index] = 0;
            ClientFlags.targetIndices[index] = -1;
            ClientFlags.inactiveIndices[++ClientFlags.inactiveCount - 1] = index;
            ClientFlags.flags[index] = 0;
         }
      }

      buffer.endBitAccess(-1856241799);
   }

   static final void smoothCamera(int targetX, int targetY, int targetZ, byte guard) {
      // Each axis moves by PropertyNode.tickCounter plus ScriptState.tickCount thousandths of the
      // remaining gap, then clamps so it never overshoots: x 0 toward 1000 with 10 and 200 moves
      // to 10 + 200 = 210.
      if(CameraPos.x < targetX) {
         CameraPos.x += PropertyNode.tickCounter + (targetX - CameraPos.x) * ScriptState.tickCount / 1000;
         if(CameraPos.x > targetX) {
            CameraPos.x = targetX;
         }
      }

      // Runs after the upward step too, but a value clamped to or still below the target fails
      // this test, so only one direction applies per call.
      if(CameraPos.x > targetX) {
         CameraPos.x -= PropertyNode.tickCounter + (CameraPos.x - targetX) * ScriptState.tickCount / 1000;
         if(CameraPos.x < targetX) {
            CameraPos.x = targetX;
         }
      }

      if(StreamWrapper.counter < targetY) {
         StreamWrapper.counter += PropertyNode.tickCounter + (targetY - StreamWrapper.counter) * ScriptState.tickCount / 1000;
         if(StreamWrapper.counter > targetY) {
            StreamWrapper.counter = targetY;
         }
      }

      if(StreamWrapper.counter > targetY) {
         StreamWrapper.counter -= PropertyNode.tickCounter + (StreamWrapper.counter - targetY) * ScriptState.tickCount / 1000;
         if(StreamWrapper.counter < targetY) {
            StreamWrapper.counter = targetY;
         }
      }

      if(OutBuffer.z < targetZ) {
         OutBuffer.z += PropertyNode.tickCounter + (targetZ - OutBuffer.z) * ScriptState.tickCount / 1000;
         if(OutBuffer.z > targetZ) {
            OutBuffer.z = targetZ;
         }
      }

      if(OutBuffer.z > targetZ) {
         OutBuffer.z -= PropertyNode.tickCounter + (OutBuffer.z - targetZ) * ScriptState.tickCount / 1000;
         if(OutBuffer.z < targetZ) {
            OutBuffer.z = targetZ;
         }
      }

   }
}
