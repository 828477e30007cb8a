/*
 * Pairs a coefficient array with its degree, and offers two static lookups: a cached entry by id,
 * and the index of the first newline in text.
 */
package unnamed;

public class Polynomial {

    float[] values;

    int degree;

    Polynomial(float[] values, int degree) {
        this.values = values;
        this.degree = degree;
    }

    static CachedEntry getCachedEntry(int id, int dummy) {
        CachedEntry entry = (CachedEntry) client.entryCache.get(id);
        // On a miss, a new entry is built from SortEntry.decodeBuffer and returned; it is not put
        // into the cache here.
        if (null == entry) {
            entry = new CachedEntry(SortEntry.decodeBuffer, id);
        }

        return entry;
    }

    public static int indexOfNewline(CharSequence text, int dummy) {
        return TextUtil.indexOf(text, 10, true, (byte) 30);
    }
}
