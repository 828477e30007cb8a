/*
 * Holds one shared RenderCache in a static field.
 */
package unnamed;

public final class RenderCacheHolder {

	static RenderCache renderCache;
}
