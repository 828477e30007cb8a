/*
 * Holds a 3x4 affine transform, starting from identity. Rows a, b and c use their X, Y and Z
 * columns for rotation and W for translation. Each rotate method mixes two whole rows, so it
 * applies on top of what is already stored and also turns the translation. translate only adds to
 * the W column.
 */
package unnamed;

public class Transform3D {

    float cZ;
    float bX;
    float cX;
    float cW;
    float bY;
    float cY;
    float aZ;
    float bZ;
    float aX;
    float aY;
    float bW;
    float aW;

    static {
        new Transform3D();
    }

    /**
     * The b row is copied first because the c updates need its values from before the rotation.
     */
    void rotateX(float angle, byte dummy) {
        float cos = (float) Math.cos(angle);
        float sin = (float) Math.sin(angle);
        float bX = this.bX;
        float bY = this.bY;
        float bZ = this.bZ;
        float bW = this.bW;
        this.bX = bX * cos - this.cX * sin;
        this.cX = bX * sin + this.cX * cos;
        this.bY = bY * cos - this.cY * sin;
        this.cY = bY * sin + this.cY * cos;
        this.bZ = bZ * cos - this.cZ * sin;
        this.cZ = bZ * sin + this.cZ * cos;
        this.bW = bW * cos - this.cW * sin;
        this.cW = bW * sin + this.cW * cos;
    }

    void rotateY(float angle, byte dummy) {
        float cos = (float) Math.cos(angle);
        float sin = (float) Math.sin(angle);
        float aX = this.aX;
        float aY = this.aY;
        float aZ = this.aZ;
        float aW = this.aW;
        this.aX = aX * cos + this.cX * sin;
        this.cX = this.cX * cos - aX * sin;
        this.aY = aY * cos + this.cY * sin;
        this.cY = this.cY * cos - aY * sin;
        this.aZ = aZ * cos + this.cZ * sin;
        this.cZ = this.cZ * cos - aZ * sin;
        this.aW = aW * cos + this.cW * sin;
        this.cW = this.cW * cos - aW * sin;
    }

    /**
     * Example: from identity with angle pi/2, aX becomes 0 and bX becomes 1, so the X axis maps
     * onto Y.
     */
    void rotateZ(float angle, int dummy) {
        float cos = (float) Math.cos(angle);
        float sin = (float) Math.sin(angle);
        float aX = this.aX;
        float aY = this.aY;
        float aZ = this.aZ;
        float aW = this.aW;
        this.aX = (aX * cos) - (this.bX * sin);
        this.bX = (aX * sin) + (this.bX * cos);
        this.aY = (aY * cos) - (this.bY * sin);
        this.bY = (aY * sin) + (this.bY * cos);
        this.aZ = (aZ * cos) - (this.bZ * sin);
        this.bZ = (this.bZ * cos) + (aZ * sin);
        this.aW = (cos * aW) - (this.bW * sin);
        this.bW = (aW * sin) + (this.bW * cos);
    }

    Transform3D() {
        reset((byte) 55);
    }

    /**
     * Sets identity rotation with zero translation.
     */
    void reset(byte dummy) {
        float f = 0.0f;
        this.cW = f;
        this.bW = f;
        this.aW = f;
        this.bZ = f;
        this.aZ = f;
        this.cY = f;
        this.aY = f;
        this.cX = f;
        this.bX = f;
        this.cZ = 1.0f;
        this.bY = 1.0f;
        this.aX = 1.0f;
    }

    void translate(float x, float y, float z, byte dummy) {
        this.aW += x;
        this.bW += y;
        this.cW += z;
    }

    @Override
    public String toString() {
        return this.aX + "," + this.aY + "," + this.aZ + "," + this.aW + "\n" + this.bX + "," + this.bY + "," + this.bZ + "," + this.bW + "\n" + this.cX + "," + this.cY + "," + this.cZ + "," + this.cW;
    }
}
