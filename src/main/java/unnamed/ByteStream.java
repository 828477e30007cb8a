/*
 * Abstract sink; subclasses decide how the written bytes are kept and encoded.
 */
package unnamed;

/**
 * A byte sink that can hand back what was written to it.
 */
public abstract class ByteStream {

    abstract void write(byte[] bytes, int unused);

    abstract byte[] encodeBytes(byte unused);
}
