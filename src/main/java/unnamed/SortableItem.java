/*
 * Orders items by their left UserName alone, through UserName.compareWith; right plays no part in
 * ordering. set refuses a null left, since compareKeys calls through it. The name getters return
 * an empty string when a name is missing.
 */
package unnamed;

public class SortableItem implements Comparable {

    UserName left;

    UserName right;

    SortableItem() {
    }

    public String getLeftName(byte dummy) {
        return null == this.left ? "" : this.left.getName(-1788894577);
    }

    void set(UserName left, UserName right, int dummy) {
        if (null == left) {
            throw new NullPointerException();
        } else {
            this.left = left;
            this.right = right;
        }
    }

    @Override
    public int compareTo(Object other) {
        // Throws ClassCastException when other is not a SortableItem.
        return this.compareKeys((SortableItem) other, -1893146393);
    }

    public int compareKeys(SortableItem other, int dummy) {
        return this.left.compareWith(other.left, (byte) 115);
    }

    public UserName getLeft(int dummy) {
        return this.left;
    }

    public String getRightName(byte dummy) {
        return null == this.right ? "" : this.right.getName(-1788894577);
    }
}
