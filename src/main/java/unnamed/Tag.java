/*
 * Fixed tags, each with a numeric code 0 to 8 and a label that toString returns. FOUR is built in
 * the static block after the field initializers, so the five tags it groups already exist. The
 * six-argument constructor stores only the code and label, so the group passed to it is not kept.
 */
package unnamed;

public class Tag {

	public static final Tag SEVEN = new Tag(7, 0, "", "");
	public static final Tag FOUR;
	static final Tag ZERO = new Tag(0, 1, "", "");
	static final Tag SIX = new Tag(6, 2, "", "");
	static final Tag FIVE = new Tag(5, 3, "", "");
	static final Tag EIGHT = new Tag(8, 4, "", "");
	static final Tag ONE = new Tag(1, 5, "", "");
	static final Tag THREE = new Tag(3, 6, "", "");
	static final Tag TWO = new Tag(2, 7, "", "");
	public final int code;
	final String label;

	Tag(int code, int index, String name, String description,
			boolean composite, Tag[] parts) {
		this.code = code;
		this.label = description;
	}

	Tag(int code, int index, String name, String description) {
		this.code = code;
		this.label = description;
	}

	public String toString() {
		return label;
	}

	static {
		FOUR = new Tag(4, -1, "", "", true, new Tag[] { SEVEN, ZERO, SIX,
				EIGHT, FIVE });
	}
}
