/*
 * A three-component float vector whose length is the Euclidean norm. The constructor takes y, z, x
 * in that order, and toString prints them in the same order, so the text matches the constructor
 * arguments.
 */
package unnamed;

public class Vec3 {

    float x;

    float y;

    float z;

    static {
        new Vec3(0.0F, 0.0F, 0.0F);
        new Vec3(1.0F, 1.0F, 1.0F);
        new Vec3(1.0F, 0.0F, 0.0F);
        new Vec3(0.0F, 1.0F, 0.0F);
        new Vec3(0.0F, 0.0F, 1.0F);
    }

    final float length(byte dummy) {
        return (float) Math.sqrt(this.y * this.y + this.z * this.z + this.x * this.x);
    }

    @Override
    public String toString() {
        return this.y + ", " + this.z + ", " + this.x;
    }

    Vec3(float y, float z, float x) {
        this.y = y;
        this.z = z;
        this.x = x;
    }
}
