/*
 * Carries one fixed int inside a Node, so lists of Nodes can hold plain numbers.
 */
package unnamed;

/**
 * An int entry of an op list.
 */
public class IntParam extends Node {
    final int value;

    IntParam(int value) {
        this.value = value;
    }
}
