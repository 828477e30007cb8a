/*
 * Reads an optional 64-bit timestamp and a nullable string from a packet and passes both to the
 * target's setText. The static updateCameraAngles eases pitch and yaw one step toward their
 * targets on each call.
 */
package unnamed;

public class CameraSmoothing extends PacketFactory {

   String text;
   final SpriteCacheB spriteCache;
   long timestamp = -1L;


   @Override
   void writeTo(UpdateTarget target, int fadeTransition) {
      target.setText(this.timestamp, this.text, -1630635224);
   }

   @Override
   void readFrom(PacketBuffer buf, int unused) {
      // A first byte of 255 means no timestamp, leaving -1. Otherwise the cursor steps back so
      // that byte becomes the first byte of the long.
      if(buf.readUByte((byte)-78) != 255) {
         buf.pos--;
         this.timestamp = buf.readLong((byte)-32);
      }

      this.text = buf.readNullableString(-1128612655);
   }

   CameraSmoothing(SpriteCacheB cache) {
      this.spriteCache = cache;
      this.text = null;
   }

   static final void updateCameraAngles(int targetPitch, int targetYaw, byte unused) {
      // Pitch is clamped to 128-383. Each call then closes speed/1000 of the gap plus tickCounter,
      // and is capped so it never passes the target.
      if(targetPitch < 128) {
         targetPitch = 128;
      }

      if(targetPitch > 383) {
         targetPitch = 383;
      }

      if(PlayerInfo.cameraPitch < targetPitch) {
         PlayerInfo.cameraPitch += NodeMixer.cameraSpeed * (targetPitch - PlayerInfo.cameraPitch) / 1000 + PropertyNode.tickCounter;
         if(PlayerInfo.cameraPitch > targetPitch) {
            PlayerInfo.cameraPitch = targetPitch;
         }
      }

      if(PlayerInfo.cameraPitch > targetPitch) {
         PlayerInfo.cameraPitch -= PropertyNode.tickCounter + (PlayerInfo.cameraPitch - targetPitch) * NodeMixer.cameraSpeed / 1000;
         if(PlayerInfo.cameraPitch < targetPitch) {
            PlayerInfo.cameraPitch = targetPitch;
         }
      }

      // Yaw lives in 0-2047, and the gap is wrapped to -1024..1024 so the turn takes the short
      // way. For example, target 100 from 2000 gives +148, crossing from 2047 to 0 through the
      // mask.
      int delta = targetYaw - EntityOverlayRenderer.overlayCount;
      if(delta > 1024) {
         delta -= 2048;
      }

      if(delta < -1024) {
         delta += 2048;
      }

      if(delta > 0) {
         EntityOverlayRenderer.overlayCount += PropertyNode.tickCounter + delta * NodeMixer.cameraSpeed / 1000;
         EntityOverlayRenderer.overlayCount &= 2047;
      }

      if(delta < 0) {
         EntityOverlayRenderer.overlayCount -= -delta * NodeMixer.cameraSpeed / 1000 + PropertyNode.tickCounter;
         EntityOverlayRenderer.overlayCount &= 2047;
      }

      int remaining = targetYaw - EntityOverlayRenderer.overlayCount;
      if(remaining > 1024) {
         remaining -= 2048;
      }

      if(remaining < -1024) {
         remaining += 2048;
      }

      // snap to the target once the turn has overshot it
      if(remaining < 0 && delta > 0 || remaining > 0 && delta < 0) {
         EntityOverlayRenderer.overlayCount = targetYaw;
      }

   }
}
