package unnamed;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Iterator;

/**
 * Plain stand-in for the world map view: it loads the map zones and keeps the state that the
 * world map script ops set and read (the shown zone, camera, zoom and which entries are shown).
 * It draws nothing itself.
 */
public class SceneLoader2 {
    ResourceLoader3 worldMap;
    ResourceLoader3 geography;
    ResourceLoader3 ground;
    ClippedRasterizer font;
    HashMap fonts;
    ScaledSprite[] mapScenes;
    final HashMap zones = new HashMap();
    final ArrayList queue = new ArrayList();
    final HashSet focused = new HashSet();
    final HashSet hidden = new HashSet();
    final HashSet disabled = new HashSet();
    MapZone activeZone;
    AreaShape activeArea;
    AreaShape nearestArea;
    PackedPosition hoverPosition;
    boolean loaded;
    int selectedId = -1;
    int focusId = -1;
    int cameraX = -1;
    int cameraY = -1;
    int targetX = -1;
    int targetY = -1;
    int zoom = 100;
    int flags;
    int speed;
    int scale;
    boolean muted;
    boolean locked;
    boolean dragging;
    int dragX;
    int dragY;

    /**
     * Keeps the archives and fonts and decodes every zone of the world map archive's zone group
     * (IoHandler.current), keyed by its file id.
     */
    void init(ResourceLoader3 worldMap, ResourceLoader3 geography, ResourceLoader3 ground,
              ClippedRasterizer font, HashMap fonts, ScaledSprite[] mapScenes, int unused) {
        this.worldMap = worldMap;
        this.geography = geography;
        this.ground = ground;
        this.font = font;
        this.fonts = fonts;
        this.mapScenes = mapScenes;
        int group = worldMap.getGroupIdByName(IoHandler.current.groupName, (byte) 0);
        int[] ids = worldMap.getFileIds(group, 0);
        if (ids != null) {
            for (int id : ids) {
                byte[] data = worldMap.getFileBytes(group, id, (byte) 1);
                if (data != null) {
                    MapZone zone = new MapZone();
                    zone.decode(new PacketBuffer(data), id, (byte) 0);
                    zones.put(id, zone);
                }
            }
        }
        loaded = true;
    }

    boolean isReady(byte unused) {
        return loaded;
    }

    MapZone findZone(int id, int unused) {
        return (MapZone) zones.get(id);
    }

    MapZone getZone(int id, int unused) {
        return findZone(id, unused);
    }

    void removeZone(int id, int unused) {
        MapZone zone = (MapZone) zones.remove(id);
        if (zone != null && zone == activeZone) {
            activeZone = null;
        }
    }

    MapZone getActiveZone(int unused) {
        return activeZone;
    }

    /**
     * The first zone with a part over the tile, or null.
     */
    MapZone getZoneByPos(int plane, int x, int y, int unused) {
        for (Iterator it = zones.values().iterator(); it.hasNext(); ) {
            MapZone zone = (MapZone) it.next();
            if (zone.hasPart(plane, x, y, (byte) 0)) {
                return zone;
            }
        }
        return null;
    }

    /**
     * Shows the zone and centres on the given position, or on the origin when create is false.
     */
    void applyLocation(MapZone zone, PackedPosition origin, PackedPosition position, boolean create,
                       byte unused) {
        if (zone == null) {
            return;
        }
        activeZone = zone;
        PackedPosition centre = create ? position : origin;
        setTarget(centre.x, centre.y, 0);
    }

    /**
     * Queues a move to the tile; the zone holding it becomes the shown one when the queue is
     * flushed.
     */
    void queueMoveTo(int plane, int x, int y, boolean immediate, byte unused) {
        queue.add(new int[]{plane, x, y});
        if (immediate) {
            flush(0);
        }
    }

    void queueLocation(int plane, int x, int y, byte unused) {
        queueMoveTo(plane, x, y, false, unused);
    }

    void clearQueue(int unused) {
        queue.clear();
    }

    void flush(int unused) {
        for (Object item : queue) {
            int[] move = (int[]) item;
            MapZone zone = getZoneByPos(move[0], move[1], move[2], 0);
            if (zone != null) {
                activeZone = zone;
            }
            setTarget(move[1], move[2], 0);
        }
        queue.clear();
    }

    void setTarget(int x, int y, int unused) {
        targetX = x;
        targetY = y;
        if (!locked) {
            cameraX = x;
            cameraY = y;
        }
    }

    void setOrigin(int x, int y, short unused) {
        cameraX = x;
        cameraY = y;
        targetX = x;
        targetY = y;
    }

