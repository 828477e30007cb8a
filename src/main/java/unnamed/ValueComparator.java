/*
 * Orders TimedNode entries by ascending timestamp, as an alternative to their natural expiry
 * order. It holds a TextDocument that the comparison does not use.
 */
package unnamed;

import java.util.Comparator;

class ValueComparator implements Comparator
{
	final TextDocument document;
	static int sharedValue;

	ValueComparator(TextDocument doc)
	{
		document = doc;
	}

	int compareValues(TimedNode a, TimedNode b, byte unused)
	{
		if (a.timestamp > b.timestamp) return 1;
		else if (a.timestamp < b.timestamp) return -1;
		return 0;
	}

	public boolean equals(Object obj)
	{
		return super.equals(obj);
	}

	public int compare(Object o1, Object o2)
	{
		return compareValues((TimedNode) o1, (TimedNode) o2, (byte) 0);
	}

}
