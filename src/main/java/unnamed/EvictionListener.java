/*
 * Callback that RecordCache.putWithCost calls with the value of each entry it evicts to make room;
 * a cleared soft entry's value is null.
 */
package unnamed;

public interface EvictionListener {

    void onEvict(Object value);
}
