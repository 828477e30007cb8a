/*
 * Plane takes 2 bits, and x and y take 14 bits each, from 0 to 16383. hashCode is the packed
 * value, so positions that are equal by field hash alike. For example, plane 1, x 3200, y 3200
 * packs to 268435456 + 52428800 + 3200 = 320867456.
 */
package unnamed;

/**
 * A world tile position: plane, x and y, packed into one int as plane << 28 | x << 14 | y.
 */
public class PackedPosition {

    static ScaledSprite[] tiles;

    public int plane;
    public int x;
    public int y;

    public PackedPosition(int plane, int x, int y) {
        this.plane = plane;
        this.x = x;
        this.y = y;
    }

    public PackedPosition(int packed) {
        this.plane = packed >> 28 & 3;
        this.x = packed >> 14 & 16383;
        // Masks are applied only when unpacking.
        this.y = packed & 16383;
    }

    public PackedPosition(PackedPosition other) {
        this(other.plane, other.x, other.y);
    }

    public int packHash(byte unused) {
        // Nothing is masked here, so the round trip holds only for plane 0 to 3 and x, y 0 to
        // 16383; an x of 16384 would spill into the plane bits.
        return plane << 28 | x << 14 | y;
    }

    @Override
    public boolean equals(Object other) {
        if (!(other instanceof PackedPosition)) {
            return false;
        }
        PackedPosition position = (PackedPosition) other;
        return plane == position.plane && x == position.x && y == position.y;
    }

    @Override
    public int hashCode() {
        return packHash((byte) 0);
    }
}
