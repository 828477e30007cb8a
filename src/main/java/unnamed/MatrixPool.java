/*
 * One static method pulls a reused matrix from the pool or makes a new one.
 */
package unnamed;

/**
 * Hands out identity matrices from Matrix4's pool; Matrix4.recycle puts them back.
 */
public class MatrixPool {

    static Matrix4 acquire(byte unused) {
        // poolCount is read and decremented under the pool's lock.
        synchronized (Matrix4.pool) {
            if (Matrix4.poolCount == 0) {
                return new Matrix4();
            }
            Matrix4 matrix = Matrix4.pool[--Matrix4.poolCount];
            matrix.setIdentity((byte) 0);
            return matrix;
        }
    }
}
