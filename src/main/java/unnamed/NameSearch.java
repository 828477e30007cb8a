/*
 * Finds every definition whose name contains the query, ignoring case. Only definitions with
 * parentId -1 count, and optionally only searchable ones. Matching ids go into a short array that
 * starts at 16 and doubles as needed. The ids, a position of 0 and the count are published in
 * SearchResults's static fields. Names are then loaded again and passed with the ids to sortPairs,
 * so each id stays paired with its name.
 */
package unnamed;

public class NameSearch {

    public int minValue;
    public int maxValue;
    public int stepSize;

    NameSearch() {
    }

    static void searchByName(String query, boolean searchableOnly, int dummy) {
        String lowerQuery = query.toLowerCase();
        short[] matches = new short[16];
        int matchCount = 0;

        // Every id from 0 to ComponentDef.fileCount - 1 is loaded and tested.
        for(int id = 0; id < ComponentDef.fileCount; ++id) {
            ComponentDef def = SceneObjectDef.loadSceneDef(id, -664337463);
            if(!searchableOnly ||
                    def.searchable) {
                if(-1 == def.parentId) {
                    if(def.name.toLowerCase().indexOf(lowerQuery) != -1) {
                        // too many hits: drop the whole result
                        if(matchCount >= 250) {
                            // At most 250 hits are kept. The 251st sets resultCount to -1, nulls
                            // matches and leaves SearchResults.position as it was.
                            SearchResults.resultCount = -1;
                            SearchResults.matches = null;
                            return;
                        }

                        // A full array is copied into one of twice the size: 16, then 32, 64 and
                        // so on.
                        if(matchCount >= matches.length) {
                            short[] grown = new short[2 * matches.length];
                            int index = 0;

                            while(true) {
                                if(index >= matchCount) {
                                    matches = grown;
                                    break;
                                }

                                grown[index] = matches[index];
                                ++index;
                            }
                        }

                        // Ids are stored as shorts, so they fit only while fileCount stays within
                        // the short range.
                        matches[matchCount++] = (short) id;
                    }
                }
            }
        }

        SearchResults.matches = matches;
        SearchResults.position = 0;
        SearchResults.resultCount = matchCount;
        String[] names = new String[SearchResults.resultCount];

        for(int index = 0; index < SearchResults.resultCount; ++index) {
            names[index] = SceneObjectDef.loadSceneDef(matches[index], -664337463).name;
        }

        // Both arrays are passed with bounds 0 and names.length - 1 so each id moves with its
        // name.
        ClientScriptOps.sortPairs(names, SearchResults.matches, 0, names.length - 1, (byte) -111);
    }

}
