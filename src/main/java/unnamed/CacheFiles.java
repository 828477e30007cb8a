/*
 * One static archive reference with no behaviour.
 */
package unnamed;

/**
 * The archive handed to GeneralUtil.initContext as its cache archive.
 */
public class CacheFiles {

    static IndexedArchive archive;
}
