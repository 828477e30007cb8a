/*
 * ButtonKind is a ValueSelector with five fixed instances whose value is their id. It also holds
 * static helpers for removing input listeners, looking up widget children, queueing world-map
 * location updates and converting zoom to a scale.
 */
package unnamed;

import java.awt.Component;

public class ButtonKind implements ValueSelector {
    static final ButtonKind NONE = new ButtonKind(0);
    static final ButtonKind ONE = new ButtonKind(1);
    static final ButtonKind TWO = new ButtonKind(2);
    static final ButtonKind THREE = new ButtonKind(3);
    static final ButtonKind FOUR = new ButtonKind(4);
    final int id;
    static int menuFlags;

    /**
     * Clears buttonMask along with the three listeners, so no button remains reported as pressed
     * after detaching.
     */
    static void detachInputListeners(Component component, byte unused) {
        component.removeMouseListener(MouseState.listener);
        component.removeMouseMotionListener(MouseState.listener);
        component.removeFocusListener(MouseState.listener);
        MouseState.buttonMask = 0;
    }

    ButtonKind(int id) {
        this.id = id;
    }

    @Override
    public int getValue(byte unused) {
        return id;
    }

    /**
     * A fileID of -1 returns the parent widget. A missing widget, no children or an index past the
     * end gives null rather than throwing.
     */
    public static Widget getWidgetChild(int groupID, int fileID, int unused) {
        Widget widget = DefinitionProvider.getWidget(groupID, 1653774706);
        if (fileID == -1) {
            return widget;
        } else {
            return null == widget || null == widget.children || fileID >= widget.children.length ? null : widget.children[fileID];
        }
    }
    static void queueLocationUpdate(int zoneName, PackedPosition position, boolean create, byte unused) {
   MapZone zone = client.getWorldMap((byte) 64).getZone(zoneName, -24726383);
   int segment = LocalPlayerHolder.localPlayer.plane;
   // The fine coordinate shifted right by 7 gives the tile (128 units each), which is offset by
   // the camera base to make a world position.
   int y = Camera.originY + (LocalPlayerHolder.localPlayer.fineY >> 7);
   int x = Camera.baseX + (LocalPlayerHolder.localPlayer.fineX >> 7);
   PackedPosition target = new PackedPosition(segment, x, y);
   SceneLoader2 mapSystem = client.getWorldMap((byte) 14);
   mapSystem.applyLocation(zone, target, position, create, (byte) -23);
   }

    static int getZoomScale(int zoom, byte unused) {
        // Computes 2^(zoom / 256 + 7): zoom 0 gives 128, 256 gives 256, and 512 gives 512.
        return (int) Math.pow(2, (double) ((float) zoom / 256.0F + 7));
    }
}
