/*
 * Reads one unsigned short as targetId (-1 until read) and passes it to the target's setId. It
 * also checks a mode number against the current mode's id.
 */
package unnamed;

public class IntNode extends PacketFactory {

   final SpriteCacheB spriteCache;
   static ScaledSprite cache = null;
   int targetId = -1;


   @Override
   void readFrom(PacketBuffer buf, int unused) {
      this.targetId = buf.readUShort((byte)2);
   }

   @Override
   void writeTo(UpdateTarget target, int fadeTransition) {
      target.setId(this.targetId, 176234540);
   }

   IntNode(SpriteCacheB cache) {
      this.spriteCache = cache;
   }

   public static boolean matchesCurrentMode(int mode, byte unused) {
      return mode == ModeHolder.current.id;
   }
}
