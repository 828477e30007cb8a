/*
 * Sortable item ordered by sortKey, plus two static helpers: one stores an archive in
 * ParamDefinition2.lookupTable, and one turns a vector into an angle.
 */
package unnamed;

public class SortEntry extends SortableItem {

      static ResourceLoader3 decodeBuffer;

      int sortKey;

      int compareKey(SortEntry other, int ignored) {
            // The result is negative, zero or positive as this key is below, equal to or above the
            // other; e.g. 3 against 7 gives -4.
            return this.sortKey - other.sortKey;
      }

      @Override
      public int compareTo(Object o) {
            return this.compareKey((SortEntry) o, 1170247558);
      }

      public static void setStream(IndexedArchive stream, byte ignored) {
            ParamDefinition2.lookupTable = stream;
      }

      SortEntry() {}

      public static int angleOf(int dx, int dy, int ignored) {
            // dx is atan2's first argument, so angle 0 points along +dy. Traced: dx 1 and dy 0
            // give 4096, and dx -1 and dy 0 give -4096, which is masked to 12288.
            return (int) Math.round(Math.atan2(dx, dy) * 2607.5945876176133) & 0x3fff;
      }

      @Override
      public int compareKeys(SortableItem a, int b) {
            return this.compareKey((SortEntry) a, -1385724512);
      }

}
