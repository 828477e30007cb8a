/*
 * Interface for anything that supplies a ScaledSprite through fetchSprite.
 */
package unnamed;

public interface Provider
{
	ScaledSprite fetchSprite(byte ghost);
}
