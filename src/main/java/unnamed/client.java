/*
 * Runs the client on static state that many other classes read and write. main builds a 765 by 503
 * frame around the applet, init starts it, and GameApplet then calls initGame once, updateGame
 * each tick and drawGame each frame. updateGame takes one snapshot of the mouse, keeps an
 * update-server connection alive, and dispatches on ProgressTicker.state: 0 and 5 advance the
 * loader, 10 runs the login screen and its stepLogin steps, and 30 runs the game tick. The game
 * tick reads whole server packets into their handlers, rebuilds the right-click menu, runs the
 * interfaces, drags and actors, acts on the menu, and sends walks and other queued packets. The
 * order of those steps matters, because each step reads fields that the step before it set this
 * tick.
 */
package unnamed;

import java.awt.Frame;
import java.awt.Insets;
import java.io.File;
import java.io.IOException;
import java.math.BigInteger;
import java.net.Socket;
import java.net.URL;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.util.ArrayList;
import java.util.HashMap;

/**
 * The main class. It starts the applet, runs the loader while loading and draws its progress, and
 * holds the static game state that the other classes share.
 */
public final class client extends GameApplet {
    /**
     * Loader progress: at 40 updateGame asks once for the master index, below 150 drawGame draws
     * the progress bar, and from 150 isReady is true.
     */
    static int loadingStage = 0;
    static boolean lowDetail = false;
    /**
     * Sent in the update-server handshake and in the login block; either server refuses another
     * number (login reply 6).
     */
    static int revision = 210;
    static int worldFlags;
    static boolean worldFlag;
    static HashMap loadedFonts;
    static ResourcePool poolFactory = new ResourcePool();
    static CollisionMap[] collisionMaps = new CollisionMap[4];
    static int pendingModelCount;
    /**
     * Holds the game stream, its cipher, the incoming bitBuffer and the partly read packet's type
     * and size, so that readPacket can resume across ticks; the queue of outgoing packets is
     * flushed at the end of every game tick.
     */
    static ChunkLoader packetWriter = new ChunkLoader();
    static KeyHandler keyHandler = new KeyHandler();
    static boolean ready;

    static int cycle;
    static int clientTime;
    static int cycleTick;
    static int frameCounter;
    static int elapsedCycles;
    static int lastListChangeCycle;
    static int lastMapUpdate;
    static long lastSyncTime = -1L;
    static long lastInputTime = -1L;
    static int connectionCycles;
    static int heartbeatCycles;
    static int reconnectCycles;
    static int loginDelay;
    static int currentState;
    static int pendingState;
    static int sceneState;
    static int sceneLoadState;
    static boolean sessionFresh;
    static boolean sessionActive;
    static int sessionCounter;
    static int systemUpdateTimer;
    static int memberStatus;
    static boolean multiplayer;
    static boolean trusted;
    static boolean reducedDetail;
    static boolean fogEnabled;
    static boolean needsRedraw;
    static boolean showLoadingScreen;
    static FlagStates flagState;
    static int ms;
    static int bi;
    static boolean bl;
    static int be;
    static int cacheKey;

    static boolean dynamicRegion;
    static int[][][] instanceTiles = new int[4][13][13];
    static int[] mapFileIds;
    static int loadState;
    static int missingCount;
    static int mapLoadCounter;
    static int regionFlag;
    static int updateMode;
    static boolean updateRequested;
    static int tileMark;
    static int[][] tileMarks = new int[104][104];
    /**
     * The ground items of each scene tile, by plane, x and y, made only when opcode 15 first
     * touches the tile; the head of each queue is the item on top.
     */
    static EntityQueue[][][] tileItems = new EntityQueue[4][104][104];
    static EntityQueue pendingObjects = new EntityQueue();
    static EntityQueue spawnQueue = new EntityQueue();
    static EntityQueue effectQueue = new EntityQueue();
    static EntityQueue spriteList = new EntityQueue();
    static EntityQueue bufferWipers = new EntityQueue();
    static EntityQueue entityQueue = new EntityQueue();
    static ZoneBuffer[] zoneBuffers = new ZoneBuffer[8];
    static Bundle[] iconCache = new Bundle[8];
    static Bundle[] frameCache = new Bundle[8];
    static EntryCache entryCache = new EntryCache(64);
    static EntryCache recentCache = new EntryCache(64);
    static EntryCache lookupCache = new EntryCache(64);
    static RecordCache spriteCache = new RecordCache(64);
    static ArrayList pendingLoads;
    static int pendingLoadIndex;
    static IgnoreList[] widgetGroups = new IgnoreList[2];
    static ResourceCache[] slots = new ResourceCache[3];
    static FontLoader[] selectedSlots = new FontLoader[3];

    /**
     * Indexed by the server's player index; localPlayerIndex, which the login reply sets, is the
     * local player's slot.
     */
    static Player[] players = new Player[2048];
    static int localPlayerIndex = -1;
    static boolean localPlayerDirty;
    static Npc[] npcs = new Npc[32768];
    static Npc[] objectSlots = new Npc[65536];
    static int npcCount;
    /**
     * The first npcCount entries give the npcs slots that are active, in the order the game tick
     * moves them and picks their overhead text.
     */
    static int[] npcIndices = new int[32768];
    static int pendingNpcCount;
    static int[] pendingNpcIndices = new int[250];
    static int activeSlot = -1;
    static PlayerLook appearance = new PlayerLook();

    /**
     * The camera's turn in 2048 steps a circle: the minimap reads the sine tables at it, and the
     * compass turns by cameraYaw * PI / 1024 radians, so 512 is a quarter turn.
     */
    static int cameraYaw;
    static int cameraType;
    static int cameraValue;
    static int cameraFlags;
    static int cameraAngleA = -1;
    static int cameraAngleB = -1;
    static int cameraCycle;
    static int cameraSyncMode;
    static int cameraSyncValue;
    static boolean useAltCamera;
    /**
     * Camera tilt, which updateInGame keeps between 128 and 383.
     */
    static int pitchBase = 128;
    static int targetPitch;
    static int zoomMin = 256;
    static int zoomMax = 320;
    static int viewportZoom = 512;
    static int viewX;
    static int viewY;
    /**
     * Size of the scene view that drawGame uses when no root interface is open.
     */
    static int viewW = 512;
    static int viewH = 334;
    static boolean[] shakeActive = new boolean[5];
    static int[] shakeMagnitude = new int[5];
    static int[] shakeOffset = new int[5];
    static int[] shakePhase = new int[5];
    static int[] shakeSpeed = new int[5];
    /**
     * 0 none, 1 an NPC (targetId), 2 a scene tile (hintX, hintY), 10 a player (selectedTag);
     * opcode 16 sets it and drawMinimap draws it.
     */
    static int hintType;
    static int hintCycle;
    static int hintX;
    static int hintY;

    static int overheadTextCount;
    static int overheadTextDrawX;
    static int overheadTextDrawY;
    static String[] overheadTexts = new String[50];
    static int[] overheadTextX = new int[50];
    static int[] overheadTextY = new int[50];
    static int[] overheadTextHeight = new int[50];
    static int[] overheadTextHalfWidth = new int[50];
    static int[] overheadTextColors = new int[50];
    static int[] overheadTextEffects = new int[50];
    static int[] overheadTextCyclesRemaining = new int[50];
    static int[] overheadTextColorTable = {16776960, 16711680, 65280, 65535, 16711935, 16777215};
    static int chatEffectsMode;
    static boolean drawOwnOverlay;
    static int nameMode;
    static int overlayMode;
    static int overlayCapacity = 50;
    static int projectedX = -1;
    static int projectedY = -1;
    static int targetMode;
    static int targetId;
    static long selectedTag;

    static int soundEffectCount;
    static int[] soundEffectIds = new int[50];
    static int[] soundEffectLoops = new int[50];
    static int[] soundEffectDelays = new int[50];
    static int[] soundEffectLocations = new int[50];
    static SoundEffect[] soundEffects = new SoundEffect[50];
    /**
     * The song that the server last named, or -1 after a stop; it is kept even when the music
     * volume is 0 and nothing plays.
     */
    static int currentMusicTrack = -1;
    static boolean musicPending;

    static boolean menuOpen;
    static boolean inDialog;
    /**
     * Rows are counted from the bottom of the menu: row 0 is Cancel and row menuOptionCount - 1 is
     * the top row, on which a left press acts.
     */
    static int menuOptionCount;
    /**
     * The eight player options that opcode 17 sets; buildMenu offers actionLabels[i] on other
     * players with opcode 44 + i.
     */
    static boolean[] actionFlags = new boolean[8];
    static String[] actionLabels = new String[8];
    static boolean selectMode;
    static String selectVerb = Strings.selectVerb;
    static String useVerb = Strings.useVerb;
    static boolean shiftSelect;
    static boolean noFlagMode;
    static int lastHoverSlot;
    /**
     * 1 puts addSceneRows into use mode; the use mode comes before spell mode (selectMode).
     */
    static int itemSelected;
    static String selectedItemName;
    static String selectedSpellAction;
    static String selectedSpellName;
    static int spellChildIndex;
    static int spellItemId;
    static int selectedIndex = -1;
    static boolean selectionActive;
    static int selectionCount;
    static int selectionX;
    static int selectionY;
    static StageMode primaryMode = StageMode.NONE;
    static StageMode secondaryMode = StageMode.NONE;
    static boolean walkCancelMode;
    static int clickCycle;
    static int clickState;
    static int clickX;
    static int clickY;
    static int clickedChildIndex;
    static int clickedWidgetCycle;
    static int destinationX;
    /**
     * The scene tile of the minimap's destination marker, or 0 for none; actOnMenu sets it on each
     * walk, and drawMinimap clears it.
     */
    static int destinationY;
    // The tile where the last walk ends; the minimap's marker at the destination goes once the
    // local player stands on it.
    static int walkEndX;
    static int walkEndY;
    static AbstractWidget destinationWidget = new AbstractWidget();
    static int destX;
    static int destY;

