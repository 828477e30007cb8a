/*
 * One static method empties two shared caches; it holds no state.
 */
package unnamed;

/**
 * Drops the cached parameter definitions.
 */
public class MemoryPools {

    static void releaseAll(int unused) {
        ParamDefinition.paramCache.clear();
        ComponentInfo.cache.clear();
    }
}
