/*
 * Checks that SparseIntMap answers from its fallback function until a key is put, that a later put
 * replaces an earlier one, and that iteration yields only stored entries.
 */
package unnamed;

import static org.junit.jupiter.api.Assertions.*;

import java.util.Iterator;
import org.junit.jupiter.api.Test;

class SparseIntMapTest {

    @Test
    void overridesWinAndOtherKeysFallBack() {
        SparseIntMap map = new SparseIntMap((id, unused) -> id * 10);
        assertEquals(30, map.get(3, (byte) 0));
        map.put(3, 7, 0);
        map.put(3, 8, 0);
        assertEquals(8, map.get(3, (byte) 0));
        assertEquals(40, map.get(4, (byte) 0));
        Iterator it = map.iterator();
        assertEquals(8, ((Entry) it.next()).value);
        assertFalse(it.hasNext());
    }
}
