/*
 * Wraps an int value, with shared instances holding 0 and 1.
 */
package unnamed;

public class Mode
{
	public static final Mode ZERO = new Mode(0);
	static final Mode ONE = new Mode(1);
	final int value;

	Mode(int v)
	{
		value = v;
	}
}
