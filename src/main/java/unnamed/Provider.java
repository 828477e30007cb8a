package unnamed;

/**
 * Implementations return a sprite texture from fetchSprite.
 */
public interface Provider
{
	Texture2 fetchSprite(byte ghost);
}
