/*
 * create ignores this instance and returns a new pool on every call.
 */
package unnamed;

/**
 * A pool handed out by the client's pool factory; create gives a fresh one.
 */
public class ResourcePool {

    ResourcePool create(byte unused) {
        return new ResourcePool();
    }
}
