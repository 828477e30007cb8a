/*
 * Cache entry that holds its value through a SoftReference, so getValue returns null once the
 * collector has cleared it; isSoft reports true.
 */
package unnamed;

import java.lang.ref.SoftReference;

public class SoftEntry extends CacheEntry {
   SoftReference softRef;

   @Override
   Object getValue() {
      return this.softRef.get();
   }

   @Override
   boolean isSoft() {
      return true;
   }

   SoftEntry(Object value, int size) {
      super(size);
      this.softRef = new SoftReference(value);
   }
}
