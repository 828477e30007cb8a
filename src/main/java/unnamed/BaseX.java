/*
 * Shared archive request handler.
 */
package unnamed;

/**
 * The archive request handler set through FontCache.setRequestHandler.
 */
public class BaseX {
    static ResourceLoader3 requestHandler;
}
