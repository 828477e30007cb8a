/*
 * A value object that scripts and lookups such as ArrayUtil.findById match by its number.
 */
package unnamed;

/**
 * How a widget's pixels combine with what is under them; scripts read it by value.
 */
public class Alignment implements ValueSelector {

    /**
     * The instance with value 0.
     */
    static final Alignment DEFAULT = new Alignment(0);
    final int value;

    Alignment(int value) {
        this.value = value;
    }

    @Override
    public int getValue(byte unused) {
        return value;
    }
}