    /**
     * The sub-interfaces that are open, keyed by the component they are open in; each one's tileY
     * is the group shown there.
     */
    static LinkedNodeTable regionLoaders = new LinkedNodeTable(8);
    static RegionLoader activeRegion;
    /**
     * The group of archive 3 that fills the window, or -1, in which case drawGame draws the bare
     * scene in viewX, viewY, viewW, viewH.
     */
    static int rootGroup = -1;
    static int focusedWidget = -1;
    static Widget pendingComponent;
    static Widget pausedWidget;
    static Widget pendingWidget;
    static Widget focusWidget;
    /**
     * Cleared before the interfaces' pass each tick, so it names only a widget that the pass found
     * this tick; updateDrag drops an item on it.
     */
    static Widget hoverTarget;
    static Widget pressedWidget;
    static int clickMode;
    static int clickTarget = -1;
    static boolean focusActive;
    static int focusX;
    static int focusY;
    /**
     * Also cleared each tick before the interfaces' pass; when the pass sets it, pressX and pressY
     * give the inventory's drawn origin that updateDrag tests the release against.
     */
    static boolean pressActive;
    static int pressX;
    static int pressY;
    // The slot of pressedWidget pressed on, the menu row under the press and where it was, and
    // whether the pointer has since gone far enough to drag the item (updateDrag).
    static int pressedSlot;
    static BitStream pressedRow;
    static int pressedAtX;
    static int pressedAtY;
    static boolean dragging;
    static int pendingValue;
    static String opLabel;
    static String targetName;
    static String searchString;
    /**
     * Bumped by each inventory update; invCount takes the new value, so a change can be seen by
     * comparing numbers.
     */
    static int globalSeq;
    static EntityQueue actionQueue = new EntityQueue();
    static EntityQueue deferredQueue = new EntityQueue();
    static EntityQueue releaseQueue = new EntityQueue();
    static EntityQueue scriptQueue = new EntityQueue();
    static int widgetRectCount;
    static boolean[] widgetRectDirty = new boolean[100];
    static int[] widgetRectXs = new int[100];
    static int[] widgetRectYs = new int[100];
    static int[] widgetRectWidths = new int[100];
    static int[] widgetRectHeights = new int[100];
    static int chatCount;
    static int clanCount;
    static int friendCount;
    static int invCount;
    static int skillCount;
    static int statCount;
    static int varCount;
    static int statIdCount;
    static int[] statIds = new int[32];
    static int[] statValues = new int[32];
    static int msgEvCount;
    static int[] msgEvIds = new int[32];
    static int lootEvCount;
    /**
     * A ring of 32 slots: lootEvCount++ & 31 wraps, so the 33rd inventory update (count 32)
     * overwrites slot 0.
     */
    static int[] lootEvIds = new int[32];
    static int zoneEvCount;
    static int[] zoneEvIds = new int[32];
    static int storedId;
    static int storedInt;
    static int scriptCounter;
    static boolean scriptFlag;
    static int scriptMode;
    static boolean scriptToggle;
    static int scriptValue;
    static boolean hasFocus;
    static boolean inputGrab;
    static boolean mouseGrab;
    static boolean loginFlagA;
    static boolean loginFlagB;
    static boolean showAll;
    static int scrollX;
    static int scrollY;
    static int activePriority;
    static int ownEntryId;

    /**
     * init replaces this with the code base's host; both the update socket and the game socket go
     * to it.
     */
    static String serverHost = "127.0.0.1";
    /**
     * Integer.getInteger reads the system property update.port, with 40002 when it is unset or not
     * a number.
     */
    static int updatePort = Integer.getInteger("update.port", 40002);
    /**
     * No more than one connect attempt a second while there is no update connection.
     */
    static long updateRetryTime;
    static boolean masterIndexRequested;

    static {
        // Set once when the class loads, before the game tick's removeExpiredMessages or the
        // friend-list packet can use it.
        RootSolver.shared = new SocialActionHandler(null);
    }

    /**
     * Starts the client in a frame of its own, with the code base from the setting codebase.
     */
    public static void main(String[] args) throws IOException {
        client applet = new client();
        // The stub must be in place before init, which reads getCodeBase; the codebase system
        // property overrides its default.
        applet.setStub(new ClientStub(new URL(System.getProperty("codebase", "http://127.0.0.1/"))));
        Frame frame = new Frame();
        applet.frame = frame;
        applet.minWidth = 765;
        applet.minHeight = 503;
        applet.setMaxSize(765, 503, 0);
        frame.addWindowListener(applet);
        // The frame is shown before its insets are read, because a frame's insets are known only
        // once it is displayable; adding them keeps the drawable area 765 by 503.
        frame.setVisible(true);
        Insets insets = frame.getInsets();
        frame.setSize(765 + insets.left + insets.right, 503 + insets.top + insets.bottom);
        applet.init();
        applet.start();
    }

    @Override
    public void init() {
        // A host that isHostAllowed refuses stops init here, and nothing starts.
        if (!isHostAllowed((byte) 0)) {
            return;
        }
        serverHost = getCodeBase().getHost();
        SceneLocations.clientInstance = this;
        startClient(765, 503, 0, 0, (byte) 0);
    }

    @Override
    protected void initGame(byte unused) {
        initKeyMap(0);
        addListeners(0);
        queueDraw(keyHandler, 0, (byte) 0);
        // setCacheFolder comes before openStore, which opens its files in the folder path that
        // setCacheFolder leaves in SortComparator.label.
        setCacheFolder(0);
        openStore(0);
        ScreenMode.openRandomDat(0);
        ParamDefinition.sharedCache = ScreenSize.loadData((short) 0);
        getRenderHelper(0);
    }

    /**
     * The preferences and random.dat files live in the first game folder under the user's home.
     */
    static void setCacheFolder(int unused) {
        // One base folder: the user's home (or "." when user.home is unset) with a separator at
        // its end, so the folder name can be appended directly.
        ModelBounds.labels = new String[] { System.getProperty("user.home", ".") + File.separatorChar };
        File folder = new File(ModelBounds.labels[0] + MusicPatchIndex.directoryNames[0]);
        // mkdirs makes the parents too; an existing folder is left as it is.
        folder.mkdirs();
        SortComparator.label = folder.getPath();
    }

    /**
     * Opens the disk store in the game folder: store.dat holds the blocks, store.idxN the block
     * index of archive N and store.idx255 the archives' own indexes.
     */
    static void openStore(int unused) {
        try {
            File folder = new File(SortComparator.label);
            ScriptRunner.dataFile = new BufferedRandomAccess(new FileStorage(new File(folder, "store.dat"), "rw", -1L), 5200, 0);
            // Index files store.idx0 to store.idx21, one for each archive, all in the same folder
            // as store.dat.
            for (int index = 0; index < 22; index++) {
                ScriptRunner.indexFiles[index] = new BufferedRandomAccess(new FileStorage(new File(folder, "store.idx" + index), "rw", 1048576L), 6000, 0);
            }
            ScriptRunner.masterIndex = new BlockStore(255, ScriptRunner.dataFile,
                new BufferedRandomAccess(new FileStorage(new File(folder, "store.idx255"), "rw", 1048576L), 6000, 0), 1000000);
        }
        catch (IOException e) {
            // After a failure, dataFile and masterIndex are null; index files opened before the
            // failure stay in ScriptRunner.indexFiles.
            ScriptRunner.dataFile = null;
            ScriptRunner.masterIndex = null;
        }
    }

    /**
     * Connects to the update server on updatePort. The handshake is [15][revision int32]; the
     * server answers one byte, 0 when it serves this revision. After a lost connection the
     * requests that were in flight are queued again, and a new XOR key is sent as [4][key][0][0].
     */
    static void connectUpdateServer(int unused) {
        try {
            SocketStream stream = new SocketStream(new Socket(serverHost, updatePort), 5000, 5000);
            // Five bytes: the opcode 15 and the four bytes of revision.
            PacketBuffer hello = new PacketBuffer(5);
            hello.writeByte(15, 0);
            hello.writeInt(revision, (byte) 0);
            stream.write(hello.buf, 0, 5, (byte) 0);
            // Waits up to 5 seconds for the reply byte, polling every 10 ms.
            long end = Clock.nowMillis((byte) 0) + 5000L;
            while (stream.available((byte) 0) < 1 && Clock.nowMillis((byte) 0) < end) {
                ParamDefinition.sleep(10L);
            }
            if (stream.readByte(0) != 0) {
                // The connection closes and owner stays null, so updateGame tries again a second
                // later.
                stream.close(0);
                return;
            }
            // first() is read again on each pass, so the loop ends only when insert has moved
            // every request out of smallBuffer; the counters move as a pair, so counterM +
            // counterF, which isBusy sums, stays the same.
            for (CacheEntry request = (CacheEntry) ResourceFactory.smallBuffer.first(); request != null;
                 request = (CacheEntry) ResourceFactory.smallBuffer.first()) {
                ResourceFactory.largeBuffer.insert(request, request.key);
                --ResourceFactory.counterF;
                ++ResourceFactory.counterM;
            }
            // The same requeue for the other set of requests, which also go back on hashTable in
            // order.
            for (CacheEntry request = (CacheEntry) ResourceFactory.cacheBuffer.first(); request != null;
                 request = (CacheEntry) ResourceFactory.cacheBuffer.first()) {
                ResourceFactory.mediumBuffer.insert(request, request.key);
                ResourceFactory.hashTable.addLast(request);
                --ResourceFactory.counterG;
                ++ResourceFactory.counterB;
            }
            if (ResourceFactory.flagByte != 0) {
                stream.write(new byte[] {4, ResourceFactory.flagByte, 0, 0}, 0, 4, (byte) 0);
            }
            // owner is set last; until then updateGame sees no connection and keeps retrying.
            ModelCacheKey.sharedLoader = null;
            ActiveState.codeTable = null;
            ResourceFactory.nextIndex = 0;
            ResourceFactory.reader.pos = 0;
            ResourceFactory.counterE = 0;
            ResourceFactory.owner = stream;
        }
        catch (IOException e) {
        }
    }

    @Override
    protected void updateGame(byte unused) {
        // cycle counts ticks from start: projectiles time their flight against it, and the login
        // cursor blinks on it.
        ++cycle;
        keyHandler.resetQueues((byte) 0);
        // The press of the mouse counts for this tick only.
        synchronized (MouseState.listener) {
            // The listener thread writes MouseState, so holding its lock makes the press, its
            // place and the pointer position one consistent snapshot; pressButton is cleared so a
            // press is seen on one tick only.
            CursorState.clickButton = MouseState.pressButton;
            CursorState.clickX = MouseState.pressX;
            CursorState.clickY = MouseState.pressY;
            MouseState.pressButton = 0;
            MouseInput.mouseX = CursorState.mouseX = MouseState.mouseX;
            MouseInput.mouseY = CursorState.mouseY = MouseState.mouseY;
            // The buttons held now; updateDrag waits until this is 0 before it ends a drag.
            MouseInput.clickType = MouseState.buttonMask;
            MouseInput.dragType = CursorState.clickButton;
            MouseInput.dragStartX = CursorState.clickX;
            MouseInput.dragStartY = CursorState.clickY;
        }
        flushGraphics(0);
        // The wheel's turns since the last tick (none before the canvas has its listener).
        pendingValue = renderHelper == null ? 0 : renderHelper.consumeRotation(0);
        // Retries the update server once a second for as long as owner is null.
        if (ResourceFactory.owner == null && Clock.nowMillis((byte) 0) >= updateRetryTime) {
            updateRetryTime = Clock.nowMillis((byte) 0) + 1000L;
            connectUpdateServer(0);
        }
        // The master index is asked for once, when the archives wait for it.
        if (loadingStage == 40 && !masterIndexRequested) {
            masterIndexRequested = true;
            DefinitionLoader2.reportError(null, 255, 255, 0, (byte) 0, true, (byte) 0);
        }
        Camera.deliverReads(0);
        ResourceLoader.pumpRequests(0);
        // Loading runs until its last stage has moved the game on to the login screen (state 10).
        if (ProgressTicker.state == 0 || ProgressTicker.state == 5) {
            ClientLoader.advanceLoad(0);
        }
        if (ProgressTicker.state == 10) {
            updateTitle(0);
        }
        if (ProgressTicker.state == 30) {
            updateInGame(0);
        }
        // Runs after the state's update, so scripts that updateInterfaces queued are run in the
        // same tick.
        EventQueue2.runQueued(0);
        MusicPlayer.update(0);
    }

