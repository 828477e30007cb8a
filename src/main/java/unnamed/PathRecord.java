package unnamed;

/**
 * Record of a script frame queue kept by ScriptState.
 */
public class PathRecord {
}
