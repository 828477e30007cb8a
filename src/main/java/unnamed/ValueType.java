/*
 * Three shared instances with values 0, 1 and 2; DEFAULT is the same object as first, so an
 * identity comparison treats the two alike.
 */
package unnamed;

/**
 * The three kinds of report a script can pick; value is what is sent and matched.
 */
public class ValueType {

    static final ValueType first = new ValueType(0);
    static final ValueType second = new ValueType(1);
    static final ValueType third = new ValueType(2);
    static final ValueType DEFAULT = first;
    final int value;

    ValueType(int value) {
        this.value = value;
    }
}
