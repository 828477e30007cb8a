/*
 * Keeps the decoded world map zones, keyed by file id, together with the view state around them:
 * the shown zone, the camera and target tiles, the zoom, the focused, hidden and disabled entry
 * ids, and a drag anchor. Moves reach the shown zone either at once (setAnchor, applyLocation) or
 * through a queue that flush drains in order. loadMap builds a TileMap for the shown zone only
 * after the ProgressTracker has its files, and both draw and hoverAt go through loadMap, so
 * nothing is drawn or hovered until that load ends. The hover and drag paths convert widget pixels
 * to tiles with the same zoom and view rectangle that draw uses.
 */
package unnamed;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Iterator;
import java.util.List;

/**
 * The world map view: the map zones, the state that the world map script ops set and read (the
 * shown zone, camera, zoom and which entries are shown), and the TileMap of the shown zone that
 * the world map widget (version 1400) draws and queries. Camera and hover positions are map
 * tiles; the zoom is in hundredths of a pixel per tile.
 */
public class SceneLoader2 {
    ResourceLoader3 worldMap;
    ResourceLoader3 geography;
    ResourceLoader3 ground;
    ClippedRasterizer font;
    HashMap fonts;
    ScaledSprite[] mapScenes;
    /**
     * Decoded MapZones keyed by their file id within the zone group.
     */
    final HashMap zones = new HashMap();
    /**
     * Pending moves, each stored as int[]{plane, x, y}.
     */
    final ArrayList queue = new ArrayList();
    /**
     * Entry ids: focused ones are drawn flashing and hidden ones are skipped when drawing.
     */
    final HashSet focused = new HashSet();
    final HashSet hidden = new HashSet();
    /**
     * Ids in this set make isEnabled return false.
     */
    final HashSet disabled = new HashSet();
    /**
     * Maps each label size to a font: small and medium come from the passed font table, large uses
     * the main font.
     */
    final HashMap labelFonts = new HashMap();
    static final String[] OPTIONS = {"Focus on", "Stop focusing on", "Centre on", "Set target", "Select"};
    ProgressTracker tracker;
    /**
     * Holds the squares of tileZone, which lags behind activeZone until loadMap finishes a reload.
     */
    TileMap tileMap;
    MapZone tileZone;
    MapZone activeZone;
    /**
     * The element under the pointer and the element nearest the hover tile, both set by hoverAt.
     */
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
    /**
     * Hundredths of a pixel per tile: 400 draws each tile 4 pixels wide.
     */
    int zoom = 400;
    int flags;
    int speed;
    int scale;
    boolean muted;
    boolean locked;
    boolean dragging;
    /**
     * Pointer and camera at the start of a drag; onPress measures the move from these.
     */
    int dragX;
    int dragY;
    int dragCameraX;
    int dragCameraY;

