/*
 * A fixed set of nine constants, ZERO through EIGHT, each built with equal index and id. As a
 * ValueSelector, getValue returns the id, so every constant's value equals its index and its
 * name's number.
 */
package unnamed;

public class SpecialEnumType implements ValueSelector {

   static final SpecialEnumType SEVEN = new SpecialEnumType(7, 7);
   static final SpecialEnumType EIGHT = new SpecialEnumType(8, 8);
   final int id;
   static final SpecialEnumType THREE = new SpecialEnumType(3, 3);
   static final SpecialEnumType FOUR = new SpecialEnumType(4, 4);
   final int index;
   static final SpecialEnumType TWO = new SpecialEnumType(2, 2);
   static final SpecialEnumType ONE = new SpecialEnumType(1, 1);
   static final SpecialEnumType SIX = new SpecialEnumType(6, 6);
   static final SpecialEnumType FIVE = new SpecialEnumType(5, 5);
   static final SpecialEnumType ZERO = new SpecialEnumType(0, 0);


   @Override
   public int getValue(byte unused) {
      return this.id;
   }

   SpecialEnumType(int index, int id) {
      this.index = index;
      this.id = id;
   }
}
