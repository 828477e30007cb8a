package unnamed;

/**
 * What a ResourceProvider supplies.
 */
public interface Resource {
}
