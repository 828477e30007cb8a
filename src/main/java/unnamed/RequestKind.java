/*
 * Fixed table of seventeen request kinds, each holding an id, a sortKey and the hasTail and
 * hasHeader flags; getValue exposes the id through ValueSelector.
 */
package unnamed;

public class RequestKind implements ValueSelector {

    public final boolean hasTail;
    final int id;
    public final int sortKey;
    public final boolean hasHeader;
    /**
     * KIND_MINUS_1 has id 0 and sortKey -1; in each other constant the name suffix is its id.
     */
    static final RequestKind KIND_MINUS_1;
    static final RequestKind KIND_1;
    static final RequestKind KIND_2;
    static final RequestKind KIND_3;
    static final RequestKind KIND_4;
    static final RequestKind KIND_5;
    static final RequestKind KIND_6;
    static final RequestKind KIND_7;
    static final RequestKind KIND_8;
    static final RequestKind KIND_9;
    static final RequestKind KIND_10;
    static final RequestKind KIND_11;
    static final RequestKind KIND_12;
    static final RequestKind KIND_13;
    static final RequestKind KIND_14;
    static final RequestKind KIND_15;
    static final RequestKind KIND_16;

    /**
     * The third argument is discarded; three constants pass true for it.
     */
    RequestKind(int id, int sortKey, boolean flag, boolean hasTail, boolean hasHeader) {
        this.id = id;
        this.sortKey = sortKey;
        this.hasTail = hasTail;
        this.hasHeader = hasHeader;
    }

    @Override
    public int getValue(byte dummy) {
        return id;
    }

    static {
        // Sort keys ascend with the ids but leave gaps: -1 to 3, then 10, 22, 41 to 49 and 52.
        // Only KIND_1 and KIND_2 set hasTail, and only KIND_2 clears hasHeader.
        KIND_MINUS_1 = new RequestKind(0, -1, true, false, true);
        KIND_1 = new RequestKind(1, 0, true, true, true);
        KIND_2 = new RequestKind(2, 1, true, true, false);
        KIND_3 = new RequestKind(3, 2, false, false, true);
        KIND_4 = new RequestKind(4, 3, false, false, true);
        KIND_5 = new RequestKind(5, 10, false, false, true);
        KIND_6 = new RequestKind(6, 22, false, false, true);
        KIND_7 = new RequestKind(7, 41, false, false, true);
        KIND_8 = new RequestKind(8, 42, false, false, true);
        KIND_9 = new RequestKind(9, 43, false, false, true);
        KIND_10 = new RequestKind(10, 44, false, false, true);
        KIND_11 = new RequestKind(11, 45, false, false, true);
        KIND_12 = new RequestKind(12, 46, false, false, true);
        KIND_13 = new RequestKind(13, 47, false, false, true);
        KIND_14 = new RequestKind(14, 48, false, false, true);
        KIND_15 = new RequestKind(15, 49, false, false, true);
        KIND_16 = new RequestKind(16, 52, false, false, true);
    }
}
