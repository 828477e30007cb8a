/*
 * Makes a fresh zeroed array of exactly the requested size, with no pooling.
 */
package unnamed;

public class ByteArrayFactory {
    static byte[] buffer;

    static byte[] allocate(int capacity, int unused) {
        return new byte[capacity];
    }
}