    @Override
    protected void drawGame(boolean redraw, int unused) {
        // From state 5 the title screen's files are in memory: it is loaded and drawn once, then
        // the screen buffer is shown under the progress bar.
        if ((ProgressTicker.state == 5 || ProgressTicker.state == 10) && AbstractWidget.spriteCache != null) {
            // Runs on every frame in states 5 and 10.
            ItemComparator.loadTitleScreen(HuffmanIndex.binaryArchive, Canvas2.sprites, true, 0, 0);
            if (ProgressTicker.state == 10) {
                drawTitle(0);
            }
            // Puts the drawn buffer on screen.
            AbstractWidget.spriteCache.resetView(0, 0, (byte) 0);
        }
        if (ProgressTicker.state == 30) {
            if (rootGroup == -1) {
                Projectile.renderScene(viewX, viewY, viewW, viewH, 0);
            }
            else {
                // Parent -1 selects the group's top-level widgets, clipped to the whole 765 by 503
                // window.
                drawWidgets(Components.widgetGroups[rootGroup], -1, 0, 0, 765, 503, 0, 0, 0);
            }
            // Drawn after the scene or widgets, so the menu covers them.
            drawMenu(0);
            AbstractWidget.spriteCache.resetView(0, 0, (byte) 0);
            // The game tick increments elapsedCycles, so it counts the ticks since the last drawn
            // frame.
            elapsedCycles = 0;
        }
        if (loadingStage < 150) {
            drawProgress(LoadScreen.percent, LoadScreen.statusText, redraw, 0);
        }
        else if (ViewManager.overlayImage != null) {
            // Once loading is done, the progress image is cleared a single time; after that,
            // overlayImage is expected to be null.
            clearProgressImage(0);
        }
    }

    @Override
    protected void onResize(byte unused) {
    }

    @Override
    protected void cleanupGame(int unused) {
        packetWriter.closeStream(0);
        TileObject.clearSelection((byte) 0);
        ScriptState.sendHandshake(0);
    }

    @Override
    protected void finishShutdown(int unused) {
    }

    /**
     * True while files are still wanted from the update server.
     */
    boolean isBusy(int unused) {
        return ResourceFactory.counterM + ResourceFactory.counterF > 0;
    }

    boolean isConnecting(int unused) {
        // True while a game stream exists and currentState has not yet become pendingState.
        return packetWriter.getStream((byte) 0) != null && currentState != pendingState;
    }

    boolean isReady(int unused) {
        return loadingStage >= 150;
    }

    boolean hasPending(int unused) {
        // Bytes that are queued for the game server but not yet written.
        return packetWriter.pendingBytes > 0;
    }

    /**
     * Lays the widget out again in its parent: the widget it names, the one its interface is
     * open in, or else the window.
     */
    void relayout(Widget widget, int unused) {
        // A widget with a parent lays out in that parent; in that case the loop below does not
        // run, because its condition needs fullId == -1.
        Widget parent = widget.fullId == -1 ? null : DefinitionProvider.getWidget(widget.fullId, 0);
        for (RegionLoader open = (RegionLoader) regionLoaders.first(); open != null && widget.fullId == -1; open = (RegionLoader) regionLoaders.next()) {
            // idBase >>> 16 is the widget's group; an open sub-interface that shows that group
            // gives as parent the component it is open in, and the last match wins.
            if (open.tileY == widget.idBase >>> 16) {
                parent = DefinitionProvider.getWidget((int) open.key, 0);
            }
        }
        // scrollPos and stepCount are the parent's width and height (drawWidgets uses them the
        // same way); with no parent, the window's 765 by 503 is used.
        ComponentEntry.layout(widget, parent == null ? 765 : parent.scrollPos, parent == null ? 503 : parent.stepCount);
    }

    /**
     * A button of the look-design screen, named by its content type (Widget.version), changes
     * appearance: 300 + 2 x part and the one after it the previous and next kit of body part 0-6,
     * 314 + 2 x part and the one after it the previous and next colour of coloured part 0-4, 324
     * and 325 gender 0 and 1. 326 confirms: the look goes to the server as PlayerLook.write
     * writes it (MessageType.type3) and the interface that holds the button closes.
     */
    static void designLook(Widget widget, int unused) {
        int type = widget.version;
        if (type >= 300 && type < 314) {
            // E.g. 305 gives part (305 - 300) / 2 = 2, odd, so the next kit; 304 gives part 2,
            // even, so the previous kit.
            appearance.cycleWorn((type - 300) / 2, (type & 1) == 1, (byte) 0);
        }
        if (type >= 314 && type < 324) {
            // E.g. 316 gives coloured part 1, even, so the previous colour; 317 gives the next
            // colour.
            appearance.cyclePalette((type - 314) / 2, (type & 1) == 1, 0);
        }
        if (type == 324 || type == 325) {
            appearance.setGender(type - 324, 0);
        }
        if (type == 326) {
            PoolNode packet = PacketFactory.create(MessageType.type3, packetWriter.cipher, (byte) 0);
            appearance.write(packet.scene, (byte) 0);
            packetWriter.queuePacket(packet, (short) 0);
            RegionLoader screen = null;
            // Finds the open sub-interface whose group is the button's own; the last match is the
            // one that closes.
            for (RegionLoader open = (RegionLoader) regionLoaders.first(); open != null; open = (RegionLoader) regionLoaders.next()) {
                if (open.tileY == widget.idBase >>> 16) {
                    screen = open;
                }
            }
            if (screen != null) {
                CodecRegistry.closeRegion(screen, true, (byte) 0);
            }
        }
    }

    static SceneLoader2 getWorldMap(byte unused) {
        return ArchiveRefs.worldMapLoader;
    }

    /**
     * Sends what is queued for the server, so the connection stays alive through long work.
     */
    static void setProgress(short unused) {
        try {
            packetWriter.flushQueue(0);
        }
        catch (IOException e) {
            // A write failure only closes the stream; readPacket and the game tick then fail on
            // it.
            packetWriter.closeStream(0);
        }
    }

    static void checkpoint(short unused) {
        setProgress(unused);
    }

    // The server's packets in the game. No file pins them; the stand-in (GameSession) keeps the
    // same numbers. Each is an opcode byte through the incoming cipher, then the body of the size
    // serverPacketSizes gives, or of the size a byte (-1) or short (-2) ahead of it gives:
    //  0 (-2) region: u16 chunk x, s16 chunk y, u16 n, n x 4 i32 map keys: RegionLoader.loadRegions
    //  1 (-2) players: the bits of SocialActionHandler.updatePlayerFlags, then for each player it
    //         listed [u8 n][n bytes of look], Player.setLook's block, applied by
    //         RenderMode.processPending
    //  2 (-2) NPCs: the bits of ResultTask.readNpcs, then the blocks of ResultTask.readPlayerUpdates
    //  3 (7)  object: u8 plane, u8 slot (0 wall, 1 wall decoration, 2 object, 3 ground
    //         decoration), u8 x, u8 y, u16 id (65535 removes), u8 shape << 2 | rotation:
    //         SceneLocations.addLocation
    //  4 (14) projectile: u8 x, u8 y, u8 target x, u8 target y, u16 spot animation, u8 start and
    //         u8 end height over the ground, u16 delay, u16 flight (cycles), u8 angle, u8 offset
    //         from the start: a Projectile in ActorManager.projectiles
    //  5 (7)  sub-interface open: i32 parent component, u16 group, u8 type:
    //         CommandExecutor.prepareSession
    //  6 (4)  sub-interface close: i32 parent component: CodecRegistry.closeRegion
    //  7 (-1) chat message: u8 type, sender and text 0-ended: ArchiveRefs.addMessage
    //  8 (-2) friend list, as FriendList.decode reads it: SocialActionHandler.sendPacket
    //  9 (6)  varbit: u16 id, i32 value: LoadScreen.setVarbit, ByteBuffer2.onVarChanged
    // 10 (2)  song: u16 group of archive 6, 65535 stops: ClientActions.playSong,
    //         TextDocument.stopMusic
    // 11 (5)  sound effect: u16 id, u8 loops, u16 delay: ResultTask.queueSound
    // 12 (0)  logout: returnToLogin
    // 13 (2)  root interface: u16 group of archive 3: rootGroup, laid out in the window and its
    //         load scripts queued
    // 14 (-2) inventory: i32 component, then from its first slot on u16 item id plus one (0
    //         empty) and i32 count each; the slots after the last sent are emptied:
    //         Widget.slotItemIds and slotItemCounts
    // 15 (9)  ground item: u8 plane, u8 x, u8 y, u16 item id, i32 count; it goes on top of the
    //         tile's items, or with count 0 the first of that id is taken off: tileItems,
    //         FlagsHolder.setFlags
    // 16 (3)  hint: u8 type (0 none, 1 NPC, 2 scene tile, 10 player), then u16 the NPC's or
    //         player's index, or u8 x and u8 y of the tile: hintType, targetId, selectedTag,
    //         hintX and hintY
    // 17 (-1) player option: u8 index (0-7), u8 flag (1 set), the option's text 0-ended:
    //         actionFlags and actionLabels, which buildMenu offers on the other players
    static final int[] serverPacketSizes = {-2, -2, -2, 7, 14, 7, 4, -1, -2, 6, 2, 5, 0, 2, -2, 9, 3, -1};
    /**
     * readPacket keeps the entry for the opcode and switches on its id, so the handler that runs
     * is the case numbered by that id.
     */
    static final StatType[] serverPackets = {StatType.TYPE_0, StatType.TYPE_1, StatType.TYPE_2, StatType.TYPE_3,
        StatType.TYPE_4, StatType.TYPE_5, StatType.TYPE_6, StatType.TYPE_7, StatType.TYPE_8, StatType.TYPE_9,
        StatType.TYPE_10, StatType.TYPE_11, StatType.TYPE_12, StatType.TYPE_13, StatType.TYPE_14,
        StatType.TYPE_15, StatType.TYPE_16, StatType.TYPE_17};

    /**
     * The game tick (state 30): the server's packets, the map build while one is due, the actors,
     * sound effects, overhead text and camera, then what is queued goes to the server. A lost
     * connection goes back to the login screen.
     */
    static void updateInGame(int unused) {
        try {
            // Reads packets until one has not fully arrived or the state leaves 30 (the logout
            // packet, opcode 12), so a whole backlog is handled in one tick.
            while (ProgressTicker.state == 30 && readPacket(0)) {
            }
            // A map build that is due goes on before anything reads the scene.
            if (loadState != 0) {
                GameApplet.loadMapRegions((byte) 0);
            }
            buildMenu(0);
            // These are cleared before the interfaces' pass sets them again, so updateDrag only
            // sees what that pass found this tick.
            pressActive = false;
            hoverTarget = null;
            updateInterfaces(0);
            updateDrag(0);
            InputTracker.tracker.record(MouseInput.mouseX, MouseInput.mouseY);
            ItemDefinition.updatePlayers(0);
            for (int i = 0; i < npcCount; i++) {
                ActorMovement.moveActor(npcs[npcIndices[i]], 1, (byte) 0);
            }
            AnimationFrames.updateSpotAnims(0);
            // Indices below ClientFlags.activeCount are players and the rest are NPCs; a text
            // whose cycle is 3 is cleared on the third tick, and a cycle of 0 is never counted
            // down.
            for (int i = 0; i < ClientFlags.activeCount + npcCount; i++) {
                Actor actor = i < ClientFlags.activeCount ? players[ClientFlags.activeIndices[i]] : npcs[npcIndices[i - ClientFlags.activeCount]];
                if (actor.overheadTextCycle > 0 && --actor.overheadTextCycle == 0) {
                    actor.overheadText = null;
                }
            }
            // The arrow keys (KeyTable: 96 left, 97 right, 98 up, 99 down) turn and tilt the camera while down.
            cameraYaw = cameraYaw + (keyHandler.isPressed(96, (byte) 0) ? 24 : 0) - (keyHandler.isPressed(97, (byte) 0) ? 24 : 0) & 2047;
            // E.g. 381 + 4 stops at 383, and 130 - 4 stops at 128.
            pitchBase = Math.max(128, Math.min(383, pitchBase + (keyHandler.isPressed(98, (byte) 0) ? 4 : 0) - (keyHandler.isPressed(99, (byte) 0) ? 4 : 0)));
            Player local = LocalPlayerHolder.localPlayer;
            // The camera focus follows the local player: its fine position, at the ground height
            // there less 50.
            OriginX.x = local.fineX;
            OriginZ.z = local.fineY;
            OriginY.y = SpotDefinition.interpolateHeight(local.fineX, local.fineY, ValueComparator.sharedValue, 0) - 50;
            if (useAltCamera) {
                PlayerSync.smoothCamera(AltCamera.x, FileIndexLoader.loadCounter, ByteBuffer3.timeLimit, (byte) 0);
                CameraSmoothing.updateCameraAngles(SceneObjectDef.loadCount, SelectionHolder.altYaw, (byte) 0);
            }
            // Comes after the interfaces' pass, so the rows that the pass added can be chosen this
            // tick.
            actOnMenu(0);
            RootSolver.shared.removeExpiredMessages(0);
            ++elapsedCycles;
            ++cycleTick;
            // Any IOException in the tick, here or in reading, goes back to login and reconnects.
            packetWriter.flushQueue(0);
        }
        catch (IOException e) {
            returnToLogin(true, 0);
        }
    }

