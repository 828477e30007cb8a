/*
 * Holds one static Widget reference, activeScene, which starts out null.
 */
package unnamed;

public class ConfigHolder
{
	static Widget activeScene = null;
}
