/*
 * Clears the four ComponentDef caches together, so no model, sprite or font outlives its dropped
 * definition.
 */
package unnamed;

/**
 * Drops the cached item definitions and the models and sprites built from them.
 */
public class CacheTables {

    static void clearAll(byte unused) {
        ComponentDef.cache.clear();
        ComponentDef.modelCache.clear();
        ComponentDef.spriteCache.clear();
        ComponentDef.fontCache.clear();
    }
}
