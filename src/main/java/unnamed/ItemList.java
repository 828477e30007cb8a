/*
 * Reads a count-prefixed list of NamedEntry records from a PacketBuffer and sorts it in place,
 * ascending or reversed; static helpers reset an AudioSource tree and map values onto a log scale.
 */
package unnamed;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;

public class ItemList {

    public final List items;
    public static Comparator orderComparator = new OrderComparator();
    public static Comparator firstComparator;
    public static Comparator secondComparator;
    public static Comparator thirdComparator;

    static {
        new Placeholder();
        firstComparator = new NameComparator();
        secondComparator = new ByNameComparator();
        thirdComparator = new XComparator();
    }

    /**
     * Deactivates the source and zeroes its link count, then recurses into each child, taken from
     * getRenderer first and getSource after, until null comes back.
     */
    static final void clearNodes(AudioSource source, byte dummy) {
        source.active = false;
        if (source.link != null) {
            source.link.count = 0;
        }

        for (AudioSource child = source.getRenderer(); null != child; child = source.getSource()) {
            clearNodes(child, (byte) 9);
        }
    }

    public void sort(Comparator comparator, boolean ascending, int dummy) {
        if (ascending) {
            Collections.sort(items, comparator);
        } else {
            // reverseOrder keeps equal elements equal, so the stable sort still preserves their
            // relative order.
            Collections.sort(items, Collections.reverseOrder(comparator));
        }
    }

    public ItemList(PacketBuffer packer, boolean dummy) {
        // Header is a maximum length, a flag byte where only 1 means fixed length, then the entry
        // count; every entry gets the same flag and maximum.
        int _maxLength = packer.readUShort((byte) -45);
        boolean _fixedLength = packer.readUByte((byte) -78) == 1;

        int fixedFlag = _fixedLength ? 1 : 0;
        int _length = packer.readUShort((byte) -97);
        items = new ArrayList(_length);

        for (int i = 0; i < _length; ++i) {
            items.add(new NamedEntry(packer, (byte) fixedFlag, _maxLength));
        }

    }

    static int logScale(int unscaledValue, byte dummy) {
        // A log ratio of 8 gives (8 - 7) * 256 = 256; zero input yields negative infinity, which
        // the cast turns into Integer.MIN_VALUE.
        return (int) ((Math.log(unscaledValue) / ScriptStack.logBase - 7.0D) * 256.0D);
    }

}
