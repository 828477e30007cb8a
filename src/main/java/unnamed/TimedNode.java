/*
 * A key-value entry with a timestamp and an expiry. Its natural order is by expiry, while equals
 * and hashCode use only the value. equals throws for any argument that is not a TimedNode.
 */
package unnamed;

public final class TimedNode implements Comparable
{
	long timestamp;
	Object value;
	Object key;
	long expiry;

	int compareExpiry(TimedNode a, int unused)
	{
		if (expiry < a.expiry) return -1;
		else if (expiry > a.expiry) return 1;
		return 0;
	}

	public boolean equals(Object o)
	{
		if (o instanceof TimedNode)
		{
			return value.equals(((TimedNode) o).value);
		} else throw new IllegalArgumentException();
	}

	public int hashCode()
	{
		return value.hashCode();
	}

	TimedNode(Object key, Object value)
	{
		this.key = key;
		this.value = value;
	}

	public int compareTo(Object obj)
	{
		return compareExpiry((TimedNode) obj, 16470781);
	}

}
