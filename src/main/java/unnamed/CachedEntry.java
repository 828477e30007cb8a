/*
 * Immutable node pairing a loader with one id, both fixed at construction.
 */
package unnamed;

/**
 * Cacheable entry built for one id of an archive.
 */
public class CachedEntry extends Linkable {

    final ResourceLoader3 archive;

    final int id;

    CachedEntry(ResourceLoader3 archive, int id) {
        this.archive = archive;
        this.id = id;
    }
}
