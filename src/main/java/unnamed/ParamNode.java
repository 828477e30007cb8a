/*
 * Adds a single int to the linked Node fields.
 */
package unnamed;

/**
 * An int value in a definition's parameter table.
 */
public class ParamNode extends Node {

    int value;
}
