package unnamed;

/**
 * A character laid out by TextLayout: x is its offset along the line, y the line's offset down.
 */
public class GlyphCell
{
	public char character;
	public int y;
	public int x = 0;

	GlyphCell()
	{
		y = 0;
	}
}
