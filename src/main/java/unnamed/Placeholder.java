/*
 * Orders NamedEntry objects by their flags field in ascending order, returning -1, 0 or 1; compare
 * casts both arguments and delegates to compareByHeight.
 */
package unnamed;

import java.util.Comparator;

final class Placeholder implements Comparator {

	int compareByHeight(NamedEntry a, NamedEntry b, int unused) {
		return a.flags < b.flags ? -1 : (a.flags == b.flags ? 0 : 1);
	}

	@Override
	public int compare(Object first, Object second) {
		return this.compareByHeight((NamedEntry) first, (NamedEntry) second, -787088153);
	}

	@Override
	public boolean equals(Object other) {
		return super.equals(other);
	}

	static IndexedArchive sortCache;
}