    /**
     * Reads one whole server packet into packetWriter.bitBuffer and hands it to its handler; false
     * while the rest of it has not come yet.
     */
    static boolean readPacket(int unused) throws IOException {
        ChunkLoader writer = packetWriter;
        Stream stream = writer.getStream((byte) 0);
        BitBuffer buffer = writer.bitBuffer;
        // A null statType means no opcode has been read yet; otherwise a packet is part way and
        // the read resumes with the kept counter.
        if (writer.statType == null) {
            if (!stream.ready(1, 0)) {
                return false;
            }
            buffer.pos = 0;
            stream.read(buffer.buf, 0, 1, 0);
            int opcode = buffer.readUnsignedByte((byte) 0);
            writer.statType = serverPackets[opcode];
            // The fixed body size, or -1 or -2 for a one-byte or two-byte length ahead of the
            // body.
            writer.counter = serverPacketSizes[opcode];
        }
        if (writer.counter < 0) {
            if (!stream.ready(-writer.counter, 0)) {
                return false;
            }
            stream.read(buffer.buf, 0, -writer.counter, 0);
            // Big-endian: bytes 1 and 44 give 300. The counter is then never negative, so the next
            // call skips this branch.
            writer.counter = writer.counter == -1 ? buffer.buf[0] & 255 : (buffer.buf[0] & 255) << 8 | buffer.buf[1] & 255;
        }
        if (!stream.ready(writer.counter, 0)) {
            return false;
        }
        buffer.pos = 0;
        stream.read(buffer.buf, 0, writer.counter, 0);
        // Keeps the last three packet types, newest in statPrimary.
        writer.statTertiary = writer.statSecondary;
        writer.statSecondary = writer.statPrimary;
        writer.statPrimary = writer.statType;
        // Cleared so that the next call reads a new opcode.
        writer.statType = null;
        switch (writer.statPrimary.id) {
            case 0:
                RegionLoader.loadRegions(false, buffer, 0);
                // Set on every region packet; loadRegions sets the build going that updateInGame
                // continues while loadState is not 0.
                showLoadingScreen = true;
                break;
            case 1:
                SocialActionHandler.updatePlayerFlags(buffer, 0);
                for (int i = 0; i < ClientFlags.stackSize; i++) {
                    int size = buffer.readUByte((byte) 0);
                    // Each listed player's look bytes are copied out and the read goes past them:
                    // size 12 at pos 40 copies bytes 40 to 51, and pos becomes 52.
                    ClientFlags.looks[ClientFlags.stack[i]] = new PacketBuffer(java.util.Arrays.copyOfRange(buffer.buf, buffer.pos, buffer.pos += size));
                }
                RenderMode.processPending((short) 0);
                break;
            case 2:
                ResultTask.readNpcs(buffer, 0);
                ResultTask.readPlayerUpdates(buffer, (byte) 0);
                break;
            case 3: {
                int plane = buffer.readUByte((byte) 0);
                int slot = buffer.readUByte((byte) 0);
                int x = buffer.readUByte((byte) 0);
                int y = buffer.readUByte((byte) 0);
                int id = buffer.readUShort((byte) 0);
                int shape = buffer.readUByte((byte) 0);
                // Low two bits rotation, the rest shape: 45 gives rotation 1 and shape 11.
                SceneLocations.addLocation(plane, slot, x, y, id == 65535 ? -1 : id, shape & 3, shape >> 2, (byte) 0);
                break;
            }
            case 4: {
                // Tile to fine units at the tile's centre: tile 10 becomes 10 * 128 + 64 = 1344.
                int x = buffer.readUByte((byte) 0) * 128 + 64;
                int y = buffer.readUByte((byte) 0) * 128 + 64;
                int targetX = buffer.readUByte((byte) 0) * 128 + 64;
                int targetY = buffer.readUByte((byte) 0) * 128 + 64;
                int spotAnimation = buffer.readUShort((byte) 0);
                int startHeight = buffer.readUByte((byte) 0);
                int endHeight = buffer.readUByte((byte) 0);
                // Both times are ticks of cycle: the delay from now, then the flight after that.
                int start = cycle + buffer.readUShort((byte) 0);
                int end = start + buffer.readUShort((byte) 0);
                int plane = ValueComparator.sharedValue;
                Projectile projectile = new Projectile(plane, spotAnimation, x, y, SpotDefinition.interpolateHeight(x, y, plane, 0) - startHeight,
                    startHeight, end, buffer.readUByte((byte) 0), buffer.readUByte((byte) 0), endHeight, start);
                projectile.initTrajectory(targetX, targetY, SpotDefinition.interpolateHeight(targetX, targetY, plane, 0) - endHeight, start, 0);
                ActorManager.projectiles.addLast(projectile);
                break;
            }
            case 5:
                CommandExecutor.prepareSession(buffer.readInt((byte) 0), buffer.readUShort((byte) 0), buffer.readUByte((byte) 0), 0);
                // Each change to the open interfaces clears pausedWidget.
                pausedWidget = null;
                break;
            case 6:
                CodecRegistry.closeRegion((RegionLoader) regionLoaders.find(buffer.readInt((byte) 0)), true, (byte) 0);
                pausedWidget = null;
                break;
            case 7:
                ArchiveRefs.addMessage(buffer.readUByte((byte) 0), buffer.readCString(0), buffer.readCString(0), 0);
                break;
            case 8:
                // The handler is given the body's length so that it knows where the list ends.
                RootSolver.shared.sendPacket(buffer, writer.counter, (byte) 0);
                break;
            case 9: {
                int id = buffer.readUShort((byte) 0);
                LoadScreen.setVarbit(id, buffer.readInt((byte) 0), 0);
                ByteBuffer2.onVarChanged(id, (byte) 0);
                break;
            }
            case 10: {
                int song = buffer.readUShort((byte) 0);
                if (song == 65535) {
                    TextDocument.stopMusic(2, 0);
                }
                else if (ParamDefinition.sharedCache.getMusicVolume((short) 0) != 0) {
                    ClientActions.playSong(MusicTrackIndex.musicTracks, song, 0, ParamDefinition.sharedCache.getMusicVolume((short) 0), false, (byte) 0);
                }
                currentMusicTrack = song == 65535 ? -1 : song;
                break;
            }
            case 11:
                ResultTask.queueSound(buffer.readUShort((byte) 0), buffer.readUByte((byte) 0), buffer.readUShort((byte) 0), 0);
                break;
            case 12:
                returnToLogin(false, 0);
                break;
            case 13:
                rootGroup = buffer.readUShort((byte) 0);
                ClientFlags.loadInterface(rootGroup, 0);
                // Laid out in the full window before the load scripts are queued.
                ComponentEntry.layoutGroup(Components.widgetGroups[rootGroup], 765, 503);
                OrderComparator.refreshComponent(rootGroup, 0, 0);
                pausedWidget = null;
                break;
            case 14: {
                Widget inventory = DefinitionProvider.getWidget(buffer.readInt((byte) 0), 0);
                for (int slot = 0; slot < inventory.slotItemIds.length; slot++) {
                    // Slots are read until the body runs out: a body of 4 + 3 x 6 = 22 bytes fills
                    // slots 0 to 2 and empties all the rest.
                    boolean sent = buffer.pos < writer.counter;
                    inventory.slotItemIds[slot] = sent ? buffer.readUShort((byte) 0) : 0;
                    inventory.slotItemCounts[slot] = sent ? buffer.readInt((byte) 0) : 0;
                }
                Ui.invalidate(inventory, (byte) 0);
                invCount = ++globalSeq;
                lootEvIds[lootEvCount++ & 31] = inventory.idBase;
                break;
            }
            case 15: {
                int plane = buffer.readUByte((byte) 0);
                int x = buffer.readUByte((byte) 0);
                int y = buffer.readUByte((byte) 0);
                int id = buffer.readUShort((byte) 0);
                int count = buffer.readInt((byte) 0);
                // The queue is made even for a removal, which may leave it empty.
                if (tileItems[plane][x][y] == null) {
                    tileItems[plane][x][y] = new EntityQueue();
                }
                if (count > 0) {
                    tileItems[plane][x][y].addFirst(new GroundItem(id, count));
                }
                // The loop runs only for count 0; it takes off the first item of that id from the
                // top and no more.
                for (Node item = tileItems[plane][x][y].nextFromHead(); count == 0 && item != null; item = tileItems[plane][x][y].nextFromCursor()) {
                    if (((GroundItem) item).id == id) {
                        item.unlink();
                        break;
                    }
                }
                FlagsHolder.setFlags(x, y, 0);
                break;
            }
            case 16:
                hintType = buffer.readUByte((byte) 0);
                // Each field is read only for its own type, and the others keep their old values;
                // type 0 leaves two of the three body bytes unread, which is harmless because the
                // next packet resets pos.
                targetId = hintType == 1 ? buffer.readUShort((byte) 0) : targetId;
                selectedTag = hintType == 10 ? buffer.readUShort((byte) 0) : selectedTag;
                hintX = hintType == 2 ? buffer.readUByte((byte) 0) : hintX;
                hintY = hintType == 2 ? buffer.readUByte((byte) 0) : hintY;
                break;
            case 17: {
                int index = buffer.readUByte((byte) 0);
                // Index 0 to 7 selects one of the eight option slots.
                actionFlags[index] = buffer.readUByte((byte) 0) == 1;
                actionLabels[index] = buffer.readCString(0);
                break;
            }
        }
        // True tells updateInGame to try the next packet.
        return true;
    }

    /**
     * The root interface's events each tick: its widget models animate, and WidgetEventNode
     * queues the scripts of the widgets' press, hold, release, hover, timer, change and key
     * events (EventQueue2.runQueued runs them after the tick).
     */
    static void updateInterfaces(int unused) {
        if (rootGroup != -1) {
            ColumnComparator.updateEntities(Components.widgetGroups[rootGroup], -1, 0);
            EffectDispatcher.playSpotEffect(rootGroup, 0, 0, 765, 503, 0, 0, (byte) 0);
        }
    }

