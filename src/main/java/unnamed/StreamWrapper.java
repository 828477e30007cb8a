/*
 * Wraps an IntKeyedMap, built through SparseIntMap from a PropertyNode, and answers integer
 * lookups by key.
 */
package unnamed;

public class StreamWrapper
{

    public static int[] scratch;
    static int counter = 0;
    public final IntKeyedMap delegate;

    public int readValue(int key, byte dummy)
    {
        return this.delegate.get(key, (byte) 110);
    }

    StreamWrapper(SparseIntMap delegate)
    {
        this.delegate = delegate;
    }

    public StreamWrapper(PropertyNode propertyNode)
    {
        this(new SparseIntMap(propertyNode));
    }
}
