/*
 * Holds a 4x4 float matrix in a 16-entry array where elements[row * 4 + col] is the entry at that
 * row and column, with translation in elements 12 to 14. The affine setters keep the last column
 * at 0, 0, 0, 1. A matrix is filled by construction, copying, decoding from a PacketBuffer through
 * readFrom and setFromAffine, or quaternion conversion. It is then changed in place by multiply,
 * invert and add, and read back as Euler angles or row lengths. Mutators write into this.elements,
 * so callers that need the old value copy it first. A static pool receives matrices handed back
 * through recycle.
 */
package unnamed;

import java.util.Arrays;
import java.util.Date;

public final class Matrix4 {

    /**
     * Row-major storage: entry (r, c) sits at index r * 4 + c, the order toString prints and
     * multiply indexes. A length of 16 is assumed by every loop and copy except add, which uses
     * the array's own length.
     */
    public float[] elements;
    /**
     * Built by the no-argument constructor, so it starts as the identity.
     */
    public static final Matrix4 IDENTITY = new Matrix4();
    /**
     * Number of filled slots at the front of pool; recycle stores at this index and then
     * increments it while holding pool's lock.
     */
    static int poolCount;
    static Matrix4[] pool;
    static Bundle[] bundles;

    public Matrix4() {
        this.elements = new float[16];
        setIdentity((byte) -51);
    }

    /**
     * Copies all 16 entries, so later changes to value do not reach this matrix.
     */
    public Matrix4(final Matrix4 value) {
        this.elements = new float[16];
        copyFrom(value, 1233729167);
    }

    /**
     * Decodes from the buffer's current read position; readFrom describes the two layouts the flag
     * selects between.
     */
    public Matrix4(final PacketBuffer buffer, final boolean parseRotationTranslation) {
        this.elements = new float[16];
        readFrom(buffer, parseRotationTranslation, 271698512);
    }

    /**
     * Two wire layouts. When parseRotationTranslation is set, six shorts (three angles, then x, y,
     * z translation) build an affine transform; otherwise sixteen floats go straight into elements
     * in index order. Nothing in the stream marks which layout was written, so the caller must
     * pass the matching flag.
     */
    void readFrom(final PacketBuffer buffer, final boolean parseRotationTranslation, final int dummy) {
        if (parseRotationTranslation) {
            final Transform3D transform = new Transform3D();
            // Only the low 14 bits of each angle count, mapped onto [0, 2π): a raw 4096 gives 4096
            // / 16384 * 2π = π/2, and 16384 becomes 0 because the mask drops bit 14.
            transform.rotateX((float) ((buffer.readShort(596046446) & 0x3FFF) / 16384.0f * 6.283185307179586), (byte) 117);
            transform.rotateY((float) ((buffer.readShort(596046446) & 0x3FFF) / 16384.0f * 6.283185307179586), (byte) -45);
            transform.rotateZ((float) (6.283185307179586 * ((buffer.readShort(596046446) & 0x3FFF) / 16384.0f)), -1457477658);
            // Java evaluates arguments left to right, so the three shorts are consumed in x, y, z
            // order; the three rotate calls above are made on the transform before this
            // translation.
            transform.translate(buffer.readShort(596046446), buffer.readShort(596046446), buffer.readShort(596046446), (byte) 11);
            // Copies the transform's axes and offset into elements and forces the last column to
            // 0, 0, 0, 1.
            setFromAffine(transform, 1326296862);
        } else {
            for (int i = 0; i < 16; ++i) {
                this.elements[i] = buffer.readFloat(-1632207940);
            }
        }
    }

