/*
 * Holds one static ByteBuffer2 reference, colorText, visible across the package.
 */
package unnamed;

public class SharedRefs {
    static ByteBuffer2 colorText;
}
