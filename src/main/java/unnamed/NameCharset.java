/*
 * Index i holds the character for digit i, so 0 gives '_', 1 gives 'a' and 27 gives '0'.
 */
package unnamed;

/**
 * The 37 digits of a base-37 packed name: '_' for 0, then a-z and 0-9.
 */
public class NameCharset {

    static final char[] chars = "_abcdefghijklmnopqrstuvwxyz0123456789".toCharArray();
}