    /**
     * Returns {x, y, z} angles in radians. y comes from elements[2]; x and z come from atan2 of
     * pairs of entries, each divided by cos(y).
     */
    float[] getEulerAnglesXYZ(final byte dummy) {
        final float[] result = new float[3];
        // Near |elements[2]| = 1, cos(y) approaches zero and the divisions below would blow up, so
        // values at or beyond ±0.999 take the branch that fixes x at zero. A NaN entry fails both
        // tests and goes there too.
        if (this.elements[2] < 0.999 && this.elements[2] > -0.999) {
            result[1] = (float) (-Math.asin(this.elements[2]));
            final double cosY = Math.cos(result[1]);
            // For the identity, elements[2] = 0, so y = 0, cos(y) = 1, x = atan2(0, 1) = 0 and z =
            // atan2(0, 1) = 0.
            result[0] = (float) Math.atan2(this.elements[6] / cosY, this.elements[10] / cosY);
            result[2] = (float) Math.atan2(this.elements[1] / cosY, this.elements[0] / cosY);
        } else {
            result[0] = 0.0f;
            // atan2 with a zero second argument yields π/2 for positive elements[2] and -π/2 for
            // negative, so y snaps to a right angle and the remaining rotation is all read into z.
            result[1] = (float) Math.atan2(this.elements[2], 0.0);
            result[2] = (float) Math.atan2(-this.elements[9], this.elements[5]);
        }
        return result;
    }

    /**
     * Returns three angles in radians: result[0] from elements[6], result[1] from elements[2] and
     * elements[10], and result[2] from elements[4] and elements[5].
     */
    public float[] getEulerAnglesZYX(final int dummy) {
        final float[] result = new float[3];
        // If float error pushes |elements[6]| above 1, asin returns NaN; the test below then
        // fails, and the fallback branch runs with result[0] left as NaN.
        result[0] = (float) (-Math.asin(this.elements[6]));
        // A cosine within 0.005 of zero means result[0] is near ±π/2. There both atan2 pairs below
        // tend to 0/0, so result[2] is fixed at 0 and result[1] is taken from elements[0] and
        // elements[1] instead.
        if (Math.abs(Math.cos(result[0])) > 0.005) {
            final double m02 = this.elements[2];
            final double m22 = this.elements[10];
            final double m10 = this.elements[4];
            final double m11 = this.elements[5];
            result[1] = (float) Math.atan2(m02, m22);
            result[2] = (float) Math.atan2(m10, m11);
        } else {
            final double m01 = this.elements[1];
            final double m00 = this.elements[0];
            if (this.elements[6] < 0.0f) {
                result[1] = (float) Math.atan2(m01, m00);
            } else {
                result[1] = (float) (-Math.atan2(m01, m00));
            }
            result[2] = 0.0f;
        }
        return result;
    }

    /**
     * Overwrites all 16 entries, translation included.
     */
    void setIdentity(final byte dummy) {
        this.elements[0] = 1.0f;
        this.elements[1] = 0.0f;
        this.elements[2] = 0.0f;
        this.elements[3] = 0.0f;
        this.elements[4] = 0.0f;
        this.elements[5] = 1.0f;
        this.elements[6] = 0.0f;
        this.elements[7] = 0.0f;
        this.elements[8] = 0.0f;
        this.elements[9] = 0.0f;
        this.elements[10] = 1.0f;
        this.elements[11] = 0.0f;
        this.elements[12] = 0.0f;
        this.elements[13] = 0.0f;
        this.elements[14] = 0.0f;
        this.elements[15] = 1.0f;
    }

    public void setZero(final int dummy) {
        this.elements[0] = 0.0f;
        this.elements[1] = 0.0f;
        this.elements[2] = 0.0f;
        this.elements[3] = 0.0f;
        this.elements[4] = 0.0f;
        this.elements[5] = 0.0f;
        this.elements[6] = 0.0f;
        this.elements[7] = 0.0f;
        this.elements[8] = 0.0f;
        this.elements[9] = 0.0f;
        this.elements[10] = 0.0f;
        this.elements[11] = 0.0f;
        this.elements[12] = 0.0f;
        this.elements[13] = 0.0f;
        this.elements[14] = 0.0f;
        this.elements[15] = 0.0f;
    }

    /**
     * Copies all 16 entries. Passing this matrix itself leaves it unchanged, and a null argument
     * throws NullPointerException when its elements field is read.
     */
    public void copyFrom(final Matrix4 otherMatrix, final int dummy) {
        System.arraycopy(otherMatrix.elements, 0, this.elements, 0, 16);
    }

    /**
     * Resets to the identity with scale on the first three diagonal entries, which also clears any
     * rotation and translation.
     */
    public void setUniformScale(final float scale, final short versionOffset) {
        this.setDiagonal(scale, scale, scale, -504827889);
    }

