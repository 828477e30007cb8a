/*
 * Computes the cleaned form once, in the constructor, and bases validity, ordering, equality and
 * hashing on it; the raw name is used only to tell two invalid names apart.
 */
package unnamed;

/**
 * A player name as typed, with its cleaned form used for matching: separators (space, '_', '-'
 * and non-breaking space) are trimmed from the ends and runs of them inside become one '_', and
 * letters are lower-cased. A name is valid when its cleaned form is 1 to 12 letters, digits or
 * '_'.
 */
public class UserName {
    final String name;
    final String cleaned;

    /**
     * context names the login service the name belongs to; names are cleaned the same way for
     * every service.
     */
    UserName(String name, Tag context) {
        this.name = name;
        this.cleaned = clean(name);
    }

    static String clean(String name) {
        if (name == null) {
            return null;
        }
        int start = 0;
        int end = name.length();
        // The trim loops leave start at the first character and end just after the last character
        // that are not separators; a name made only of separators gives an empty range and so
        // returns null below.
        while (start < end && EntryOrderComparator.NumbersToCompareTwoChars(name.charAt(start), (byte) 0)) {
            ++start;
        }
        while (end > start && EntryOrderComparator.NumbersToCompareTwoChars(name.charAt(end - 1), (byte) 0)) {
            --end;
        }
        StringBuilder builder = new StringBuilder(end - start);
        for (int i = start; i < end; ++i) {
            char c = name.charAt(i);
            if (EntryOrderComparator.NumbersToCompareTwoChars(c, (byte) 0)) {
                // After trimming, the first kept character is never a separator, so the builder is
                // not empty when this check runs; "a - b" becomes "a_b".
                if (builder.charAt(builder.length() - 1) != '_') {
                    builder.append('_');
                }
            } else if (c < 128 && Character.isLetterOrDigit(c)) {
                builder.append(Character.toLowerCase(c));
            } else {
                // Any other character, including a non-ASCII letter, rejects the whole name
                // instead of being dropped.
                return null;
            }
        }
        int length = builder.length();
        // The length limit applies to the cleaned form, so "Ab  Cd" (cleaned to "ab_cd", 5
        // characters) passes, while 13 letters fail.
        return length >= 1 && length <= 12 ? builder.toString() : null;
    }

    String getName(int unused) {
        return this.name;
    }

    boolean isValid(byte unused) {
        return this.cleaned != null;
    }

    /**
     * Orders by cleaned form; invalid names sort after valid ones.
     */
    int compareWith(UserName other, byte unused) {
        if (this.cleaned == null) {
            return other.cleaned == null ? 0 : 1;
        }
        return other.cleaned == null ? -1 : this.cleaned.compareTo(other.cleaned);
    }

    @Override
    public boolean equals(Object other) {
        if (!(other instanceof UserName)) {
            return false;
        }
        UserName that = (UserName) other;
        // Valid names compare by cleaned form, so "Bob" equals " bob "; two invalid names are
        // equal only when their raw texts match.
        return this.cleaned == null ? that.cleaned == null && java.util.Objects.equals(this.name, that.name) : this.cleaned.equals(that.cleaned);
    }

    @Override
    public int hashCode() {
        // Every invalid name hashes to 0, which keeps equal names on equal hashes.
        return this.cleaned != null ? this.cleaned.hashCode() : 0;
    }

    @Override
    public String toString() {
        return this.name;
    }
}
