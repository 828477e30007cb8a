/*
 * A single shared static slot; each assignment replaces the previous target.
 */
package unnamed;

/**
 * The resource entry chosen as the target of the next script query, or null.
 */
public class TargetCache {

    static ResourceCache selectedTarget;
}