    /**
     * Because setIdentity runs first, off-diagonal entries and translation are cleared: x = 2, y =
     * 3, z = 4 leaves only 2, 3, 4 and 1 on the diagonal.
     */
    public void setDiagonal(final float x, final float y, final float z, final int dummy) {
        this.setIdentity((byte) 22);
        this.elements[0] = x;
        this.elements[5] = y;
        this.elements[10] = z;
    }

    /**
     * Replaces this with this × b, entry (r, c) being the dot product of row r of this with column
     * c of b. All sixteen results go to locals before any write, so b may be this itself
     * (squaring) without half-updated entries being read. Translation lives in row 3, so a point
     * used as a row vector passes through this first and then b.
     */
    public void multiply(final Matrix4 b, final int dummy) {
        // Entry (0, 0) multiplies elements 0 to 3 of this by elements 0, 4, 8 and 12 of b; the
        // terms here only appear in a different order.
        final float m00 = this.elements[3] * b.elements[12] + (this.elements[2] * b.elements[8] + (b.elements[4] * this.elements[1] + b.elements[0] * this.elements[0]));
        final float m01 = this.elements[1] * b.elements[5] + b.elements[1] * this.elements[0] + b.elements[9] * this.elements[2] + b.elements[13] * this.elements[3];
        final float m02 = this.elements[1] * b.elements[6] + b.elements[2] * this.elements[0] + b.elements[10] * this.elements[2] + this.elements[3] * b.elements[14];
        final float m03 = this.elements[3] * b.elements[15] + (this.elements[2] * b.elements[11] + (b.elements[3] * this.elements[0] + b.elements[7] * this.elements[1]));
        final float m10 = b.elements[0] * this.elements[4] + b.elements[4] * this.elements[5] + b.elements[8] * this.elements[6] + this.elements[7] * b.elements[12];
        final float m11 = b.elements[13] * this.elements[7] + (b.elements[1] * this.elements[4] + this.elements[5] * b.elements[5] + this.elements[6] * b.elements[9]);
        final float m12 = b.elements[14] * this.elements[7] + (b.elements[10] * this.elements[6] + (b.elements[6] * this.elements[5] + b.elements[2] * this.elements[4]));
        final float m13 = this.elements[5] * b.elements[7] + b.elements[3] * this.elements[4] + this.elements[6] * b.elements[11] + b.elements[15] * this.elements[7];
        final float m20 = b.elements[12] * this.elements[11] + (this.elements[10] * b.elements[8] + (b.elements[0] * this.elements[8] + this.elements[9] * b.elements[4]));
        final float m21 = this.elements[11] * b.elements[13] + (this.elements[9] * b.elements[5] + b.elements[1] * this.elements[8] + b.elements[9] * this.elements[10]);
        final float m22 = this.elements[9] * b.elements[6] + b.elements[2] * this.elements[8] + b.elements[10] * this.elements[10] + this.elements[11] * b.elements[14];
        final float m23 = b.elements[11] * this.elements[10] + (this.elements[9] * b.elements[7] + this.elements[8] * b.elements[3]) + b.elements[15] * this.elements[11];
        final float m30 = this.elements[15] * b.elements[12] + (b.elements[8] * this.elements[14] + (b.elements[4] * this.elements[13] + b.elements[0] * this.elements[12]));
        final float m31 = this.elements[12] * b.elements[1] + this.elements[13] * b.elements[5] + this.elements[14] * b.elements[9] + b.elements[13] * this.elements[15];
        final float m32 = b.elements[14] * this.elements[15] + (b.elements[10] * this.elements[14] + (b.elements[6] * this.elements[13] + b.elements[2] * this.elements[12]));
        final float m33 = b.elements[15] * this.elements[15] + (this.elements[13] * b.elements[7] + b.elements[3] * this.elements[12] + b.elements[11] * this.elements[14]);
        this.elements[0] = m00;
        this.elements[1] = m01;
        this.elements[2] = m02;
        this.elements[3] = m03;
        this.elements[4] = m10;
        this.elements[5] = m11;
        this.elements[6] = m12;
        this.elements[7] = m13;
        this.elements[8] = m20;
        this.elements[9] = m21;
        this.elements[10] = m22;
        this.elements[11] = m23;
        this.elements[12] = m30;
        this.elements[13] = m31;
        this.elements[14] = m32;
        this.elements[15] = m33;
    }

