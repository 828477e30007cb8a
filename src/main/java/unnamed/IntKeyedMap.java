/*
 * Int-keyed store of objects whose get returns an int.
 */
package unnamed;

public interface IntKeyedMap extends Iterable {

	public void put(int key, Object value, int garbage);

	public int get(int key, byte garbage);

}
