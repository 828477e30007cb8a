/*
 * Keeps a single Bundle in a static field for shared use.
 */
package unnamed;

public class ImageCache {
    static Bundle image;
}