    void setAnchor(int plane, int x, int y, int unused) {
        MapZone zone = getZoneByPos(plane, x, y, 0);
        if (zone != null) {
            activeZone = zone;
        }
        setOrigin(x, y, (short) 0);
    }

    int getCameraX(int unused) {
        return cameraX;
    }

    int getCameraY(int unused) {
        return cameraY;
    }

    PackedPosition getHoverPosition(int unused) {
        return hoverPosition;
    }

    int getSelectedId(byte unused) {
        return selectedId;
    }

    void setSelectedId(int id, int unused) {
        selectedId = id;
    }

    int getFocusId(int unused) {
        return focusId;
    }

    void setFocus(int id, boolean focus, byte unused) {
        if (focus) {
            focused.add(id);
            focusId = id;
        }
        else {
            focused.remove(id);
            if (focusId == id) {
                focusId = -1;
            }
        }
    }

    void setVisible(int id, boolean visible, int unused) {
        if (visible) {
            hidden.remove(id);
        }
        else {
            hidden.add(id);
        }
    }

    boolean isEnabled(int id, int unused) {
        return !disabled.contains(id);
    }

    boolean hasEntry(int id, byte unused) {
        return !hidden.contains(id);
    }

    /**
     * The closest of the given entry's positions; without drawn map icons this is the position
     * itself when the entry is shown.
     */
    PackedPosition findNearest(int id, PackedPosition position, int unused) {
        return hasEntry(id, (byte) 0) ? new PackedPosition(position) : null;
    }

    AreaShape getActiveArea(int unused) {
        return activeArea;
    }

    AreaShape getNearestArea(int unused) {
        return nearestArea;
    }

    int getDisplayWidth(byte unused) {
        return CollisionMap.scratch;
    }

    int getDisplayHeight(int unused) {
        return Registry.screenHeight;
    }

    void setCameraZoom(int zoom, int unused) {
        this.zoom = zoom;
    }

    void setFlag(int flag, int unused) {
        flags = flag;
    }

    void setMuted(boolean muted, byte unused) {
        this.muted = muted;
    }

    void setSpeed(int speed, byte unused) {
        this.speed = speed;
    }

    void setScale(int scale, int unused) {
        this.scale = scale;
    }

    void setLocked(boolean locked, int unused) {
        this.locked = locked;
    }

    boolean isBusy(short unused) {
        return !queue.isEmpty();
    }

    /**
     * Back to the start state: nothing queued, focused or hidden, and no zone shown.
     */
    void reset(int unused) {
        queue.clear();
        focused.clear();
        hidden.clear();
        disabled.clear();
        activeZone = null;
        focusId = -1;
        selectedId = -1;
        zoom = 100;
        flags = 0;
    }

    /**
     * A world map menu option (1008 to 1012) on an entry: the view moves to the second position
     * and the entry becomes the focused one.
     */
    void handleMenuOption(int opcode, int entryId, PackedPosition from, PackedPosition to,
                          int unused) {
        setFocus(entryId, true, (byte) 0);
        queueMoveTo(to.plane, to.x, to.y, true, (byte) 0);
    }

    /**
     * The pointer over the map widget at (x, y). Dragging with the button held moves the camera
     * by the distance the pointer moved, unless the view is locked.
     */
    void onPress(int x, int y, boolean clicked, boolean pressed, int unused) {
        if (pressed && dragging && !locked) {
            cameraX -= x - dragX;
            cameraY += y - dragY;
        }
        dragging = pressed;
        dragX = x;
        dragY = y;
    }

    /**
     * The map widget of size width x height at (x, y) with the pointer at (pointerX, pointerY),
     * no button held: a drag ends, and the tile under the pointer becomes the hover position.
     */
    void onDrop(int x, int y, int width, int height, int pointerX, int pointerY, int unused) {
        dragging = false;
        hoverAt(pointerX - x, pointerY - y, width, height);
    }

    /**
     * The pointer at (mouseX, mouseY) over the map widget of size width x height at (x, y).
     */
    void onHover(int mouseX, int mouseY, boolean inside, int x, int y, int width, int height,
                 byte unused) {
        if (inside) {
            hoverAt(mouseX - x, mouseY - y, width, height);
        }
        else {
            hoverPosition = null;
        }
    }

    /**
     * Sets the hover position to the tile under widget pixel (px, py), one tile a pixel from the
     * camera at the centre of the widget, or clears it when the pixel is outside.
     */
    void hoverAt(int px, int py, int width, int height) {
        if (px >= 0 && px < width && py >= 0 && py < height && cameraX != -1) {
            hoverPosition = new PackedPosition(0, cameraX + px - width / 2,
                cameraY - (py - height / 2));
        }
        else {
            hoverPosition = null;
        }
    }
}