    /**
     * Draws the widgets of the list whose parent is parentId, at their layout place offset by
     * (offsetX, offsetY) and inside the clip, as WidgetEventNode.renderWidgets walks them: hidden
     * ones not at all; a layer (type 0) as its children, its script-made children and the
     * interface open in it, moved by its scroll and clipped to it; a rectangle (3), filled or
     * not, in its colour, or in its active colour while its conditions hold (WidgetStates); text (4) in its font and colour, aligned in its box (x and y alignment
     * and line height are the three bytes after the text), with a shadow when set; a sprite (5)
     * scaled to its box; a model (6) turned by its angles at its zoom's distance, the frame of
     * its animation (a look, kind 5, is appearance for id 0, else the local player's); a line (9)
     * across its box; a text field (12) through WidgetDrawer; an inventory (2) as the background
     * sprite of each slot, placed as MenuBuilder2 finds them, and the icon of the item in it with
     * its count where the item stacks, the item being dragged (updateDrag) under the pointer; a
     * legacy layer taller inside than its box has its scroll bar at its right. The viewport (version 1337) holds the 3D scene, a world map
     * widget (1400) the world map, the minimap (1338) drawMinimap under its sprite, the compass (1339)
     * turned as the minimap is, so that its needle points north; the camera and
     * model types (324-328) are set by ModeOption.handleCameraOpcode first.
     */
    static void drawWidgets(Widget[] widgets, int parentId, int clipLeft, int clipTop, int clipRight, int clipBottom,
            int offsetX, int offsetY, int unused) {
        for (Widget widget : widgets) {
            // Every call scans the whole list for widgets with this parent; hidden ones (clipped)
            // are skipped along with their children.
            if (widget == null || widget.fullId != parentId || widget.clipped) {
                continue;
            }
            // hoverX and hoverY are the layout position, and scrollPos and stepCount the size.
            int x = widget.hoverX + offsetX;
            int y = widget.hoverY + offsetY;
            int width = widget.scrollPos;
            int height = widget.stepCount;
            // The clip is reset for each widget because the scene and nested layers change it.
            RasterBuffer.setClip(clipLeft, clipTop, clipRight, clipBottom);
            ModeOption.handleCameraOpcode(widget, 0);
            if (widget.version == 1337) {
                Projectile.renderScene(x, y, width, height, 0);
                // The scene leaves its own clip, so the caller's clip is restored for what
                // follows.
                RasterBuffer.setClip(clipLeft, clipTop, clipRight, clipBottom);
            }
            else if (widget.version == 1400) {
                ArchiveRefs.worldMapLoader.draw(x, y, width, height, 0);
            }
            else if (widget.version == 1338) {
                drawMinimap(widget, x, y, 0);
            }
            else if (widget.version == 1339 && CompassHolder.compass != null) {
                CompassHolder.compass.drawRotated(x, y, width, height, CompassHolder.compass.width / 2, CompassHolder.compass.height / 2,
                    cameraYaw * Math.PI / 1024, 256);
            }
            if (widget.type == 0) {
                // The children's clip is this layer's box intersected with the current clip.
                int left = Math.max(x, clipLeft);
                int top = Math.max(y, clipTop);
                int right = Math.min(x + width, clipRight);
                int bottom = Math.min(y + height, clipBottom);
                // headerWidth and boundsX are the layer's scroll: a layer at x 100 scrolled by 40
                // puts a child at layout x 0 at 60.
                drawWidgets(widgets, widget.idBase, left, top, right, bottom, x - widget.headerWidth, y - widget.boundsX, 0);
                if (widget.children != null) {
                    drawWidgets(widget.children, widget.idBase, left, top, right, bottom, x - widget.headerWidth, y - widget.boundsX, 0);
                }
                RegionLoader open = (RegionLoader) regionLoaders.find(widget.idBase);
                if (open != null && ClientFlags.loadInterface(open.tileY, 0)) {
                    // The group's top-level widgets are drawn at the layer's own place, not moved
                    // by its scroll.
                    drawWidgets(Components.widgetGroups[open.tileY], -1, left, top, right, bottom, x, y, 0);
                }
                if (!widget.newFormat && widget.maxCount > height) {
                    RasterBuffer.setClip(clipLeft, clipTop, clipRight, clipBottom);
                    Game.drawScrollbar(widget, x + width, y, height, widget.maxCount, 0);
                    // After the scroll bar the clip is reset to the whole buffer, not to the
                    // caller's clip, for the rest of this list.
                    RasterBuffer.setClip(0, 0, RasterBuffer.width, RasterBuffer.height);
                }
            }
            else if (widget.type == 2) {
                int count = widget.gridCols * widget.gridRows;
                for (int i = 0; i < count; i++) {
                    // The slot of an item being dragged comes last, so that its icon is on top.
                    int slot = widget == pressedWidget && dragging ? (pressedSlot + 1 + i) % count : i;
                    // Slots are 32 pixels with gaps of limit across and scrollMax down: with 4
                    // columns and limit 10, slot 6 is column 2, at x + 84 + slotX[6].
                    int slotX = x + slot % widget.gridCols * (widget.limit + 32) + widget.slotX[slot];
                    int slotY = y + slot / widget.gridCols * (widget.scrollMax + 32) + widget.slotY[slot];
                    Bundle background = widget.getBundleAt(slot, 0);
                    if (background != null) {
                        background.draw(slotX, slotY);
                    }
                    if (widget.slotItemIds[slot] > 0) {
                        // Slot ids are stored as item id plus one, so 0 means empty.
                        ComponentDef item = SceneObjectDef.loadSceneDef(widget.slotItemIds[slot] - 1, 0);
                        Bundle icon = item.getIcon(0);
                        boolean dragged = widget == pressedWidget && slot == pressedSlot && dragging;
                        if (dragged) {
                            // The dragged icon keeps its offset from the pointer, moved by how far
                            // the pointer went since the press.
                            slotX += MouseInput.mouseX - pressedAtX;
                            slotY += MouseInput.mouseY - pressedAtY;
                        }
                        if (icon != null) {
                            // The dragged icon is drawn at half alpha, 128 out of 256.
                            icon.drawAlpha(slotX, slotY, dragged ? 128 : 256);
                        }
                        if (item.stackable == 1) {
                            ArchiveIndex.smallFont.drawText(ChunkLoader.formatAmount(widget.slotItemCounts[slot], 0), slotX, slotY + 9, 16776960, 0);
                        }
                    }
                }
            }
            else if (widget.type == 3) {
                // colorA while WidgetStates finds its conditions hold, else modelId; altFlag picks
                // filled over outline.
                int colour = WidgetStates.isActive(widget, 0) ? widget.colorA : widget.modelId;
                if (widget.altFlag) {
                    RasterBuffer.fillRect(x, y, width, height, colour);
                }
                else {
                    RasterBuffer.drawRect(x, y, width, height, colour);
                }
            }
            else if (widget.type == 4) {
                ClippedRasterizer font = widget.getClipped(0);
                if (font != null) {
                    // drawText picks a shadow colour of 0; -1 draws none.
                    font.drawText(widget.textA, x, y, width, height, widget.modelId, widget.drawText ? 0 : -1,
                        widget.actionTypeA, widget.actionTypeB, widget.animSpeed);
                }
            }
            else if (widget.type == 5) {
                Bundle sprite = widget.getBundle(false, null, 0);
                if (sprite != null) {
                    sprite.draw(x, y, width, height);
                }
            }
            else if (widget.type == 6) {
                boolean active = WidgetStates.isActive(widget, 0);
                // The active state picks the other animation; -1 means no animation and the model
                // is drawn still.
                int sequence = active ? widget.attachId : widget.colorIndex;
                ObjectDefinition animation = sequence == -1 ? null : ConfigLoader.loadConfig(sequence, 0);
                PlayerLook look = widget.modelKindA != 5 ? null : widget.modelIdA == 0 ? appearance : LocalPlayerHolder.localPlayer.appearance;
                Model model = look != null ? look.getModel(animation, widget.frame, null, -1, 0)
                    : widget.getModel(animation, widget.frame, active, LocalPlayerHolder.localPlayer.appearance, null, null, 0);
                if (model != null) {
                    RasterBuffer.setClipRect(x, y, x + width, y + height);
                    // The model is centred in the box, then moved by textOffsetA and cursorStyle.
                    Rasterizer.centerX = x + width / 2 + widget.textOffsetA;
                    Rasterizer.centerY = y + height / 2 + widget.cursorStyle;
                    // shadowColor is the pitch angle into the sine tables, and opacity is the
                    // distance, split into its height and depth by that angle (>> 16 takes off the
                    // tables' scale); spriteId is passed as the model's turn.
                    int sin = Rasterizer.sinTable[widget.shadowColor];
                    int cos = Rasterizer.cosTable[widget.shadowColor];
                    model.draw(widget.spriteId, sin, cos, 0, 65536, 0, sin * widget.opacity >> 16, cos * widget.opacity >> 16, 0L);
                }
            }
            else if (widget.type == 9) {
                // wrapText picks the other diagonal, bottom left to top right.
                RasterBuffer.drawLine(x, widget.wrapText ? y + height : y, x + width, widget.wrapText ? y : y + height, widget.modelId);
            }
            else if (widget.type == 12) {
                Animator field = widget.getAnimator(0);
                ClippedRasterizer font = widget.getClipped(0);
                if (field != null && font != null) {
                    TextLayout layout = new TextLayout();
                    layout.setFont(font, 0);
                    layout.setText(field.getText(0).asString((byte) 0), (byte) 0);
                    WidgetDrawer drawer = new WidgetDrawer();
                    drawer.setBounds(x, y, width, height, 0, 0, 0, 0, field.getCursorPosition(0), field.getSelectionStart((byte) 0),
                        focusWidget == widget, 0);
                    // The third colour passed is the RGB complement of the text colour.
                    drawer.setColors(widget.modelId, -1, ~widget.modelId & 0xffffff, widget.modelId, 0);
                    drawer.drawWidget(layout, font, (byte) 0);
                }
            }
        }
        // Leaves the whole buffer unclipped for the caller.
        RasterBuffer.setClip(0, 0, RasterBuffer.width, RasterBuffer.height);
    }

