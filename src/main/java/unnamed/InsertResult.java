/*
 * Wraps an index returned by a text insert; also clears SceneObjectDef's frame and model caches.
 */
package unnamed;

public class InsertResult
{
	int index;

	public int getIndex(int unused)
	{
		return index;
	}

	InsertResult(int index, boolean unused)
	{
		this.index = index;
	}

	public static void clearCaches(int unused)
	{
		SceneObjectDef.frameCache.clear();
		SceneObjectDef.modelCache.clear();
	}
}