    /**
     * Keeps the archives and fonts and decodes every zone of the world map archive's zone group
     * (IoHandler.current), keyed by its file id.
     */
    void init(ResourceLoader3 worldMap, ResourceLoader3 geography, ResourceLoader3 ground,
              ClippedRasterizer font, HashMap fonts, ScaledSprite[] mapScenes, int unused) {
        this.worldMap = worldMap;
        // The tracker reads from the same archive the zones come from.
        tracker = new ProgressTracker(worldMap);
        this.geography = geography;
        this.ground = ground;
        this.font = font;
        this.fonts = fonts;
        this.mapScenes = mapScenes;
        labelFonts.put(LabelType.SMALL, fonts.get(WidgetIds.smallFontKey));
        labelFonts.put(LabelType.MEDIUM, fonts.get(WidgetIds.mediumFontKey));
        labelFonts.put(LabelType.LARGE, font);
        // All zone files sit in one named group. A null id list leaves zones empty, but the map is
        // still marked loaded.
        int group = worldMap.getGroupIdByName(IoHandler.current.groupName, (byte) 0);
        int[] ids = worldMap.getFileIds(group, 0);
        if (ids != null) {
            for (int id : ids) {
                byte[] data = worldMap.getFileBytes(group, id, (byte) 1);
                // Files that read as null are skipped, so a missing zone is simply absent from
                // zones.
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
        // Removing the shown zone also clears activeZone, so loadMap and draw stop using it.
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
        // Iterates in HashMap order, so when zones overlap, which one is returned is not fixed.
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
        // setTarget also moves the camera, unless the view is locked.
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
        // Each move replaces the target, so the last move decides where the camera goes. A move
        // onto no zone keeps the previous zone shown.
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
        // When locked, only the target changes and the camera stays where it is.
        if (!locked) {
            cameraX = x;
            cameraY = y;
        }
    }

    void setOrigin(int x, int y, short unused) {
        // Unlike setTarget, this moves the camera even when the view is locked.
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
            // focusId is the last id focused; unfocusing a different id leaves it unchanged.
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
     * The map tile of the element of that id nearest the position, or null.
     */
    PackedPosition findNearest(int id, PackedPosition position, int unused) {
        List shapes = tileMap == null ? null : (List) tileMap.getObjectsByKey((byte) 0).get(id);
        AreaShape shape = shapes == null ? null : nearest(shapes, position.x, position.y);
        return shape == null ? null : new PackedPosition(shape.posB);
    }

    static AreaShape nearest(List shapes, int x, int y) {
        AreaShape best = null;
        // Uses squared distances in long so large coordinates cannot overflow. The first of two
        // equally near shapes wins, and an empty list gives null.
        long bestDistance = Long.MAX_VALUE;
        for (Object item : shapes) {
            AreaShape shape = (AreaShape) item;
            long dx = shape.posB.x - x;
            long dy = shape.posB.y - y;
            // Example: from (0, 0), shapes at (3, 4) and (1, 1) give 25 and 2, so the second shape
            // wins.
            if (dx * dx + dy * dy < bestDistance) {
                best = shape;
                bestDistance = dx * dx + dy * dy;
            }
        }
        return best;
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
        // The camera, target, lock and loaded TileMap all survive a reset.
        queue.clear();
        focused.clear();
        hidden.clear();
        disabled.clear();
        activeZone = null;
        focusId = -1;
        selectedId = -1;
        zoom = 400;
        flags = 0;
    }

    /**
     * Loads the shown zone's squares once the tracker has its map, matrix and (where the zone has
     * one) overlay files; true when the loaded map is the shown zone's.
     */
    boolean loadMap() {
        if (activeZone == null) {
            return false;
        }
        // The key follows the shown zone and the tracker is advanced on every call, so callers
        // must repeat loadMap until it returns true.
        tracker.setKey(activeZone.name, (byte) 0);
        tracker.advance(0);
        // Rebuilds at most once per zone change, and only when the files are ready. Until then
        // tileZone keeps the old zone and this returns false.
        if (tileZone != activeZone && tracker.isFinished(0)) {
            tileMap = new TileMap(mapScenes, labelFonts, geography, ground);
            tileMap.load(worldMap, activeZone.name, true, (byte) 0);
            tileZone = activeZone;
        }
        return tileZone == activeZone && tileMap.isLoaded((byte) 0);
    }

    /**
     * Left, bottom, right and top of the view in tiles from the map's origin: the camera at the
     * centre of a width x height widget.
     */
    int[] view(int width, int height) {
        // Example: a width of 400 at zoom 400 spans 400 * 100 / 400 = 100 tiles, so with the
        // camera 500 tiles from the origin, the view runs from 450 to 550.
        int left = cameraX - tileMap.originX - width * 50 / zoom;
        int bottom = cameraY - tileMap.originY - height * 50 / zoom;
        return new int[] {left, bottom, left + width * 100 / zoom, bottom + height * 100 / zoom};
    }

    /**
     * Draws the shown zone in the world map widget at (x, y), width x height: the ground at the
     * zoom, the elements and labels but the hidden ones, the focused ones flashing, and in the
     * bottom left corner, a quarter of the widget wide, the zone's overview with them.
     */
    void draw(int x, int y, int width, int height, int unused) {
        if (!loadMap()) {
            return;
        }
        int[] view = view(width, height);
        int[] clip = new int[4];
        // Saves the previous clip and restores it afterwards, so this narrower clip does not carry
        // over to later drawing.
        Rasterizer.getClip(clip);
        RasterBuffer.setClipRect(x, y, x + width, y + height);
        tileMap.renderScaled(view[0], view[1], view[2], view[3], x, y, x + width, y + height, 0);
        tileMap.renderObjects(view[0], view[1], view[2], view[3], x, y, x + width, y + height, hidden, focused,
            client.cycle, 20, true, (byte) 0);
        // Keeps the map's aspect ratio: a widget 400 wide gives an overview 100 wide, and 100 *
        // 640 / 1280 = 50 high for a 1280 x 640 map.
        int overviewHeight = width / 4 * tileMap.pixelHeight / tileMap.pixelWidth;
        tileMap.drawHighlights(x, y + height - overviewHeight, width / 4, overviewHeight, focused, client.cycle, 20, (byte) 0);
        Rasterizer.setClip(clip);
    }

    /**
     * A world map menu option (OPTIONS, opcodes 1008 to 1012) on an element: focus on it, stop
     * focusing on it, centre the camera on its map tile (to), set the target there, or select it.
     */
    void handleMenuOption(int opcode, int entryId, PackedPosition from, PackedPosition to,
                          int unused) {
        // 1008 and 1009 differ only in the focus flag they pass.
        if (opcode == 1008 || opcode == 1009) {
            setFocus(entryId, opcode == 1008, (byte) 0);
        }
        else if (opcode == 1010) {
            // Moves the camera directly, ignoring the lock, and leaves the target unchanged.
            cameraX = to.x;
            cameraY = to.y;
        }
        else if (opcode == 1011) {
            setTarget(to.x, to.y, 0);
        }
        else {
            setSelectedId(entryId, 0);
        }
    }

    /**
     * The pointer at (x, y) over the map widget, clicked while the button is held on it and
     * pressed on the tick of the press. Dragging with the button held moves the camera by the
     * distance the pointer moved since the press, unless the view is locked.
     */
    void onPress(int x, int y, boolean clicked, boolean pressed, int unused) {
        // dragging becomes true only after a tick with the button held, so the first held tick
        // records the anchor instead of moving the camera.
        if (clicked && dragging && !locked) {
            // Example: moving the pointer 40 pixels right at zoom 400 shifts the camera 10 tiles
            // left. The y term is added because widget y grows downwards while map y grows
            // upwards.
            cameraX = dragCameraX - (x - dragX) * 100 / zoom;
            cameraY = dragCameraY + (y - dragY) * 100 / zoom;
        }
        else {
            dragX = x;
            dragY = y;
            dragCameraX = cameraX;
            dragCameraY = cameraY;
        }
        dragging = clicked;
    }

    /**
     * The map widget of size width x height at (x, y) with the pointer at (pointerX, pointerY)
     * and no menu open: the hover, and the menu rows (OPTIONS) for the element under the pointer.
     */
    void onDrop(int x, int y, int width, int height, int pointerX, int pointerY, int unused) {
        hoverAt(x, y, width, height, pointerX, pointerY);
        // Adds no rows when nothing is under the pointer. Each row carries opcode 1008 + i, the
        // element's definition id and both of its packed positions.
        for (int i = 0; activeArea != null && i < OPTIONS.length; i++) {
            ActionSender.send(OPTIONS[i], ShapeLookup.lookup(activeArea.getDefinitionId(0), 0).text, 1008 + i,
                activeArea.getDefinitionId(0), activeArea.posA.packHash((byte) 0), activeArea.posB.packHash((byte) 0), (byte) 0);
        }
    }

    /**
     * The pointer at (mouseX, mouseY) over the map widget of size width x height at (x, y).
     */
    void onHover(int mouseX, int mouseY, boolean inside, int x, int y, int width, int height,
                 byte unused) {
        // Passing x - 1 fails the bounds test in hoverAt, which then clears the hover.
        hoverAt(x, y, width, height, inside ? mouseX : x - 1, mouseY);
    }

    /**
     * Sets the hover position to the map tile under the pointer, the element under it and the
     * element nearest that tile, or clears the hover when the pointer is outside the widget.
     */
    void hoverAt(int x, int y, int width, int height, int pointerX, int pointerY) {
        activeArea = null;
        if (pointerX < x || pointerX >= x + width || pointerY < y || pointerY >= y + height || !loadMap()) {
            hoverPosition = null;
            return;
        }
        int[] view = view(width, height);
        // Rows count up from the widget's bottom edge: at zoom 400, a pointer 8 pixels above the
        // bottom row is 2 tiles above view[1].
        hoverPosition = new PackedPosition(0, tileMap.originX + view[0] + (pointerX - x) * 100 / zoom,
            tileMap.originY + view[1] + (y + height - 1 - pointerY) * 100 / zoom);
        List hits = tileMap.queryAt(view[0], view[1], view[2], view[3], x, y, width, height, pointerX, pointerY, (byte) 0);
        // Only the first hit becomes the active element.
        activeArea = hits.isEmpty() ? null : (AreaShape) hits.get(0);
        List all = new ArrayList();
        // The nearest element is chosen from every element of the map, not only from those in
        // view.
        for (Object shapes : tileMap.getObjectsByKey((byte) 0).values()) {
            all.addAll((List) shapes);
        }
        nearestArea = nearest(all, hoverPosition.x, hoverPosition.y);
    }
}
