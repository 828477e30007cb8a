/*
 * An immutable pair of two objects with value equality; either element may be null.
 */
package unnamed;

public class Pair {

    public final Object second;

    public final Object first;

    @Override
    public int hashCode() {
        // Order-sensitive: if first hashes to 1 and second to 2 the result is 1 + 62 = 63, but
        // swapped it is 2 + 31 = 33. A null element adds 0.
        int hash = 0;
        if (this.first != null) {
            hash += this.first.hashCode();
        }

        if (this.second != null) {
            hash += 31 * this.second.hashCode();
        }

        return hash;
    }

    @Override
    public boolean equals(Object other) {
        // Elements are compared with equals, and null matches only null. This agrees with
        // hashCode, so pairs can serve as map keys.
        if (null != other && other instanceof Pair) {
            Pair pair = (Pair) other;
            if (null == this.first) {
                if (null != pair.first) {
                    return false;
                }
            } else if (!this.first.equals(pair.first)) {
                return false;
            }

            if (null == this.second) {
                if (null != pair.second) {
                    return false;
                }
            } else if (!this.second.equals(pair.second)) {
                return false;
            }

            return true;
        } else {
            return false;
        }
    }

    @Override
    public String toString() {
        return this.first + ", " + this.second;
    }

    public Pair(Object first, Object second) {
        this.first = first;
        this.second = second;
    }
}
