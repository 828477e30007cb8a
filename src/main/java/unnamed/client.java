package unnamed;

import java.io.File;
import java.io.IOException;
import java.util.ArrayList;
import java.util.HashMap;

/**
 * The main class. It starts the applet, runs the loader while loading and draws its progress, and
 * holds the static game state that the other classes share.
 */
public final class client extends GameApplet {
    static int loadingStage = 0;
    static boolean lowDetail = false;
    static int revision = 210;
    static int worldFlags;
    static boolean worldFlag;
    static HashMap loadedFonts;
    static ResourcePool poolFactory = new ResourcePool();
    static CollisionMap[] collisionMaps = new CollisionMap[4];
    static int pendingModelCount;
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
    static ResourceLoader3 pendingList;
    static ArrayList pendingLoads;
    static int pendingLoadIndex;
    static IgnoreList[] widgetGroups = new IgnoreList[2];
    static ResourceCache[] slots = new ResourceCache[3];
    static FontLoader[] selectedSlots = new FontLoader[3];

    static Player[] players = new Player[2048];
    static int localPlayerIndex = -1;
    static boolean localPlayerDirty;
    static PacketBuffer[] actorSlots = new PacketBuffer[2048];
    static Npc[] npcs = new Npc[32768];
    static Npc[] objectSlots = new Npc[65536];
    static int npcCount;
    static int[] npcIndices = new int[32768];
    static int pendingNpcCount;
    static int[] pendingNpcIndices = new int[250];
    static int activeSlot = -1;
    static PlayerLook appearance = new PlayerLook();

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
    static int pitchBase = 128;
    static int targetPitch;
    static int zoomMin = 256;
    static int zoomMax = 320;
    static int viewportZoom = 512;
    static int viewX;
    static int viewY;
    static int viewW = 512;
    static int viewH = 334;
    static boolean[] shakeActive = new boolean[5];
    static int[] shakeMagnitude = new int[5];
    static int[] shakeOffset = new int[5];
    static int[] shakePhase = new int[5];
    static int[] shakeSpeed = new int[5];
    static int hintType;
    static int hintCycle;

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
    static int overlayIndex;
    static int overlayCapacity = 50;
    static int[] overlayX = new int[50];
    static int[] overlayY = new int[50];
    static int[] overlayWidths = new int[50];
    static int[] overlayLineHeights = new int[50];
    static int[] overlayLevel = new int[50];
    static int[] overlayLifetime = new int[50];
    static int[] overlayHitCount = new int[50];
    static String[] overlayNames = new String[50];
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
    static int currentMusicTrack = -1;
    static boolean musicPending;

    static boolean menuOpen;
    static boolean inDialog;
    static int menuOptionCount;
    static boolean[] actionFlags = new boolean[8];
    static String[] actionLabels = new String[8];
    static boolean selectMode;
    static String selectVerb;
    static String useVerb;
    static boolean shiftSelect;
    static boolean noFlagMode;
    static int lastHoverSlot;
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
    static int destinationY;
    static AbstractWidget destinationWidget = new AbstractWidget();
    static int destX;
    static int destY;

    static LinkedNodeTable regionLoaders = new LinkedNodeTable(8);
    static RegionLoader activeRegion;
    static int activeModelId = -1;
    static int rootGroup = -1;
    static int focusedWidget = -1;
    static Widget pendingComponent;
    static Widget pausedWidget;
    static Widget pendingWidget;
    static Widget focusWidget;
    static Widget hoverTarget;
    static Widget pressedWidget;
    static int clickMode;
    static int clickTarget = -1;
    static boolean focusActive;
    static int focusX;
    static int focusY;
    static boolean pressActive;
    static int pressX;
    static int pressY;
    static int pendingValue;
    static String opLabel;
    static String targetName;
    static String searchString;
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

    static {
        RootSolver.shared = new SocialActionHandler(null);
    }

    @Override
    public void init() {
        SceneLocations.clientInstance = this;
        startClient(765, 503, 0, 0, (byte) 0);
    }

    @Override
    protected void initGame(byte unused) {
        initKeyMap(0);
        addListeners(0);
        queueDraw(keyHandler, 0, (byte) 0);
        setCacheFolder(0);
        ScreenMode.openRandomDat(0);
        ParamDefinition.sharedCache = ScreenSize.loadData((short) 0);
    }

    /**
     * The preferences and random.dat files live in the first game folder under the user's home.
     */
    static void setCacheFolder(int unused) {
        ModelBounds.labels = new String[] { System.getProperty("user.home", ".") + File.separatorChar };
        File folder = new File(ModelBounds.labels[0] + MusicPatchIndex.directoryNames[0]);
        folder.mkdirs();
        SortComparator.label = folder.getPath();
    }

    @Override
    protected void updateGame(byte unused) {
        ++cycle;
        flushGraphics(0);
        ResourceLoader.pumpRequests(0);
        // Loading runs until its last stage has moved the game on to the login screen (state 10).
        if (ProgressTicker.state == 0 || ProgressTicker.state == 5) {
            ClientLoader.advanceLoad(0);
        }
        EventQueue2.runQueued(0);
        MusicPlayer.update(0);
    }

    @Override
    protected void drawGame(boolean redraw, int unused) {
        // From state 5 the title screen's files are in memory: it is loaded and drawn once, then
        // the screen buffer is shown under the progress bar.
        if ((ProgressTicker.state == 5 || ProgressTicker.state == 10) && AbstractWidget.spriteCache != null) {
            ItemComparator.loadTitleScreen(HuffmanIndex.binaryArchive, Canvas2.sprites, true, 0, 0);
            AbstractWidget.spriteCache.resetView(0, 0, (byte) 0);
        }
        if (loadingStage < 150) {
            drawProgress(LoadScreen.percent, LoadScreen.statusText, redraw, 0);
        }
    }

    @Override
    protected void onResize(byte unused) {
    }

    @Override
    protected void cleanupGame(int unused) {
        packetWriter.closeStream(0);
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
        return packetWriter.getStream((byte) 0) != null && currentState != pendingState;
    }

    boolean isReady(int unused) {
        return loadingStage >= 150;
    }

    boolean hasPending(int unused) {
        return packetWriter.pendingBytes > 0;
    }

    void relayout(Widget widget, int unused) {
        markLayoutDirty((short) 0);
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
            packetWriter.closeStream(0);
        }
    }

    static void checkpoint(short unused) {
        setProgress(unused);
    }
}
