/*
 * Four states in declaration order, so ordinal() gives 0 to 3.
 */
package unnamed;

/**
 * The load states RegionLoader leaves in client.flagState.
 */
public enum FlagStates {
    PRIMARY, SECONDARY, TERTIARY, QUATERNARY
}