    /**
     * Writes only the 3x3 rotation block (indices 0-2, 4-6, 8-10). Entries 3, 7, 11 and 12 to 15
     * keep their old values, so call setIdentity first to get a pure rotation. The quaternion is
     * not normalised: each term is a product of two components, so a quaternion of length s yields
     * the rotation scaled by s squared.
     */
    public void setRotation(final Quaternion quaternion, final byte dummy) {
        final float ww = quaternion.w * quaternion.w;
        final float xw = quaternion.x * quaternion.w;
        final float yw = quaternion.y * quaternion.w;
        final float zw = quaternion.z * quaternion.w;
        final float xx = quaternion.x * quaternion.x;
        final float xy = quaternion.x * quaternion.y;
        final float xz = quaternion.x * quaternion.z;
        final float yy = quaternion.y * quaternion.y;
        final float yz = quaternion.y * quaternion.z;
        final float zz = quaternion.z * quaternion.z;
        // Example: a 90-degree turn about z, (x, y, z, w) = (0, 0, sqrt(0.5), sqrt(0.5)), gives zz
        // = ww = zw = 0.5, so elements[0] = 0, elements[1] = 1, elements[4] = -1, elements[5] = 0
        // and elements[10] = 1. The quaternion (0, 0, 0, 1) gives the identity block.
        this.elements[0] = xx + ww - zz - yy;
        this.elements[1] = xy + (xy + zw) + zw;
        this.elements[2] = xz + (xz - yw - yw);
        this.elements[4] = xy + (xy - zw - zw);
        this.elements[5] = yy + ww - xx - zz;
        this.elements[6] = xw + (yz + xw + yz);
        this.elements[8] = yw + xz + xz + yw;
        this.elements[9] = yz - xw - xw + yz;
        this.elements[10] = ww + zz - yy - xx;
    }

    /**
     * Puts the a, b, c components into columns 0, 1, 2 of the matching row: X, Y and Z fill rows 0
     * to 2, and W fills the translation row 3. It also sets the last column to 0, 0, 0, 1, so
     * every entry is overwritten.
     */
    void setFromAffine(final Transform3D affine, final int version) {
        this.elements[0] = affine.aX;
        this.elements[1] = affine.bX;
        this.elements[2] = affine.cX;
        this.elements[3] = 0.0f;
        this.elements[4] = affine.aY;
        this.elements[5] = affine.bY;
        this.elements[6] = affine.cY;
        this.elements[7] = 0.0f;
        this.elements[8] = affine.aZ;
        this.elements[9] = affine.bZ;
        this.elements[10] = affine.cZ;
        this.elements[11] = 0.0f;
        this.elements[12] = affine.aW;
        this.elements[13] = affine.bW;
        this.elements[14] = affine.cW;
        this.elements[15] = 1.0f;
    }

