/*
 * Finds the roof plane under the free camera's x and z.
 */
package unnamed;

/**
 * The render plane seen from the free camera.
 */
public class AltCameraPlane {

    static int getPlane(byte unused) {
        return Camera.roofPlane(AltCamera.x, ByteBuffer3.timeLimit);
    }
}