    /**
     * The minimap, once the region is built: inside the shape of the widget's sprite
     * (Widget.getRegion), the ground of the loaded scene around the camera focus, 32 scene units a pixel and turned with the camera, as
     * SceneUpdater.handleClickMove reads a press on it; a tile shows its overlay's colour, else
     * its underlay's, else black. Then a map dot on each player, the first map marker at the
     * destination until the local player stands where its walk ends, and the hint's target as
     * GameApplet.drawHintArrow points at it, with the first map marker when it is near.
     */
    static void drawMinimap(Widget widget, int x, int y, int unused) {
        Region region = widget.getRegion(false, 0);
        // Nothing is drawn while a map build is running or the widget has no shape.
        if (region == null || loadState != 0) {
            return;
        }
        int sin = Rasterizer.sinTable[cameraYaw & 2047];
        int cos = Rasterizer.cosTable[cameraYaw & 2047];
        int plane = ValueComparator.sharedValue;
        // The shape gives, for each row, the first column inside it and how many columns follow.
        for (int row = 0; row < region.baseY; row++) {
            for (int col = region.starts[row]; col < region.starts[row] + region.spans[row]; col++) {
                int dx = col - widget.scrollPos / 2;
                int dy = row - widget.stepCount / 2;
                // Each pixel is turned about the widget's centre by the yaw, then taken as 32
                // units; + binds before >>, so the sum is shifted into tiles. At yaw 0, focus 6464
                // and 4 pixels right: (6464 + 128) >> 7 = 51.
                int tileX = OriginX.x + (dy * sin + dx * cos >> 16) * 32 >> 7;
                // Down on the screen is toward smaller y, hence the minus.
                int tileY = OriginZ.z - (dy * cos - dx * sin >> 16) * 32 >> 7;
                int colour = 0;
                // Tiles outside the 104 by 104 scene are black.
                if (tileX >= 0 && tileY >= 0 && tileX < 104 && tileY < 104) {
                    // Both arrays hold ids plus one, with 0 for none; the first array read wins,
                    // coloured through ScriptStack.colorOf, else the second's definition rgb is
                    // used.
                    int overlay = TileUnderlays.underlays[plane][tileX][tileY];
                    int underlay = ClientLoader.tileOverlays[plane][tileX][tileY];
                    colour = overlay != 0 ? ScriptStack.colorOf(overlay - 1, 0, 0)
                        : underlay != 0 ? HttpResponse.loadDefinition(underlay - 1, (byte) 0).rgb : 0;
                }
                RasterBuffer.fillRect(x + col, y + row, 1, 1, colour);
            }
        }
        for (int i = 0; i < ClientFlags.activeCount; i++) {
            Player player = players[ClientFlags.activeIndices[i]];
            HintDrawer.drawFallback(x, y, (player.fineX - OriginX.x) / 32, (player.fineY - OriginZ.z) / 32,
                SpriteSetE.mapDots[0], region, 0);
        }
        Player local = LocalPlayerHolder.localPlayer;
        // The marker goes once the local player's current tile is where the walk ends.
        if (local.pathX[0] == walkEndX && local.pathY[0] == walkEndY) {
            destinationX = 0;
        }
        if (destinationX != 0) {
            // The marker is placed at the destination tile's centre, 32 units to a pixel.
            HintDrawer.drawFallback(x, y, (destinationX * 128 + 64 - OriginX.x) / 32, (destinationY * 128 + 64 - OriginZ.z) / 32,
                WidgetEventNode.bundles[0], region, 0);
        }
        // For types 1 and 10 the target is an actor; type 2 uses hintX and hintY, and any other
        // type draws nothing.
        Actor target = hintType == 1 ? npcs[targetId] : hintType == 10 ? players[(int) selectedTag] : null;
        if (hintType == 2 || target != null) {
            int targetX = target != null ? target.fineX : hintX * 128 + 64;
            int targetY = target != null ? target.fineY : hintY * 128 + 64;
            GameApplet.drawHintArrow(x, y, (targetX - OriginX.x) / 32, (targetY - OriginZ.z) / 32, WidgetEventNode.bundles[0], region, 0);
        }
    }

    // The right-click menu and walking, each tick in the game. buildMenu runs before the
    // interfaces' event pass (which adds their rows through MenuBuilder2.buildMenuOptions) and
    // starts the rows again: "Cancel" at the bottom, then the scene under the mouse as the last
    // frame picked it (MiscUtil.tags, SceneHolder.scene.hoverX and hoverY), each item of a
    // picked tile's ground items with the top one's rows on top. actOnMenu runs after it: it
    // opens, closes and acts on the menu, then walks to a tile that opcode 23 or the minimap
    // recorded in SceneHolder.scene.walkX and walkY. Rows are drawn bottom-up, so the last row
    // added is the top one, which a left press acts on.
    static final int CANCEL = 1006;

    static void buildMenu(int unused) {
        // An open menu keeps its rows until it closes.
        if (menuOpen) {
            return;
        }
        menuOptionCount = 0;
        // Added first, so it is always the bottom row.
        ActionSender.send(Strings.cancelLabel, "", CANCEL, 0, 0, 0, (byte) 0);
        // Outside the viewport only Cancel stays, and the interfaces' pass adds its own rows
        // later.
        if (!MiscUtil.isInViewport) {
            return;
        }
        // The walk row sits just above Cancel, under every scene row.
        if (SceneHolder.scene.hoverX >= 0) {
            ActionSender.send(Strings.walkHereText, "", 23, 0, SceneHolder.scene.hoverX, SceneHolder.scene.hoverY, (byte) 0);
        }
        // Farthest first, so the rows of what is nearest come out on top. The parts of one model
        // give one tag more than once; a tag with bit 16 is not interactive.
        picked:
        for (int i = 0; i < MiscUtil.entityCount; i++) {
            long tag = MiscUtil.tags[i];
            // Only the first place of a repeated tag is kept, by a scan of all the places before
            // it.
            for (int j = 0; j < i; j++) {
                if (MiscUtil.tags[j] == tag) {
                    continue picked;
                }
            }
            int id = Projectile.getEntryValue(i, (byte) 0);
            int kind = CollisionMap4.getNameOf(i, (byte) 0);
            if ((tag >> 16 & 1) != 0) {
                continue;
            }
            // The local player gets no rows of its own.
            if (kind == 0 && players[id] != null && id != localPlayerIndex) {
                Player player = players[id];
                addSceneRows(ByteBuffer2.colorTag(16777215, (byte) 0) + player.username.getName(0), actionLabels,
                    new int[] {44, 45, 46, 47, 48, 49, 50, 51}, 14, 15, 8, -1, id, player.pathX[0], player.pathY[0], 0);
            }
            if (kind == 1 && npcs[id] != null) {
                SceneObjectDef npc = npcs[id].definition.childIds != null ? npcs[id].definition.getChildDef(0) : npcs[id].definition;
                if (npc != null) {
                    addSceneRows(ByteBuffer2.colorTag(16776960, (byte) 0) + npc.name, npc.actions,
                        new int[] {9, 10, 11, 12, 13}, 7, 8, 2, 1003, id, npcs[id].pathX[0], npcs[id].pathY[0], 0);
                }
            }
            if (kind == 3) {
                // The tile sits in the tag's low 14 bits: tag 6405 gives x 6405 & 127 = 5 and y
                // 6405 >> 7 = 50.
                int x = (int) (tag & 127);
                int y = (int) (tag >> 7 & 127);
                EntityQueue pile = tileItems[ValueComparator.sharedValue][x][y];
                // Walks from the tail to the head, so the head item, the one on top, is added last
                // and its rows end up on top.
                for (Node item = pile == null ? null : pile.prevFromTail(); item != null; item = pile.prevFromCursor()) {
                    ComponentDef def = SceneObjectDef.loadSceneDef(((GroundItem) item).id, 0);
                    addSceneRows(ByteBuffer2.colorTag(16748608, (byte) 0) + def.name, def.primaryActions,
                        new int[] {18, 19, 20, 21, 22}, 16, 17, 1, 1004, def.id, x, y, 0);
                }
            }
            if (kind == 2) {
                ObjectDefinition2 object = DefinitionLoader2.get(id, 0);
                if (object.childIds != null) {
                    // A varying object uses its current child; when that is null it gets no rows.
                    object = object.getChildDefinition((byte) 0);
                }
                if (object != null) {
                    addSceneRows(ByteBuffer2.colorTag(65535, (byte) 0) + object.name, object.actions,
                        new int[] {3, 4, 5, 6, 1001}, 1, 2, 4, 1002, id, (int) (tag & 127), (int) (tag >> 7 & 127), 0);
                }
            }
        }
    }

    /**
     * The rows of one player, NPC, object or ground item at tile (x, y): with an item selected
     * its use row, with a spell selected its cast row when the spell's target flags
     * (HttpResponse.counter) have castFlag, else examine (none for -1) and each action, the first
     * on top.
     */
    static void addSceneRows(String name, String[] actions, int[] opcodes, int useOpcode, int castOpcode, int castFlag,
            int examineOpcode, int identifier, int x, int y, int unused) {
        if (itemSelected == 1) {
            // In use mode only the use row is added, and examine and actions are dropped.
            ActionSender.send(AbstractByteBuffer.menuTextA, useVerb + " " + selectedItemName + " " + name, useOpcode, identifier, x, y, (byte) 0);
        }
        else if (selectMode) {
            // Every bit of castFlag must be set: with counter 10 (binary 1010), flag 2 is shown
            // and flag 4 is not.
            if ((HttpResponse.counter & castFlag) == castFlag) {
                ActionSender.send(selectedSpellAction, selectVerb + " " + selectedSpellName + " " + name, castOpcode, identifier, x, y, (byte) 0);
            }
        }
        else {
            if (examineOpcode != -1) {
                // Examine comes before the actions, so it sits below them.
                ActionSender.send(AbstractByteBuffer.menuTextD, name, examineOpcode, identifier, x, y, (byte) 0);
            }
            // Walked backwards so that action 0 is added last and sits on top.
            for (int action = actions.length - 1; action >= 0; action--) {
                if (actions[action] != null) {
                    ActionSender.send(actions[action], name, opcodes[action], identifier, x, y, (byte) 0);
                }
            }
        }
    }

    /**
     * While the menu is open, a left press on a row acts on it, and any press, or the pointer
     * going more than 10 pixels from the menu, closes it. While it is closed, a left press acts
     * on the top row and a right press opens the menu at the press.
     */
    static void actOnMenu(int unused) {
        int button = CursorState.clickButton;
        int pressX = CursorState.clickX;
        int pressY = CursorState.clickY;
        if (menuOpen) {
            int left = Notifiers.menuX;
            int top = Npc.menuY;
            int right = left + MenuBounds.menuFlags;
            int chosen = -1;
            for (int row = 0; row < menuOptionCount; row++) {
                // Row 0 is the lowest row: with 5 rows and top 100, row 4's baseline is 131 and
                // row 0's is 191; each row takes the band from 13 above its baseline to 3 below
                // it.
                int baseline = top + 31 + (menuOptionCount - 1 - row) * 15;
                if (button == 1 && pressX > left && pressX < right && pressY > baseline - 13 && pressY < baseline + 3) {
                    chosen = row;
                }
            }
            // Any press closes the menu, the one that chose a row included; the chosen row is
            // still acted on below.
            if (button != 0 || MouseInput.mouseX < left - 10 || MouseInput.mouseX > right + 10
                || MouseInput.mouseY < top - 10 || MouseInput.mouseY > top + SpriteSetF.menuHeight + 10) {
                menuOpen = false;
            }
            if (chosen != -1) {
                actOnRow(chosen, pressX, pressY, 0);
            }
        }
        else if (button == 1 && menuOptionCount > 0) {
            BitStream top = MenuBuilder.getRow(menuOptionCount - 1, 0);
            Widget inventory = SortHelper.clientRef;
            // A press on an item of an inventory whose items move (config bit 28) waits for the
            // release, in updateDrag.
            if (inventory != null && (Config.getWidgetConfig(inventory, (byte) 0) & 0x10000000) != 0 && top.param1 == inventory.idBase
                && top.param0 == lastHoverSlot && inventory.slotItemIds[lastHoverSlot] > 0) {
                pressedWidget = inventory;
                pressedSlot = lastHoverSlot;
                pressedRow = top;
                pressedAtX = pressX;
                pressedAtY = pressY;
                dragging = false;
            }
            else {
                actOnRow(menuOptionCount - 1, pressX, pressY, 0);
            }
        }
        else if (button == 2 && menuOptionCount > 0) {
            // The menu opens only when a row exists.
            MenuBounds.open(pressX, pressY, 0);
        }
        CollisionMap2 scene = SceneHolder.scene;
        // A walk request from the walk row or the minimap is taken once; the destination marker is
        // set even when walkTo sends nothing.
        if (scene.walkX >= 0) {
            destinationX = scene.walkX;
            destinationY = scene.walkY;
            if (walkTo(scene.walkX, scene.walkY, 1, 1, 0)) {
                clickX = pressX;
                clickY = pressY;
                clickState = 1;
                clickCycle = 0;
            }
            // Cleared so that the same request does not walk again next tick.
            scene.cancel();
        }
    }

