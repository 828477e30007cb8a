package unnamed;

/**
 * In TextLayout, xPos holds the line's vertical offset and width the horizontal one.
 */
public class GlyphCell
{
	public char character;
	public int xPos;
	public int width = 0;

	GlyphCell()
	{
		xPos = 0;
	}
}
