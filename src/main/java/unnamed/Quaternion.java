/*
 * Rotation quaternion with float components that starts as the identity. multiply replaces this
 * with the argument times this, and setAxisAngle builds a rotation from an axis and an angle.
 * release returns an instance to a shared pool, guarded by synchronization and capped below
 * poolSize.
 */
package unnamed;

public final class Quaternion {

      static Quaternion[] pool = new Quaternion[0];

      static int poolSize = 100;

      static {
            // The pool array is reallocated here at poolSize 100; poolCount is declared later
            // without an initializer, so it stays 0.
            pool = new Quaternion[poolSize];
            Quaternion.poolCount = 0;
            new Quaternion();
      }

      static int poolCount;

      float y;

      float x;

      float z;

      float w;

      @Override
      public int hashCode() {
            int result = 31;
            // Components are combined as floats, and only the final sum is truncated to int.
            float hash = this.x + 1.0F * 31.0F;
            float hash2 = (this.y + 31.0F * hash) * 31.0F + this.z;
            return (int) (this.w + hash2 * 31.0F);
      }

      void set(float x, float y, float z, float w, int ignored) {
            this.x = x;
            this.y = y;
            this.z = z;
            this.w = w;
      }

      public void setAxisAngle(float x, float y, float z, float angle, int ignored) {
            // The axis is scaled by sin(angle/2) and w is cos(angle/2), so a unit axis gives a
            // unit quaternion; e.g. axis (0,0,1) with angle π gives about (0,0,1,0).
            float sin = (float) Math.sin(angle * 0.5F);
            float cos = (float) Math.cos(angle * 0.5F);
            this.x = x * sin;
            this.y = y * sin;
            this.z = z * sin;
            this.w = cos;
      }

      @Override
      public String toString() {
            return this.x + "," + this.y + "," + this.z + "," + this.w;
      }

      @Override
      public boolean equals(Object obj) {
            if (obj instanceof Quaternion) {
                  Quaternion quaternion = (Quaternion) obj;
                  return this.x == quaternion.x && this.y == quaternion.y && quaternion.z == this.z && this.w == quaternion.w;
            }
            return false;
      }

      public final void multiply(Quaternion quaternion, int ignored) {
            // All four results are computed from the old components before set stores them;
            // writing the fields in place would mix new and old values.
            float newX = this.w * quaternion.x + this.x * quaternion.w + this.z * quaternion.y - this.y * quaternion.z;
            float newY = this.w * quaternion.y + (quaternion.w * this.y - quaternion.x * this.z) + quaternion.z * this.x;
            float newZ = this.y * quaternion.x + quaternion.w * this.z - this.x * quaternion.y + this.w * quaternion.z;
            float newW = quaternion.w * this.w - this.x * quaternion.x - this.y * quaternion.y - this.z * quaternion.z;
            this.set(newX, newY, newZ, newW, -1050402339);
      }

      final void setIdentity(byte ignored) {
            this.w = 1.0F;
            // The identity is (0,0,0,1).
            this.x = (this.y = this.z = 0.0F);
      }

      Quaternion() {
            this.setIdentity((byte) -48);
      }

      public void release(int ignored) {
            synchronized (pool) {
                  // Only poolCount values below 99 are accepted, so at most slots 0 to 98 are ever
                  // filled; when the pool is full, the instance is dropped.
                  if (poolCount < poolSize - 1) {
                        pool[++poolCount - 1] = this;
                  }
            }
      }

}
