/*
 * Bodies give their bytes through toBytes, which passes on any UnsupportedEncodingException to the
 * caller.
 */
package unnamed;

import java.io.UnsupportedEncodingException;

/**
 * A request or response body that can be written out as bytes.
 */
public interface HttpContent {

    byte[] toBytes(byte unused) throws UnsupportedEncodingException;
}
