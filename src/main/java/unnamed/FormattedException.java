/*
 * An unchecked exception whose message is built by String.format from a pattern and its arguments.
 */
package unnamed;

public class FormattedException extends RuntimeException {

	static IndexedArchive archive;

	public FormattedException(String format, Object[] args) {
		super(String.format(format, args));
	}
}
