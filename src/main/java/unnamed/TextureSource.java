/*
 * Looks up a texture's pixels, width and flags by id.
 */
package unnamed;

public interface TextureSource {

	boolean isFull(int id, int ignored);

	boolean isFlagged(int id, int ignored);

	int[] getPixels(int id, int ignored);

	int getWidth(int id, byte ignored);
}
