/*
 * An immutable pair of ints that, as a ValueSelector, reports only its second value. It also
 * carries a static reset of shared client state.
 */
package unnamed;

public class IntPair implements ValueSelector {

   final int first;
   static final IntPair ZERO = new IntPair(0, 0);
   final int second;


   IntPair(int first, int second) {
      this.first = first;
      this.second = second;
   }

   @Override
   public int getValue(byte unused) {
      return this.second;
   }

   public static void resetState(int unused) {
      ShapeFlag.sharedCache.rewind((byte)20);
      ClientGlobals.frameTick = 1;
      CachedState.pending = null;
   }
}
