/*
 * Horizontal position of the free camera.
 */
package unnamed;

/**
 * X of the free camera used while client.useAltCamera is set; its y and z sit in
 * FileIndexLoader.loadCounter and ByteBuffer3.timeLimit.
 */
public class AltCamera {
    static int x;
}
