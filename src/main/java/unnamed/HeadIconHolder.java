/*
 * Keeps one static array of head icon sprite bundles for shared use.
 */
package unnamed;

public class HeadIconHolder {
    static Bundle[] headIconsPk;
}
