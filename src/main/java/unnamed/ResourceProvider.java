/*
 * Supplies a Resource on demand through its single fetch method.
 */
package unnamed;

public interface ResourceProvider {

    Resource fetch(byte dummy);
}