    /**
     * Inverts in place by the adjugate method: each new entry is a signed expansion of 3x3 minors
     * of the current entries, times the reciprocal of determinant(). All sixteen are computed into
     * locals first, because each formula reads entries that the others replace. A singular matrix
     * makes the reciprocal infinite, since float division by zero does not throw, so the entries
     * become infinite or NaN instead of raising an error.
     */
    public void invert(final byte dummy) {
        // This local holds 1 / det, not the determinant itself.
        final float determinant = 1.0f / this.determinant((byte) -72);
        final float m00 = determinant * (this.elements[14] * (this.elements[7] * this.elements[9]) + (this.elements[11] * this.elements[6] * this.elements[13] + (this.elements[15] * (this.elements[10] * this.elements[5]) - this.elements[14] * (this.elements[5] * this.elements[11]) - this.elements[9] * this.elements[6] * this.elements[15])) - this.elements[10] * this.elements[7] * this.elements[13]);
        final float m01 = determinant * (this.elements[10] * this.elements[3] * this.elements[13] + (this.elements[15] * (this.elements[9] * this.elements[2]) + (this.elements[14] * (this.elements[1] * this.elements[11]) + this.elements[15] * (-this.elements[1] * this.elements[10])) - this.elements[13] * (this.elements[2] * this.elements[11]) - this.elements[3] * this.elements[9] * this.elements[14]));
        final float m02 = determinant * (this.elements[13] * (this.elements[7] * this.elements[2]) + (this.elements[6] * this.elements[1] * this.elements[15] - this.elements[14] * (this.elements[1] * this.elements[7]) - this.elements[2] * this.elements[5] * this.elements[15]) + this.elements[5] * this.elements[3] * this.elements[14] - this.elements[6] * this.elements[3] * this.elements[13]);
        final float m03 = determinant * (this.elements[6] * this.elements[3] * this.elements[9] + (this.elements[11] * (this.elements[2] * this.elements[5]) + (this.elements[1] * this.elements[7] * this.elements[10] + -this.elements[1] * this.elements[6] * this.elements[11]) - this.elements[9] * (this.elements[7] * this.elements[2]) - this.elements[10] * (this.elements[5] * this.elements[3])));
        final float m10 = determinant * (this.elements[7] * this.elements[10] * this.elements[12] + (-this.elements[4] * this.elements[10] * this.elements[15] + this.elements[4] * this.elements[11] * this.elements[14] + this.elements[6] * this.elements[8] * this.elements[15] - this.elements[6] * this.elements[11] * this.elements[12] - this.elements[14] * (this.elements[7] * this.elements[8])));
        final float m11 = determinant * (this.elements[10] * this.elements[0] * this.elements[15] - this.elements[14] * (this.elements[0] * this.elements[11]) - this.elements[15] * (this.elements[8] * this.elements[2]) + this.elements[2] * this.elements[11] * this.elements[12] + this.elements[14] * (this.elements[8] * this.elements[3]) - this.elements[10] * this.elements[3] * this.elements[12]);
        final float m12 = determinant * (this.elements[12] * (this.elements[6] * this.elements[3]) + (this.elements[14] * (this.elements[0] * this.elements[7]) + this.elements[15] * (-this.elements[0] * this.elements[6]) + this.elements[15] * (this.elements[2] * this.elements[4]) - this.elements[7] * this.elements[2] * this.elements[12] - this.elements[4] * this.elements[3] * this.elements[14]));
        final float m13 = determinant * (this.elements[4] * this.elements[3] * this.elements[10] + (this.elements[2] * this.elements[7] * this.elements[8] + (this.elements[6] * this.elements[0] * this.elements[11] - this.elements[0] * this.elements[7] * this.elements[10] - this.elements[11] * (this.elements[4] * this.elements[2]))) - this.elements[6] * this.elements[3] * this.elements[8]);
        final float m20 = determinant * (this.elements[11] * this.elements[5] * this.elements[12] + (this.elements[15] * (this.elements[4] * this.elements[9]) - this.elements[4] * this.elements[11] * this.elements[13] - this.elements[15] * (this.elements[5] * this.elements[8])) + this.elements[7] * this.elements[8] * this.elements[13] - this.elements[9] * this.elements[7] * this.elements[12]);
        final float m21 = determinant * (this.elements[9] * this.elements[3] * this.elements[12] + (this.elements[9] * -this.elements[0] * this.elements[15] + this.elements[0] * this.elements[11] * this.elements[13] + this.elements[1] * this.elements[8] * this.elements[15] - this.elements[12] * (this.elements[11] * this.elements[1]) - this.elements[13] * (this.elements[8] * this.elements[3])));
        final float m22 = determinant * (this.elements[13] * (this.elements[4] * this.elements[3]) + (this.elements[12] * (this.elements[7] * this.elements[1]) + (this.elements[0] * this.elements[5] * this.elements[15] - this.elements[7] * this.elements[0] * this.elements[13] - this.elements[15] * (this.elements[1] * this.elements[4]))) - this.elements[12] * (this.elements[5] * this.elements[3]));
        final float m23 = determinant * (this.elements[5] * this.elements[3] * this.elements[8] + (this.elements[4] * this.elements[1] * this.elements[11] + (this.elements[9] * (this.elements[0] * this.elements[7]) + this.elements[5] * -this.elements[0] * this.elements[11]) - this.elements[8] * (this.elements[7] * this.elements[1]) - this.elements[4] * this.elements[3] * this.elements[9]));
        final float m30 = determinant * (this.elements[12] * (this.elements[6] * this.elements[9]) + (this.elements[14] * (this.elements[5] * this.elements[8]) + (this.elements[13] * (this.elements[10] * this.elements[4]) + -this.elements[4] * this.elements[9] * this.elements[14]) - this.elements[12] * (this.elements[5] * this.elements[10]) - this.elements[13] * (this.elements[6] * this.elements[8])));
        final float m31 = determinant * (this.elements[14] * (this.elements[9] * this.elements[0]) - this.elements[10] * this.elements[0] * this.elements[13] - this.elements[1] * this.elements[8] * this.elements[14] + this.elements[10] * this.elements[1] * this.elements[12] + this.elements[13] * (this.elements[8] * this.elements[2]) - this.elements[12] * (this.elements[2] * this.elements[9]));
        final float m32 = determinant * (this.elements[14] * (this.elements[1] * this.elements[4]) + (this.elements[14] * (-this.elements[0] * this.elements[5]) + this.elements[13] * (this.elements[0] * this.elements[6])) - this.elements[12] * (this.elements[6] * this.elements[1]) - this.elements[13] * (this.elements[2] * this.elements[4]) + this.elements[5] * this.elements[2] * this.elements[12]);
        final float m33 = determinant * (this.elements[8] * (this.elements[1] * this.elements[6]) + (this.elements[10] * (this.elements[5] * this.elements[0]) - this.elements[0] * this.elements[6] * this.elements[9] - this.elements[4] * this.elements[1] * this.elements[10]) + this.elements[4] * this.elements[2] * this.elements[9] - this.elements[2] * this.elements[5] * this.elements[8]);
        this.elements[0] = m00;
        this.elements[1] = m01;
        this.elements[2] = m02;
        this.elements[3] = m03;
        this.elements[4] = m10;
        this.elements[5] = m11;
        this.elements[6] = m12;
        this.elements[7] = m13;
        this.elements[8] = m20;
        this.elements[9] = m21;
        this.elements[10] = m22;
        this.elements[11] = m23;
        this.elements[12] = m30;
        this.elements[13] = m31;
        this.elements[14] = m32;
        this.elements[15] = m33;
    }

