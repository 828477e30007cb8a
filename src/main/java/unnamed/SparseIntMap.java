/*
 * Int map that stores per-key overrides and falls back to a ValueSource for keys it does not hold.
 * Its backing HashMap is created on the first put, and iteration yields the stored Entry objects,
 * or nothing before then.
 */
package unnamed;

import java.util.Collections;
import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;

public class SparseIntMap implements IntKeyedMap {
	Map values;
	final ValueSource fallback;

	@Override
	public int get(int key, byte garbage) {
		if (null != values) {
			// The lookup autoboxes the key, and the stored value must be an Integer for the cast.
			Entry entry = (Entry) values.get(key);
			if (null != entry)
				return (Integer) entry.value;
		}
		return (Integer) fallback.getProperty(key, 816156929);
	}

	public SparseIntMap(ValueSource fallback) {
		this.fallback = fallback;
	}

	@Override
	public Iterator iterator() {
		return null == values ? Collections.emptyList().iterator() : values
				.values().iterator();
	}

	@Override
	public void put(int key, Object value, int garbage) {
		if (null == values) {
			values = new HashMap();
			values.put(key, new Entry(key, value));
		} else {
			Entry entry = (Entry) values.get(key);
			if (null == entry) {
				values.put(key, new Entry(key, value));
			} else {
				// An existing entry is updated in place rather than replaced.
				entry.value = value;
			}
		}
	}
}
