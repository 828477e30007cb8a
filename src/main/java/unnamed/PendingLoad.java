/*
 * One readiness check; no waiting or callback is defined here.
 */
package unnamed;

/**
 * One load in client.pendingLoads that ItemDefinition.isLoaded waits on.
 */
public interface PendingLoad {

    boolean isReady(byte unused);
}