    /**
     * Full 4x4 determinant written as the 24 signed products of four entries, one taken from each
     * row and column. It is 1 for the identity and x * y * z after setDiagonal(x, y, z). invert
     * divides by it.
     */
    float determinant(final byte dummy) {
        return this.elements[12] * (this.elements[6] * this.elements[3] * this.elements[9]) + (this.elements[13] * (this.elements[3] * this.elements[4] * this.elements[10]) + (this.elements[11] * (this.elements[2] * this.elements[5]) * this.elements[12] + (this.elements[15] * (this.elements[2] * this.elements[4] * this.elements[9]) + (this.elements[15] * (this.elements[10] * (this.elements[5] * this.elements[0])) - this.elements[11] * (this.elements[5] * this.elements[0]) * this.elements[14] - this.elements[15] * (this.elements[9] * (this.elements[0] * this.elements[6])) + this.elements[13] * (this.elements[0] * this.elements[6] * this.elements[11]) + this.elements[0] * this.elements[7] * this.elements[9] * this.elements[14] - this.elements[13] * (this.elements[10] * (this.elements[0] * this.elements[7])) - this.elements[15] * (this.elements[4] * this.elements[1] * this.elements[10]) + this.elements[14] * (this.elements[4] * this.elements[1] * this.elements[11]) + this.elements[15] * (this.elements[8] * (this.elements[1] * this.elements[6])) - this.elements[12] * (this.elements[11] * (this.elements[1] * this.elements[6])) - this.elements[8] * (this.elements[1] * this.elements[7]) * this.elements[14] + this.elements[12] * (this.elements[7] * this.elements[1] * this.elements[10])) - this.elements[13] * (this.elements[11] * (this.elements[4] * this.elements[2])) - this.elements[8] * (this.elements[5] * this.elements[2]) * this.elements[15]) + this.elements[7] * this.elements[2] * this.elements[8] * this.elements[13] - this.elements[7] * this.elements[2] * this.elements[9] * this.elements[12] - this.elements[3] * this.elements[4] * this.elements[9] * this.elements[14]) + this.elements[3] * this.elements[5] * this.elements[8] * this.elements[14] - this.elements[10] * (this.elements[5] * this.elements[3]) * this.elements[12] - this.elements[8] * (this.elements[3] * this.elements[6]) * this.elements[13]);
    }