    /**
     * An item that actOnMenu made pressedWidget, at pressedSlot: once the pointer has gone more
     * than 5 pixels from the press with the button held, it is dragged, and drawWidgets draws its
     * icon under the pointer. At the release, over another slot of that inventory (placed at
     * pressX, pressY, where the interfaces' pass found it) the two slots swap, and over the widget
     * that hoverTarget names the item is dropped on it; either goes to the server in
     * MessageType.type31: [12][inventory int32][slot u16][widget int32][its slot, or the widget's
     * child index, u16]. Anywhere else the item goes back. A release before a drag acts on the
     * row under the press.
     */
    static void updateDrag(int unused) {
        Widget inventory = pressedWidget;
        if (inventory == null) {
            return;
        }
        // Once set, dragging stays set until the release; a move past 5 pixels on either axis
        // starts it.
        dragging |= Math.abs(MouseInput.mouseX - pressedAtX) > 5 || Math.abs(MouseInput.mouseY - pressedAtY) > 5;
        // Waits until no button is held.
        if (MouseInput.clickType != 0) {
            return;
        }
        pressedWidget = null;
        if (!dragging) {
            // A press that never became a drag acts on the row recorded at the press, at the press
            // point.
            Tier.sendRegion(pressedRow, pressedAtX, pressedAtY, (byte) 0);
            return;
        }
        int slot = -1;
        // Tested only when the interfaces' pass placed the inventory this tick; the last slot
        // under the pointer wins.
        for (int i = 0; pressActive && i < inventory.gridCols * inventory.gridRows; i++) {
            int slotX = pressX + i % inventory.gridCols * (inventory.limit + 32) + inventory.slotX[i];
            int slotY = pressY + i / inventory.gridCols * (inventory.scrollMax + 32) + inventory.slotY[i];
            if (MouseInput.mouseX >= slotX && MouseInput.mouseY >= slotY && MouseInput.mouseX < slotX + 32 && MouseInput.mouseY < slotY + 32) {
                slot = i;
            }
        }
        // A drop on no slot, or on its own slot, falls back to hoverTarget; with none, the item
        // simply goes back.
        Widget target = slot >= 0 && slot != pressedSlot ? inventory : hoverTarget;
        if (target == null) {
            return;
        }
        if (target == inventory) {
            // The swap happens here at once, before the server's answer.
            inventory.swapSlots(pressedSlot, slot, (byte) 0);
        }
        PoolNode packet = PacketFactory.create(MessageType.type31, packetWriter.cipher, (byte) 0);
        packet.scene.writeByte(12, 0);
        packet.scene.writeInt(inventory.idBase, (byte) 0);
        packet.scene.writeShort(pressedSlot, 0);
        packet.scene.writeInt(target.idBase, (byte) 0);
        packet.scene.writeShort(target == inventory ? slot : target.childIndex, 0);
        packetWriter.queuePacket(packet, (short) 0);
    }

    /**
     * Acts on a row through Tier.sendRegion. A row on a player, NPC, object or ground item
     * walks first to its tile (the row's first two arguments), as wide as the NPC or object.
     */
    static void actOnRow(int row, int x, int y, int unused) {
        BitStream entry = MenuBuilder.getRow(row, 0);
        // Opcodes from 2000 act as their base: 2009 acts as 9.
        int opcode = entry.opcode >= 2000 ? entry.opcode - 2000 : entry.opcode;
        // Only rows on a scene thing walk first; the walk row (23) walks through SceneHolder
        // instead.
        if (opcode < 23 || opcode >= 44 && opcode <= 51 || opcode == 1001) {
            int sizeX = 1;
            int sizeY = 1;
            if (opcode >= 7 && opcode <= 13 && npcs[entry.identifier] != null) {
                sizeX = sizeY = npcs[entry.identifier].size;
            }
            if (opcode <= 6 || opcode == 1001) {
                ObjectDefinition2 object = DefinitionLoader2.get(entry.identifier, 0);
                sizeX = object.sizeX;
                sizeY = object.sizeY;
            }
            // param0 and param1 hold the row's tile.
            walkTo(entry.param0, entry.param1, sizeX, sizeY, 0);
        }
        // Sent whether or not a walk was made.
        Tier.sendRegion(entry, x, y, (byte) 0);
    }

    /**
     * Walks the local player to the sizeX by sizeY tiles from scene tile (x, y). The path is
     * searched from the player's tile (VarType.findPath, PathSearcher.searchPath for a mover
     * wider than a tile); without one it goes to the tile the search reached nearest the
     * destination, the shorter way on a tie. The path is traced back from its end through the
     * steps the search left in PathBuffers.tileHeights, and each tile where it turns goes into
     * the walk packet (MessageType.type94), as many as its size byte allows. False when the
     * player is already as near as it can get.
     */
    static boolean walkTo(int x, int y, int sizeX, int sizeY, int unused) {
        Player local = LocalPlayerHolder.localPlayer;
        int startX = local.pathX[0];
        int startY = local.pathY[0];
        // A 128 by 128 grid with the player at its centre; grid cell = tile - origin, so a player
        // at (40, 70) has origin (-24, 6) and stands in cell (64, 64).
        int originX = startX - 64;
        int originY = startY - 64;
        // A 0 cell means the search never reached it, so the grid must be cleared before each
        // search.
        for (int i = 0; i < 128; i++) {
            java.util.Arrays.fill(PathBuffers.tileHeights[i], 0);
        }
        AbstractWidget destination = ActorMovement.setWorldDest(x, y, 0);
        destination.top = sizeX;
        destination.width = sizeY;
        CollisionMap map = collisionMaps[ValueComparator.sharedValue];
        // A mover one tile wide uses findPath; a wider one uses searchPath with its size.
        boolean found = local.size == 1 ? VarType.findPath(startX, startY, destination, map, 0)
            : PathSearcher.searchPath(startX, startY, local.size, destination, map, 0);
        int endX = PathBuffers.loadCount;
        int endY = PathBuffers.cursor;
        if (!found) {
            int nearest = Integer.MAX_VALUE;
            int steps = Integer.MAX_VALUE;
            for (int gridX = 0; gridX < 128; gridX++) {
                for (int gridY = 0; gridY < 128; gridY++) {
                    if (PathBuffers.tileHeights[gridX][gridY] == 0) {
                        continue;
                    }
                    // Distance to the rectangle is 0 inside it: for a rectangle from x 10 to 11, a
                    // cell at tile 14 has dx = max(0, max(-4, 3)) = 3.
                    int dx = Math.max(0, Math.max(x - gridX - originX, gridX + originX - (x + sizeX - 1)));
                    int dy = Math.max(0, Math.max(y - gridY - originY, gridY + originY - (y + sizeY - 1)));
                    int distance = dx * dx + dy * dy;
                    // Squared distances are compared; on a tie the cell with the smaller tileFlags
                    // count wins.
                    if (distance < nearest || distance == nearest && PathBuffers.tileFlags[gridX][gridY] < steps) {
                        nearest = distance;
                        steps = PathBuffers.tileFlags[gridX][gridY];
                        endX = gridX + originX;
                        endY = gridY + originY;
                    }
                }
            }
        }
        // Kept even when no walk is sent, so the minimap marker clears at once.
        walkEndX = endX;
        walkEndY = endY;
        if (endX == startX && endY == startY) {
            return false;
        }
        int[] turnsX = new int[4096];
        int[] turnsY = new int[4096];
        int turns = 0;
        int last = -1;
        // Steps back from the end toward the start: bit 2 goes x + 1, bit 8 goes x - 1, bit 1 goes
        // y + 1, bit 4 goes y - 1. A tile is recorded whenever the step changes, the end tile
        // first.
        for (int tileX = endX, tileY = endY; tileX != startX || tileY != startY;) {
            int step = PathBuffers.tileHeights[tileX - originX][tileY - originY];
            if (step != last) {
                turnsX[turns] = tileX;
                turnsY[turns++] = tileY;
                last = step;
            }
            tileX += (step & 2) != 0 ? 1 : (step & 8) != 0 ? -1 : 0;
            tileY += (step & 1) != 0 ? 1 : (step & 4) != 0 ? -1 : 0;
        }
        // At most 63 turns, so the size 1 + 63 x 4 = 253 fits the size byte.
        int sent = Math.min(turns, 63);
        PoolNode packet = PacketFactory.create(MessageType.type94, packetWriter.cipher, (byte) 0);
        packet.scene.writeByte(1 + sent * 4, 0);
        // A 1 while key 82 is held.
        packet.scene.writeByte(keyHandler.isPressed(82, (byte) 0) ? 1 : 0, 0);
        // Sent from the turn nearest the start outward; with 70 turns, 69 down to 7 are sent, and
        // the 7 nearest the destination, the end included, are dropped.
        for (int i = turns - 1; i >= turns - sent; i--) {
            // Scene tiles become world tiles by adding the scene's base.
            packet.scene.writeShort(turnsX[i] + Camera.baseX, 0);
            packet.scene.writeShort(turnsY[i] + Camera.originY, 0);
        }
        packetWriter.queuePacket(packet, (short) 0);
        return true;
    }

    /**
     * The open menu, over everything else drawn.
     */
    static void drawMenu(int unused) {
        if (menuOpen) {
            RasterBuffer.setClip(0, 0, RasterBuffer.width, RasterBuffer.height);
            EntryOrderComparator.drawInterfaceFrame(0);
        }
    }

    // The login on the game server. The wire, big-endian:
    // client: [14]
    // server: [u16 n][n bytes of proof-of-work challenge, as Settings reads it: u8 difficulty,
    //         seed 0-ended]
    // client: [16][u16 n][n bytes: i32 revision, the 8-byte answer of BitCoder, the RSA block as
    //         encryptRsa leaves it ([u16 m][m bytes]) over [1][4 x i32 keys][password 0-ended],
    //         then [name 0-ended][24 bytes of random.dat] XTEA'd with the keys (whole 8-byte
    //         blocks; the tail goes plain)]
    // server: [u8 reply]: 2 logged in, 3 wrong name or password, 6 other revision, any other is
    //         shown with its number; all but 2 close. After 2: [u8 member][u16 player index]
    //         [u16 k][k bytes that PlayerSync.addLocalPlayer reads], then the game packets.
    //         Client opcodes go through the cipher of the keys, server opcodes through the
    //         cipher of each key + 50.
    // The RSA public key is in the file that the setting rsa.key names (default target/rsa.key):
    // modulus, then exponent, in decimal. The stand-in writes it at its start.
    static int loginStep;
    /**
     * 0 types into the name, 1 into the password.
     */
    static int loginField;
    /**
     * Holds the challenge length, then later the length of the block that follows a good reply.
     */
    static int loginSize;
    /**
     * The four cipher keys of this login; stepLogin raises each by 50 for the incoming cipher.
     */
    static int[] loginKeys;
    static CommandExecutor loginProof;

