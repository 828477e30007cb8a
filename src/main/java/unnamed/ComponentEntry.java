/*
 * Lays out an interface tree. layoutGroup starts from widgets with fullId -1, and layoutChildren
 * recurses into widgets of the same group whose fullId equals the parent's idBase, then into the
 * parent's children array, then into the group found through client.regionLoaders for the parent.
 * Each layout call writes a widget's width and height into scrollPos and stepCount and its offsets
 * into hoverX and hoverY. Those two size fields are then the area its own children fit into, so a
 * parent must be laid out before its children.
 */
package unnamed;

/**
 * A link of a dialogue document (the child slot, its text, the font key and its two layout
 * values), and the layout of a widget's children against its size.
 */
public class ComponentEntry {

    static PacketBuffer target;
    final int index;
    final String text;
    final int key;
    final int count;
    final int span;

    ComponentEntry(int index, String text, int key, int count, int span) {
        this.index = index;
        this.text = text;
        this.key = key;
        this.count = count;
        this.span = span;
    }

    /**
     * Sizes and places every widget of group whose parent is the given widget, then lays out their
     * own children, and the interface open inside the parent. Size modes: 0 absolute, 1 parent
     * size minus the value, 2 the value in 1/16384 of the parent size. Position modes: 0 from the
     * left or top, 1 centred plus the value, 2 from the right or bottom.
     */
    static void layoutChildren(Widget[] group, Widget parent, boolean force, int unused) {
        if (group == null || parent == null) {
            return;
        }
        for (Widget child : group) {
            // Skipping the parent itself stops a widget whose fullId equals its own idBase from
            // recursing into itself forever.
            if (child != null && child != parent && child.fullId == parent.idBase) {
                layout(child, parent.scrollPos, parent.stepCount);
                layoutChildren(group, child, force, unused);
            }
        }
        if (parent.children != null) {
            for (Widget child : parent.children) {
                if (child != null) {
                    // These widgets are sized and placed but not recursed into.
                    layout(child, parent.scrollPos, parent.stepCount);
                }
            }
        }
        RegionLoader subInterface = (RegionLoader) client.regionLoaders.find(parent.idBase);
        // The group id comes from the loader's tileY, and layout goes on only when
        // ClientFlags.loadInterface accepts it.
        if (subInterface != null && ClientFlags.loadInterface(subInterface.tileY, 0)) {
            layoutGroup(Components.widgetGroups[subInterface.tileY], parent.scrollPos, parent.stepCount);
        }
    }

    /**
     * Lays out the top widgets of an interface (no parent) in a width x height area, and all
     * below them.
     */
    static void layoutGroup(Widget[] group, int width, int height) {
        for (Widget widget : group) {
            if (widget != null && widget.fullId == -1) {
                layout(widget, width, height);
                layoutChildren(group, widget, false, 0);
            }
        }
    }

    static void layout(Widget widget, int parentWidth, int parentHeight) {
        // Size comes first because position modes 1 and 2 subtract it. With parent width 500, size
        // mode 2 and value 8192 give 500*8192>>14 = 250, and position mode 1 with value 10 then
        // gives (500-250)/2+10 = 135.
        widget.scrollPos = size(widget.countA, widget.gridCols, parentWidth);
        widget.stepCount = size(widget.countB, widget.gridRows, parentHeight);
        widget.hoverX = position(widget.wrapWidth, widget.xPos, parentWidth, widget.scrollPos);
        widget.hoverY = position(widget.mediaIndex, widget.yPos, parentHeight, widget.stepCount);
    }

    static int size(int mode, int value, int parent) {
        if (mode == 1) {
            return parent - value;
        }
        return mode == 2 ? parent * value >> 14 : value;
    }

    static int position(int mode, int value, int parent, int size) {
        if (mode == 1) {
            return (parent - size) / 2 + value;
        }
        return mode == 2 ? parent - size - value : value;
    }
}