    /**
     * Adds entry by entry into this; passing this itself doubles every entry.
     */
    public void add(final Matrix4 otherMatrix, final int dummy) {
        for (int i = 0; i < this.elements.length; ++i) {
            this.elements[i] += otherMatrix.elements[i];
        }
    }

    /**
     * Prints four tab-separated rows of four, each followed by a newline. Any entry whose
     * magnitude is below about 1e-4 prints as 0.0, because sqrt(v * v) is |v|.
     */
    public String toString() {
        final StringBuilder sb = new StringBuilder();
        this.getEulerAnglesZYX(-999012260);
        this.getEulerAnglesXYZ((byte) 22);
        for (int i = 0; i < 4; ++i) {
            for (int j = 0; j < 4; ++j) {
                if (j > 0) {
                    sb.append("\t");
                }
                // Row i, column j, matching the storage order.
                float value = this.elements[j + i * 4];
                if (Math.sqrt(value * value) < 9.999999747378752e-05) {
                    value = 0.0f;
                }
                sb.append(value);
            }
            sb.append("\n");
        }
        return sb.toString();
    }

    /**
     * Uses Arrays.hashCode over the 16 entries, folded once more with 31.
     */
    public int hashCode() {
        final int prime = 31;
        int result = 1;
        result = 31 * result + Arrays.hashCode(this.elements);
        return result;
    }

    /**
     * A null or non-Matrix4 argument fails the instanceof test and returns false. Otherwise
     * entries are compared with float == and the loop stops at the first difference.
     */
    public boolean equals(final Object obj) {
        if (!(obj instanceof Matrix4)) {
            return false;
        }
        final Matrix4 other = (Matrix4) obj;
        for (int i = 0; i < 16; ++i) {
            if (other.elements[i] != this.elements[i]) {
                return false;
            }
        }
        return true;
    }

    /**
     * Returns the length of each of the first three rows, each taken as a vector and measured with
     * Vec3.length; row 3, which holds translation, is ignored.
     */
    public float[] getScale(final int dummy) {
        final float[] result = new float[3];
        final Vec3 u = new Vec3(this.elements[0], this.elements[1], this.elements[2]);
        final Vec3 v = new Vec3(this.elements[4], this.elements[5], this.elements[6]);
        final Vec3 w = new Vec3(this.elements[8], this.elements[9], this.elements[10]);
        result[0] = u.length((byte) 83);
        result[1] = v.length((byte) 47);
        result[2] = w.length((byte) 78);
        return result;
    }

    // Returns this matrix to the shared pool unless the pool is full.
    public void recycle(final int dummy) {
        // Locking the shared pool array keeps two threads from storing into the same slot.
        synchronized (pool) {
            // With poolCapacity 100, a matrix is admitted only while fewer than 99 are held, so at
            // most 99 are stored; past that limit the matrix is simply not kept.
            if (Matrix4.poolCount < Matrix4.poolCapacity - 1) {
                pool[Matrix4.poolCount++] = this;
            }
        }
    }

    /**
     * True only when date is strictly after the cutoff from BufferWiper.getDate. An equal date
     * counts as not expired, and a null date throws NullPointerException.
     */
    static boolean isExpired(final Date date, final byte dummy) {
        final Date expired = BufferWiper.getDate(-232656998);
        return date.after(expired);
    }

    /**
     * Pool limit, set to 100 in the static initializer below before pool is sized to match.
     */
    static int poolCapacity;

    static {
        pool = new Matrix4[0];
        Matrix4.poolCapacity = 100;
        // The array length equals poolCapacity, which keeps recycle's index within the array.
        pool = new Matrix4[100];
        Matrix4.poolCount = 0;
    }
}
