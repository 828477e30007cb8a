/*
 * Plain static state: readers step position through matches, bounded by resultCount.
 */
package unnamed;

/**
 * The ids found by the last name search, how many there are (-1 when there were too many) and
 * the read position in them.
 */
public class SearchResults {

    static short[] matches;
    static int resultCount;
    static int position;
}
