/*
 * Holds a flags short and five float bounds that readFrom fills. maxX, maxY, minX and minZ start
 * at Float.MAX_VALUE, and minY starts at 0, until they are read.
 */
package unnamed;

/** Bounding values decoded from a {@link PacketBuffer}. */
public class ModelBounds {
   public static String[] labels;
   float minY;
   float maxX = Float.MAX_VALUE;
   ModelBounds parent;
   float minZ;
   float maxY = Float.MAX_VALUE;
   float minX = Float.MAX_VALUE;
   int flags;

   void readFrom(PacketBuffer argBuffer, int argTagId, int argValueType) {
      // Stream order is flags, then minY, minX, maxX, maxY, minZ.
      this.flags = argBuffer.readShort(596046446);
      this.minY = argBuffer.readFloat(280572650);
      this.minX = argBuffer.readFloat(-1939884113);
      this.maxX = argBuffer.readFloat(58325879);
      this.maxY = argBuffer.readFloat(-534775303);
      this.minZ = argBuffer.readFloat(-1214003768);
   }
   
   ModelBounds() {
	      this.minZ = Float.MAX_VALUE;
   }

   static boolean isFlagSet(int mask) {
      return 0 != (client.ms & 2);
   }
}
