/*
 * A single static int with no behaviour of its own.
 */
package unnamed;

/**
 * X of the scene camera for the current frame; its y and z sit in StreamWrapper.counter and OutBuffer.z.
 */
public class CameraPos {
    static int x;
}