    /**
     * The login screen each tick: the login steps while they run, else the keys and clicks on the
     * login box and the mute button.
     */
    static void updateTitle(int unused) {
        // While a login runs, no keys or clicks are taken.
        if (loginStep > 0) {
            stepLogin(0);
            return;
        }
        // x is relative to the title's left edge, so the boxes below are tested at fixed offsets.
        int x = CursorState.clickX - LoginState.xPadding;
        int y = CursorState.clickY;
        boolean clicked = CursorState.clickButton == 1;
        // The mute button sits at the bottom right, from (725, 463).
        if (clicked && x >= 725 && y >= 463) {
            boolean musicOn = !ParamDefinition.sharedCache.isMusicDisabled((byte) 0);
            // Music on gives a volume of 0 and a stop; music off gives 127 and the title song
            // starts again.
            CommandExecutor.setVolumeClamped(musicOn ? 0 : 127, (short) 0);
            if (musicOn) {
                TextDocument.stopMusic(2, 0);
            }
            else {
                int group = MusicTrackIndex.musicTracks.getGroupIdByName("scape main", (byte) 0);
                ClientActions.playSong(MusicTrackIndex.musicTracks, group, MusicTrackIndex.musicTracks.getFileIdByName(group, "", 0), 255, false, (byte) 0);
            }
        }
        if (LoginScreen.loginIndex == 2) {
            // Stops taking characters once a login step has started.
            while (loginStep == 0 && keyHandler.pollChar((byte) 0)) {
                boolean name = loginField == 0;
                String field = name ? LoadScreen.username : LoadScreen.password;
                if (keyHandler.keyCode == 80) {
                    loginField = 1 - loginField;
                }
                else if (keyHandler.keyCode == 84) {
                    loginStep = 1;
                }
                else if (keyHandler.keyCode == 85 && field.length() > 0) {
                    field = field.substring(0, field.length() - 1);
                }
                else if (MiscUtil.isAllowedChar(keyHandler.keyChar, (short) 0) && field.length() < 20) {
                    field += keyHandler.keyChar;
                }
                if (name) {
                    LoadScreen.username = field;
                }
                else {
                    LoadScreen.password = field;
                }
            }
            if (clicked && x >= 202 && x < 562 && y >= 241 && y < 276) {
                // The upper half of the field box picks the name, the lower half the password.
                loginField = y < 261 ? 0 : 1;
            }
            if (clicked && y >= 286 && y < 327 && x >= 229 && x < 376) {
                // The login button, and keyCode 84, start the connection on the next tick.
                loginStep = 1;
            }
            if (clicked && y >= 286 && y < 327 && x >= 388 && x < 535) {
                IntConstant.resetSession(false, 0);
            }
            if (loginStep == 1) {
                AssetManager.setMessages("", Strings.connectingText, "", 0);
            }
        }
        else if (LoginScreen.loginIndex != 24) {
            // On any page but 24, keyCode 84 or the play button leaves the page through
            // updateLoginState.
            boolean enter = false;
            while (keyHandler.pollChar((byte) 0)) {
                enter |= keyHandler.keyCode == 84;
            }
            if (enter || clicked && x >= 282 && x < 482 && y >= 261 && y < 301) {
                BlurRenderer.updateLoginState(false, 0);
            }
        }
    }

    /**
     * Takes the login as far as the bytes that have come allow, one step after another.
     */
    static void stepLogin(int unused) {
        try {
            // Each step goes on only once its bytes have come, so a call can take several steps or
            // none; the rest waits for the next tick.
            if (loginStep == 1) {
                // game.port selects the port, 40001 by default.
                packetWriter.setStream(new SocketStream(new Socket(serverHost, Integer.getInteger("game.port", 40001)), 40000, 5000), (byte) 0);
                packetWriter.getStream((byte) 0).write(new byte[] {14}, 0, 1, (byte) 0);
                loginStep = 2;
            }
            Stream stream = packetWriter.getStream((byte) 0);
            if (loginStep == 2 && stream.ready(2, 0)) {
                // The challenge length, two bytes big-endian.
                loginSize = stream.readByte(0) << 8 | stream.readByte(0);
                loginStep = 3;
            }
            if (loginStep == 3 && stream.ready(loginSize, 0)) {
                PacketBuffer challenge = new PacketBuffer(loginSize);
                stream.read(challenge.buf, 0, loginSize, 0);
                // The proof of work runs in CommandExecutor and is polled every tick with isDone.
                loginProof = new CommandExecutor(challenge, ResourceFactory.createCodec(IntPair.ZERO, (byte) 0));
                loginStep = 4;
            }
            if (loginStep == 4 && loginProof.isDone((byte) 0)) {
                PacketBuffer answer = loginProof.getResult(0);
                loginProof.shutdown((byte) 0);
                sendLogin(stream, answer, 0);
                loginStep = 5;
            }
            if (loginStep == 5 && stream.ready(1, 0)) {
                int reply = stream.readByte(0);
                // Reply 3 and reply 6 have their own text; any other reply is shown with its
                // number.
                if (reply != 2) {
                    loginFailed(reply == 3 ? Strings.loginRefusedText : reply == 6 ? Strings.updatedText : Strings.badReplyText + reply,
                        reply == 6 ? Strings.reloadText : Strings.tryAgainText, 0);
                    return;
                }
                loginStep = 6;
            }
            // Five bytes: membership, then the player index and the block length, both u16.
            if (loginStep == 6 && stream.ready(5, 0)) {
                memberStatus = stream.readByte(0);
                localPlayerIndex = stream.readByte(0) << 8 | stream.readByte(0);
                loginSize = stream.readByte(0) << 8 | stream.readByte(0);
                loginStep = 7;
            }
            if (loginStep == 7 && stream.ready(loginSize, 0)) {
                // The outgoing cipher is built from the keys before they are raised, so a key of
                // 1234 becomes 1284 for the incoming cipher.
                packetWriter.cipher = new StreamCipher(loginKeys);
                for (int i = 0; i < 4; i++) {
                    loginKeys[i] += 50;
                }
                packetWriter.bitBuffer.setKeys(loginKeys, 0);
                // The game is reset before the local player's block is read into the incoming
                // buffer.
                GameStage.resetGame(0);
                stream.read(packetWriter.bitBuffer.buf, 0, loginSize, 0);
                PlayerSync.addLocalPlayer(packetWriter.bitBuffer, 0);
                loginStep = 0;
                ProgressTicker.setState(30, 0);
            }
        }
        catch (IOException e) {
            // A failure in any step ends the login with the connection error, a missing rsa.key
            // file included.
            loginFailed(Strings.connectErrorText, Strings.tryAgainText, 0);
        }
    }

    /**
     * Sends the login block (layout above) with new cipher keys.
     */
    static void sendLogin(Stream stream, PacketBuffer answer, int unused) throws IOException {
        loginKeys = new int[4];
        PacketBuffer secret = new PacketBuffer(200);
        secret.writeByte(1, 0);
        for (int i = 0; i < 4; i++) {
            // Each key is in 0 to 99999998.
            loginKeys[i] = (int) (Math.random() * 99999999D);
            secret.writeInt(loginKeys[i], (byte) 0);
        }
        secret.writeCString(LoadScreen.password, (byte) 0);
        String[] key = new String(Files.readAllBytes(Paths.get(System.getProperty("rsa.key", "target/rsa.key")))).trim().split("\\s+");
        // The file gives modulus then exponent, so key[1] goes in first as the exponent and key[0]
        // as the modulus.
        secret.encryptRsa(new BigInteger(key[1]), new BigInteger(key[0]), 0);
        PacketBuffer named = new PacketBuffer(100);
        named.writeCString(LoadScreen.username, (byte) 0);
        try {
            ShapeLookup.randomDat.seek(0L);
            ShapeLookup.randomDat.read(named.buf, named.pos, 24, 0);
        }
        catch (Exception e) {
            // random.dat holds no 24 bytes yet: this machine's are made now and kept there.
            for (int i = 0; i < 24; i++) {
                named.buf[named.pos + i] = (byte) (Math.random() * 256D);
            }
            KeyframeTrack.sendUpdate(named, named.pos, 0);
        }
        // Skipped past in both cases, whether the bytes came from the file or were made here.
        named.pos += 24;
        // The length before encryption is kept, since the bytes are sent in that length.
        int size = named.pos;
        named.encryptXtea(loginKeys, 0);
        PacketBuffer block = new PacketBuffer(500);
        block.writeByte(16, 0);
        // A placeholder length, patched once the block is complete.
        block.writeShort(0, 0);
        block.writeInt(revision, (byte) 0);
        block.writeBytes(answer.buf, 0, 8, (byte) 0);
        block.writeBuffer(secret, (byte) 0);
        block.writeBytes(named.buf, 0, size, (byte) 0);
        // The length counts what follows the opcode and the two length bytes: pos 150 gives 147.
        block.patchShort(block.pos - 3, 0);
        stream.write(block.buf, 0, block.pos, (byte) 0);
    }

    /**
     * Closes the connection and shows why on the login page.
     */
    static void loginFailed(String line1, String line2, int unused) {
        packetWriter.closeStream(0);
        loginStep = 0;
        // Back to the name and password page, so the user can try again.
        LoginScreen.setLoginIndex(2, 0);
        AssetManager.setMessages("", line1, line2, 0);
    }

    /**
     * Back to the login screen after the logout packet, or after a lost connection: that shows
     * Strings.MSG_B and logs in again with the same name and password.
     */
    static void returnToLogin(boolean lost, int unused) {
        packetWriter.closeStream(0);
        GameStage.resetGame(0);
        ProgressTicker.setState(10, 0);
        if (lost) {
            PlayerLook.handleCommand(2, 0);
            // The next updateTitle connects again with the same name and password.
            loginStep = 1;
        }
        else {
            IntConstant.resetSession(false, 0);
        }
    }

    /**
     * Draws the title screen with the login box of the page LoginScreen.loginIndex names: the
     * three message lines; on page 2 the name and password fields and the login and cancel
     * buttons; on page 24 nothing more; on any other page the play button. Then the mute button.
     */
    static void drawTitle(int unused) {
        int left = LoginState.xPadding;
        int x = Supplier.boxCenterX;
        // The two halves of the background meet at 382 pixels from the left edge.
        TitleBackground.leftHalf.draw(left, 0);
        MirroredBackground.rightHalf.draw(382 + left, 0);
        LoginState.logoSprite.drawClipped(left + 382 - LoginState.logoSprite.width / 2, 18);
        ActionDispatcher.titleBox.drawClipped(LoginState.boxX, 171);
        ClippedRasterizer font = FontHolder.boldFont;
        font.drawCentered(LoginState.message1, x, 201, 16776960, 0);
        font.drawCentered(LoginState.message2, x, 216, 16776960, 0);
        font.drawCentered(LoginState.message3, x, 231, 16776960, 0);
        if (LoginScreen.loginIndex == 2) {
            // The cursor blinks: shown for 20 ticks, then hidden for 20.
            String cursor = cycle % 40 < 20 ? "|" : "";
            font.drawText(Strings.usernameLabel + LoadScreen.username + (loginField == 0 ? cursor : ""), x - 150, 256, 16777215, 0);
            // The password shows as one asterisk per character.
            font.drawText(Strings.passwordLabel + "*".repeat(LoadScreen.password.length()) + (loginField == 1 ? cursor : ""), x - 150, 271, 16777215, 0);
            FileIndexLoader.fileCache.drawClipped(x - 153, 286);
            FileIndexLoader.fileCache.drawClipped(x + 6, 286);
            font.drawCentered(Strings.loginLabel, x - 80, 311, 16777215, 0);
            font.drawCentered(Strings.cancelLabel, x + 80, 311, 16777215, 0);
        }
        else if (LoginScreen.loginIndex != 24) {
            TitleButtons.large.drawClipped(x - 100, 261);
            IntNode.cache.drawClipped(x - IntNode.cache.width / 2, 271);
        }
        // Sprite 1 of the mute button when music is disabled, else sprite 0.
        HttpLoader.handlers[ParamDefinition.sharedCache.isMusicDisabled((byte) 0) ? 1 : 0].drawClipped(left + 725, 463);
    }
}
