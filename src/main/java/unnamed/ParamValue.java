/*
 * Holds any object, stored as given in a public mutable field.
 */
package unnamed;

/**
 * A string entry of a param table read by SpotAnimation.readOpList.
 */
public class ParamValue extends Node {

    public Object value;

    ParamValue(Object value) {
        this.value = value;
    }
}
