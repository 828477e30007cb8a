/*
 * Steps the client through its start-up sequence and decodes packed map object data for the scene.
 * advanceLoad is meant to be called over and over: client.loadingStage picks one stage per call. A
 * stage that is still waiting on its archives writes a status text and percent to LoadScreen and
 * returns, and a finished stage moves loadingStage on to the next value. Later stages read the
 * archive sessions, fonts and sprites that earlier stages stored in static fields, so the stage
 * order matters. applyLandscape and validateLandscape parse the same delta-coded object format:
 * the first places objects into the scene and collision maps, the second reports whether every
 * checked object's models are loaded.
 */
package unnamed;

final public class ClientLoader {

    /**
     * Random value from -8 to 8: Math.random() * 17 truncates to 0..16 before the subtraction.
     */
    static int offsetX = (int) (Math.random() * 17.0) - 8;
    /**
     * Random value from -16 to 16, by the same truncation of 0..32.
     */
    static int offsetY = (int) (Math.random() * 33.0) - 16;
    static int[] pendingIndices;
    static int[] scratchTypes;
    /**
     * Per-plane grid of 4 x 105 x 105 entries, one wider on each axis than the 104 x 104 tile
     * grids; stage 0 passes this same array to the CollisionMap2 scene.
     */
    static int[][][] tileHeights = new int[4][105][105];
    /**
     * Per-plane tile flags; applyLandscape tests flag value 2 on plane 1 to decide which collision
     * map an object goes into.
     */
    static byte[][][] tileBlockFlags = new byte[4][104][104];
    static byte[][][] tileAttributes;
    static short[][][] tileOverlays;
    static int[][] tileData;
    /**
     * Evaluates to 99.
     */
    static int initialMark = 1000 - 901;
    final static int[] sideBits;
    final static int[] wallFlags;
    final static int[] dirDx;
    final static int[] dirDy;
    final static int[] cornerDx;
    final static int[] cornerDy;

    static {
        // Single-bit masks 1, 2, 4, 8 indexed by direction 0 to 3; wallFlags holds the next four
        // bits, 16 to 128, in the same order.
        sideBits = new int[]{1, 2, 4, 8};
        wallFlags = new int[]{16, 32, 64, 128};
        // Direction steps paired with dirDy: index 0 is +x, 1 is -y, 2 is -x and 3 is +y.
        dirDx = new int[]{1, 0, -1, 0};
        dirDy = new int[]{0, -1, 0, 1};
        // Corner offsets paired with cornerDy: (1,-1), (-1,-1), (-1,1), (1,1).
        cornerDx = new int[]{1, -1, -1, 1};
        cornerDy = new int[]{-1, -1, 1, 1};
    }

    /**
     * Runs at most one start-up stage per call, chosen by client.loadingStage; the argument is not
     * read. Waiting stages return or fall through without changing loadingStage, so the same stage
     * is retried on the next call. Stage 150 is terminal and only sets ProgressTicker to state 10
     * again on each call, and a value that matches no branch does nothing.
     */
    static void advanceLoad(int ignored) {
        if (client.loadingStage == 0) {
            // The scene shares the tileHeights array instead of getting its own, and one 104 x 104
            // collision map is made for each of the four planes.
            SceneHolder.scene = new CollisionMap2(4, 104, 104, tileHeights);

            for (int plane = 0; plane < 4; ++plane) {
                client.collisionMaps[plane] = new CollisionMap(104, 104);
            }

            ActorState.sharedBuffer = new Bundle(512, 512);
            LoadScreen.statusText = Strings.initialisingText;
            LoadScreen.percent = 5;
            client.loadingStage = 20;
        } else if (client.loadingStage == 20) {
            LoadScreen.statusText = Strings.preparingText;
            LoadScreen.percent = 10;
            client.loadingStage = 30;
        } else if (client.loadingStage == 30) {
            // Opens one archive session for each index from 0 to 21, skipping 16. Only index 21
            // passes true as its fifth argument, and the other flags differ per index, so keep
            // each call's arguments with its index when editing.
            AnimationIndex.animations = ScriptRunner.createSession(0, false, true, true, false, 243666843);
            CodecRegistry.skeletons = ScriptRunner.createSession(1, false, true, true, false, 243666843);
            ItemDefinition.loader = ScriptRunner.createSession(2, true, false, true, false, 243666843);
            HslColor.bufferHolder = ScriptRunner.createSession(3, false, true, true, false, 243666843);
            SoundFxIndex.soundEffects = ScriptRunner.createSession(4, false, true, true, false, 243666843);
            MiscUtil.pendingLoader = ScriptRunner.createSession(5, true, true, true, false, 243666843);
            MusicTrackIndex.musicTracks = ScriptRunner.createSession(6, true, true, true, false, 243666843);
            ModelIndex.models = ScriptRunner.createSession(7, false, true, true, false, 243666843);
            Canvas2.sprites = ScriptRunner.createSession(8, false, true, true, false, 243666843);
            FileIndexLoader.loader = ScriptRunner.createSession(9, false, true, true, false, 243666843);
            HuffmanIndex.binaryArchive = ScriptRunner.createSession(10, false, true, true, false, 243666843);
            HttpResponse.cacheStore = ScriptRunner.createSession(11, false, true, true, false, 243666843);
            Components.componentArchive = ScriptRunner.createSession(12, false, true, true, false, 243666843);
            HitmarkSprites.fontMetrics = ScriptRunner.createSession(13, true, false, true, false, 243666843);
            DefinitionLoader2.musicSamples = ScriptRunner.createSession(14, false, true, true, false, 243666843);
            MusicPatchIndex.musicPatches = ScriptRunner.createSession(15, false, true, true, false, 243666843);
            BlendMode.loader = ScriptRunner.createSession(17, true, true, true, false, 243666843);
            WorldMapGeoIndex.geography = ScriptRunner.createSession(18, false, true, true, false, 243666843);
            WidgetIds.worldMap = ScriptRunner.createSession(19, false, true, true, false, 243666843);
            MapZone.sharedLoader = ScriptRunner.createSession(20, false, true, true, false, 243666843);
            SortEntry.decodeBuffer = ScriptRunner.createSession(21, false, true, true, true, 243666843);
            LoadScreen.statusText = Strings.requestingArchivesText;
            LoadScreen.percent = 20;
            client.loadingStage = 40;
        } else if (40 == client.loadingStage) {
            int base = 0;
            // Weighted sum of per-archive progress whose weights add to 100: models 55, sound
            // effects 6, animations, skeletons and maps 4 each, worldMap, geography, sharedLoader
            // and decodeBuffer 1 each, the rest 2, plus 1 once BlendMode.loader is complete with
            // every group ready. Each term is truncated on its own, so models at 50 give 50 * 55 /
            // 100 = 27.
            int progress = base + AnimationIndex.animations.getProgress(-1416460864) * 4 / 100 + CodecRegistry.skeletons.getProgress(-1853038264) * 4 / 100 + ItemDefinition.loader.getProgress(-1714664867) * 2 / 100 + HslColor.bufferHolder.getProgress(-1629777352) * 2 / 100 + SoundFxIndex.soundEffects.getProgress(-1563204327) * 6 / 100 + MiscUtil.pendingLoader.getProgress(-1830871218) * 4 / 100 + MusicTrackIndex.musicTracks.getProgress(-1312380961) * 2 / 100 + ModelIndex.models.getProgress(-2113729222) * 55 / 100 + Canvas2.sprites.getProgress(-1945621497) * 2 / 100 + FileIndexLoader.loader.getProgress(-2074833899) * 2 / 100 + HuffmanIndex.binaryArchive.getProgress(-1798364338) * 2 / 100 + HttpResponse.cacheStore.getProgress(-2113240446) * 2 / 100 + Components.componentArchive.getProgress(-1485606228) * 2 / 100 + HitmarkSprites.fontMetrics.getProgress(-1421468274) * 2 / 100 + DefinitionLoader2.musicSamples.getProgress(-1415591415) * 2 / 100 + MusicPatchIndex.musicPatches.getProgress(-1672666018) * 2 / 100 + WidgetIds.worldMap.getProgress(-1346893354) / 100 + WorldMapGeoIndex.geography.getProgress(-1789347759) / 100 + MapZone.sharedLoader.getProgress(-1737758496) / 100 + SortEntry.decodeBuffer.getProgress(-1527426766) / 100 + (BlendMode.loader.isComplete(1329124045) && BlendMode.loader.areAllGroupsReady(10470008) ? 1 : 0);
            // Anything other than exactly 100 keeps the stage waiting; a total of 0 leaves the
            // previous status text in place.
            if (100 != progress) {
                if (0 != progress) {
                    LoadScreen.statusText = Strings.loadingArchivesText + progress + "%";
                }
                LoadScreen.percent = 30;
            } else {
                // Display names are registered only after all sessions report complete, and only
                // 13 of the 21 sessions get one.
                SortUtil.addMessage(AnimationIndex.animations, "Animations", -156913966);
                SortUtil.addMessage(CodecRegistry.skeletons, "Skeletons", 1461980623);
                SortUtil.addMessage(SoundFxIndex.soundEffects, "Sound FX", -486049773);
                SortUtil.addMessage(MiscUtil.pendingLoader, "Maps", 652242111);
                SortUtil.addMessage(MusicTrackIndex.musicTracks, "Music Tracks", 1592341792);
                SortUtil.addMessage(ModelIndex.models, "Models", -387740227);
                SortUtil.addMessage(Canvas2.sprites, "Sprites", 1137571441);
                SortUtil.addMessage(HttpResponse.cacheStore, "Music Jingles", -720239491);
                SortUtil.addMessage(DefinitionLoader2.musicSamples, "Music Samples", 1038702312);
                SortUtil.addMessage(MusicPatchIndex.musicPatches, "Music Patches", 1560353311);
                SortUtil.addMessage(WidgetIds.worldMap, "World Map", 920624410);
                SortUtil.addMessage(WorldMapGeoIndex.geography, "World Map Geography", 873568002);
                SortUtil.addMessage(MapZone.sharedLoader, "World Map Ground", -1566269023);
                // The group config decoded from BlendMode.loader supplies the sprite group ids
                // used in stages 70 and 80.
                ItemComparator.sortCache = new GroupConfig();
                ItemComparator.sortCache.decode(BlendMode.loader, (byte) 8);
                LoadScreen.statusText = Strings.archivesLoadedText;
                LoadScreen.percent = 30;
                client.loadingStage = 45;
            }
        } else if (45 == client.loadingStage) {
            // ClientGlobals.paused receives the inverse of lowDetail. The output rate is fixed at
            // 22050 with 2 channels before any player is created.
            boolean hd = !client.lowDetail;
            AudioConfig.sampleRate = 22050;
            ClientGlobals.paused = hd;
            AudioSettings.channels = 2;
            MidiSynthesizer midi = new MidiSynthesizer();
            // Channel 9 is given program 128 before the synthesizer is attached as the music
            // player's stream.
            midi.setChannelProgram(9, 128, (byte) 71);
            SoundStream.musicPlayer = CacheSoundLoader.createPlayer(SharedHolder.cache, 0, 22050, (byte) 113);
            SoundStream.musicPlayer.setStream(midi, -2127499053);
            TileCell.configure(MusicPatchIndex.musicPatches, DefinitionLoader2.musicSamples, SoundFxIndex.soundEffects, midi, 1603100581);
            ComponentSorter.scriptContext = CacheSoundLoader.createPlayer(SharedHolder.cache, 1, 2048, (byte) 48);
            MusicListener.mixer = new BufferPool();
            ComponentSorter.scriptContext.setStream(MusicListener.mixer, -688482686);
            // Both rates are 22050 here, because sampleRate was set at the start of this stage.
            SceneUpdater.sceneState = new Resampler(22050, AudioConfig.sampleRate);
            LoadScreen.statusText = Strings.soundInitialisedText;
            LoadScreen.percent = 35;
            client.loadingStage = 50;
            // Created at the end of this stage so the font stage that follows can request fonts
            // from the sprite and font metric archives.
            ByteBuffer2.fontLoader = new RequestQueue(Canvas2.sprites, HitmarkSprites.fontMetrics);
        } else if (50 == client.loadingStage) {
            // fontKeys is called once to size the request and again for the load. The stage waits
            // until the returned map holds as many fonts as there are keys; for example, 2 of 3
            // loaded shows 66%.
            int fontCount = WidgetIds.fontKeys(1254065539).length;
            client.loadedFonts = ByteBuffer2.fontLoader.load(WidgetIds.fontKeys(685594053), -1014513679);
            if (client.loadedFonts.size() < fontCount) {
                LoadScreen.statusText = Strings.loadingFontsText + client.loadedFonts.size() * 100 / fontCount + "%";
                LoadScreen.percent = 40;
                return;
            }

            // The casts require each looked-up font to be a ClippedRasterizer; FontCache.font
            // shares the bold font instance.
            ArchiveIndex.smallFont = (ClippedRasterizer) client.loadedFonts.get(WidgetIds.smallFontKey);
            InfoHolder.mediumFont = (ClippedRasterizer) client.loadedFonts.get(WidgetIds.mediumFontKey);
            FontHolder.boldFont = (ClippedRasterizer) client.loadedFonts.get(WidgetIds.boldFontKey);
            FontCache.font = FontHolder.boldFont;
            EntryList.sharedPool = client.poolFactory.create((byte) -45);
            LoadScreen.statusText = Strings.fontsLoadedText;
            LoadScreen.percent = 40;
            client.loadingStage = 60;
        } else if (60 == client.loadingStage) {
            int loaded = ProgressCounter.countLoaded(HuffmanIndex.binaryArchive, Canvas2.sprites, -197424852);
            IndexedArchive sprites = Canvas2.sprites;
            // total counts every title sprite and icon, plus only those named groups the sprite
            // archive actually contains. With 3 sprites, 2 icons and 2 of 3 names found, total is
            // 7, and 5 loaded shows 71%.
            int total = LoadScreen.titleSprites.length + LoadScreen.titleIcons.length;
            String[] names = LoadScreen.titleSpriteNames;
            for (int index = 0; index < names.length; index++) {
                if (sprites.getGroupIdByName(names[index], (byte) -22) != -1) {
                    total++;
                }
            }

            if (loaded < total) {
                LoadScreen.statusText = Strings.loadingTitleText + 100 * loaded / total + "%";
                LoadScreen.percent = 50;
            } else {
                LoadScreen.statusText = Strings.titleLoadedText;
                LoadScreen.percent = 50;
                // ProgressTicker moves to state 5 here and to state 10 only at the final stage.
                ProgressTicker.setState(5, 1425199157);
                client.loadingStage = 70;
            }
        } else if (client.loadingStage == 70) {
            // Both the config archive and decodeBuffer must have every group ready before any
            // definition loader is wired. Each check returns early, so the next call tests it
            // again.
            if (!ItemDefinition.loader.areAllGroupsReady(232989702)) {
                LoadScreen.statusText = Strings.loadingConfigText + ItemDefinition.loader.getOverallProgress((byte) -21) + "%";
                LoadScreen.percent = 60;
                return;
            }
            if (!SortEntry.decodeBuffer.areAllGroupsReady(-1438528017)) {
                LoadScreen.statusText = Strings.loadingConfigText + (80 + Components.componentArchive.getOverallProgress((byte) -89) / 6) + "%";
                LoadScreen.percent = 60;
                return;
            }
            // From here on ItemDefinition.loader is the config archive handed to most definition
            // loaders, with the models, animations, skeletons, sprites and font metrics archives
            // passed alongside where a loader takes them.
            ColorCurveState.sharedStore = ItemDefinition.loader;
            ProgressTicker.init(ItemDefinition.loader, 519981474);
            ResourceLoader3 config = ItemDefinition.loader;
            ResourceLoader3 models = ModelIndex.models;
            ArchiveRefs.configArchive = config;
            ArchiveRefs.modelArchive = models;
            // File counts of config groups 3 and 16 are cached in Components.count and
            // DefinitionLoader2.count.
            Components.count = ArchiveRefs.configArchive.getFileCount(3, (byte) -89);
            LandscapeDecoder.setArchives(ItemDefinition.loader, ModelIndex.models, client.lowDetail, -414686361);
            // The third argument is true only for client revisions up to 209, and the prayer head
            // icon group id comes from the config decoded in stage 40.
            ChunkLoader.configure(ItemDefinition.loader, ModelIndex.models, client.revision <= 209, ItemComparator.sortCache.headIconsPrayer, 1924558705);
            ParamDefinition.dataStream = ItemDefinition.loader;
            GeneralUtil.initContext(ItemDefinition.loader, ModelIndex.models, client.worldFlag, ArchiveIndex.smallFont, -2018074733);
            LocLoader.setArchives(ItemDefinition.loader, AnimationIndex.animations, CodecRegistry.skeletons, -804046837);
            ScreenMode.setStreams(ItemDefinition.loader, ModelIndex.models, -414015759);
            SceneRenderer.setHandler(ItemDefinition.loader, 1199371061);
            DefinitionLoader2.archive = ItemDefinition.loader;
            DefinitionLoader2.count = DefinitionLoader2.archive.getFileCount(16, (byte) -95);
            ObjectDefinition.initStreams(HslColor.bufferHolder, ModelIndex.models, Canvas2.sprites, HitmarkSprites.fontMetrics, -1993472449);
            FontCache.setRequestHandler(ItemDefinition.loader, (byte) 0);
            LocLoader.setArchives(ItemDefinition.loader, -1454718201);
            LevelRefs.archive = ItemDefinition.loader;
            ArchiveIndex.setArchive(ItemDefinition.loader, (byte) 116);
            AnimationIndex.setArchive(ItemDefinition.loader, 784434833);
            SortEntry.setStream(ItemDefinition.loader, (byte) 67);
            StoreConfig.setDefaultStore(ItemDefinition.loader, 2086453978);
            UiSpriteQueue.pageCache = new PageCache(ArchiveDecoder.decoder, 54, ArchiveKeys.language, ItemDefinition.loader);
            AudioSettings.pageCache = new PageCache(ArchiveDecoder.decoder, 47, ArchiveKeys.language, ItemDefinition.loader);
            MapZone.sharedSprites = new ResourceListener();
            ResourceLoader3 configRef = ItemDefinition.loader;
            ResourceLoader3 spriteRef = Canvas2.sprites;
            ResourceLoader3 fontRef = HitmarkSprites.fontMetrics;
            SortUtil.configArchive = configRef;
            ItemDefinition.modelSource = spriteRef;
            ItemDefinition.sharedTable = fontRef;
            Tile.applyScene(ItemDefinition.loader, Canvas2.sprites, -237323188);
            IndexedArchive archive = ItemDefinition.loader;
            EventQueue2.spriteArchive = Canvas2.sprites;
            // Group 35 is decoded only when the whole config archive is ready, which the check at
            // the start of this stage has already required; otherwise EventQueue2.all is left as
            // it was.
            if (archive.areAllGroupsReady(-1394963534)) {
                EventQueue2.count = archive.getFileCount(35, (byte) -12);
                EventQueue2.all = new EventQueue2[EventQueue2.count];
                for (int id = 0; id < EventQueue2.count; ++id) {
                    byte[] bytes = archive.getFileBytes(35, id, (byte) 1);
                    EventQueue2.all[id] = new EventQueue2(id);
                    // Ids with no file still get an EventQueue2 carrying their id, just without
                    // decode and postDecode, so every slot in all is filled.
                    if (null != bytes) {
                        EventQueue2.all[id].decode(new PacketBuffer(bytes), (byte) 2);
                        EventQueue2.all[id].postDecode(1089817679);
                    }
                }
            }

            LoadScreen.statusText = Strings.configLoadedText;
            LoadScreen.percent = 60;
            client.loadingStage = 80;
        } else if (client.loadingStage == 80) {
            // A sprite set is loaded only while its field is null and counted only when it was
            // already set on entry. A set loaded in this call is therefore counted on the next
            // one, so the stage needs at least two calls. It proceeds once all 11 sets were
            // present at the start of a call, and a load that comes back null is retried.
            int loadedCount = 0;
            if (null == CompassHolder.compass) {
                CompassHolder.compass = KeyframeTrack.loadRecord(Canvas2.sprites, ItemComparator.sortCache.compass, 0, -16711936);
            } else {
                ++loadedCount;
            }

            if (null == MapEdgeHolder.mapEdge) {
                MapEdgeHolder.mapEdge = KeyframeTrack.loadRecord(Canvas2.sprites, ItemComparator.sortCache.mapEdge, 0, -16711936);
            } else {
                ++loadedCount;
            }

            if (null == MapSceneHolder.mapScenes) {
                MapSceneHolder.mapScenes = InfoHolder.loadIndexedSprites(Canvas2.sprites, ItemComparator.sortCache.mapScenes, 0, (byte) 21);
            } else {
                ++loadedCount;
            }

            if (null == HeadIconHolder.headIconsPk) {
                HeadIconHolder.headIconsPk = ObjectDefinition.loadModelGroup(Canvas2.sprites, ItemComparator.sortCache.headIconsPk, 0, 1693404332);
            } else {
                ++loadedCount;
            }

            if (ArrayUtil.prayerSprites == null) {
                ArrayUtil.prayerSprites = ObjectDefinition.loadModelGroup(Canvas2.sprites, ItemComparator.sortCache.headIconsPrayer, 0, 1402960755);
            } else {
                ++loadedCount;
            }

            if (HitmarkSprites.headIconsHint == null) {
                HitmarkSprites.headIconsHint = ObjectDefinition.loadModelGroup(Canvas2.sprites, ItemComparator.sortCache.headIconsHint, 0, 1749903797);
            } else {
                ++loadedCount;
            }

            if (WidgetEventNode.bundles == null) {
                WidgetEventNode.bundles = ObjectDefinition.loadModelGroup(Canvas2.sprites, ItemComparator.sortCache.mapMarkers, 0, 1369891458);
            } else {
                ++loadedCount;
            }

            if (null == SpriteSetF.crosses) {
                SpriteSetF.crosses = ObjectDefinition.loadModelGroup(Canvas2.sprites, ItemComparator.sortCache.crosses, 0, 1424038743);
            } else {
                ++loadedCount;
            }

            if (null == SpriteSetE.mapDots) {
                SpriteSetE.mapDots = ObjectDefinition.loadModelGroup(Canvas2.sprites, ItemComparator.sortCache.mapDots, 0, 2082065017);
            } else {
                ++loadedCount;
            }

            if (null == MusicPatchIndex.scrollBars) {
                MusicPatchIndex.scrollBars = InfoHolder.loadIndexedSprites(Canvas2.sprites, ItemComparator.sortCache.scrollBars, 0, (byte) 52);
            } else {
                ++loadedCount;
            }

            if (PackedPosition.tiles == null) {
                PackedPosition.tiles = InfoHolder.loadIndexedSprites(Canvas2.sprites, ItemComparator.sortCache.modIcons, 0, (byte) -7);
            } else {
                ++loadedCount;
            }

            if (loadedCount < 11) {
                LoadScreen.statusText = Strings.loadingSpritesText + 100 * loadedCount / 12 + "%";
                LoadScreen.percent = 70;
                return;
            }

            // Mod icons double as the bitmap font's icon sprites, and the hint arrow is looked up
            // by group name instead of through the decoded config.
            BitmapFont.iconSprites = PackedPosition.tiles;
            SpriteCacheB.arrow = KeyframeTrack.loadRecord(Canvas2.sprites, Canvas2.sprites.getGroupIdByName("hint_arrow", (byte) 0), 0, 0);
            MapEdgeHolder.mapEdge.normalize();
            // red, green and blue each fall in -10..10 and shift in -20..20, so each channel
            // offset ranges from -30 to 30. For example, red 4 with shift -7 changes the first map
            // scene's red by -3.
            int red = (int) (Math.random() * 21.0) - 10;
            int green = (int) (Math.random() * 21.0) - 10;
            int blue = (int) (Math.random() * 21.0) - 10;
            int shift = (int) (Math.random() * 41.0) - 20;
            MapSceneHolder.mapScenes[0].shiftColor(red + shift, green + shift, blue + shift);
            LoadScreen.statusText = Strings.spritesLoadedText;
            LoadScreen.percent = 70;
            client.loadingStage = 90;
        } else if (client.loadingStage == 90) {
            if (!FileIndexLoader.loader.areAllGroupsReady(-1909844354)) {
                LoadScreen.statusText = Strings.loadingTexturesText + "0%";
                LoadScreen.percent = 90;
                return;
            }
            // The last argument is 64 in low detail and 128 otherwise, and the brightness comes
            // from ParamDefinition.sharedCache. The rasterizer gets the same provider and
            // brightness, and no status text is set when moving to stage 100.
            ParamGroup.sharedHandle = new TextureProvider(FileIndexLoader.loader, Canvas2.sprites, 20, ParamDefinition.sharedCache.getBrightness(2073863373), client.lowDetail ? 64 : 128);
            Rasterizer.setTextureProvider(ParamGroup.sharedHandle);
            Rasterizer.setBrightness(ParamDefinition.sharedCache.getBrightness(2136501007));
            client.loadingStage = 100;
        } else if (client.loadingStage == 100) {
            // Polls the texture provider on each call until it reports 100.
            int loadedPercent = ParamGroup.sharedHandle.getLoadedPercent((byte) 8);
            if (loadedPercent < 100) {
                LoadScreen.statusText = Strings.loadingTexturesText + loadedPercent + "%";
                LoadScreen.percent = 90;
                return;
            }

            LoadScreen.statusText = Strings.texturesLoadedText;
            LoadScreen.percent = 90;
            client.loadingStage = 110;
        } else if (client.loadingStage == 110) {
            // The new ByteBuffer2 is registered with the shared cache; this stage never waits.
            SharedRefs.colorText = new ByteBuffer2();
            SharedHolder.cache.register(SharedRefs.colorText, 10, (short) 228);
            LoadScreen.statusText = Strings.startingNetworkText;
            LoadScreen.percent = 92;
            client.loadingStage = 120;
        } else if (client.loadingStage == 120) {
            // Waits until the file named huffman is loaded, then builds the codec that ScriptStack
            // uses from that file's bytes.
            if (!HuffmanIndex.binaryArchive.isFileLoadedByName("huffman", "", 1466516863)) {
                LoadScreen.statusText = Strings.loadingHuffmanText + 0 + "%";
                LoadScreen.percent = 94;
                return;
            }

            ScriptStack.setCodec(new HuffmanCodec(HuffmanIndex.binaryArchive.getFileByName("huffman", "", -1843868053)), (short) 750);
            LoadScreen.statusText = Strings.huffmanLoadedText;
            LoadScreen.percent = 94;
            client.loadingStage = 130;
        } else if (client.loadingStage == 130) {
            // The three checks split the shown percent into bands. The first archive maps 0..100
            // to 0..80, the component archive shows 80 + p / 6 (up to 96), and font metrics shows
            // 96 + p / 50 (up to 98). For example, the first archive at 60 shows 48%.
            if (!HslColor.bufferHolder.areAllGroupsReady(-576188650)) {
                LoadScreen.statusText = Strings.loadingInterfacesText + HslColor.bufferHolder.getOverallProgress((byte) -49) * 4 / 5 + "%";
                LoadScreen.percent = 96;
                return;
            }
            if (!Components.componentArchive.areAllGroupsReady(519869920)) {
                LoadScreen.statusText = Strings.loadingInterfacesText + (80 + Components.componentArchive.getOverallProgress((byte) -119) / 6) + "%";
                LoadScreen.percent = 96;
                return;
            }
            if (!HitmarkSprites.fontMetrics.areAllGroupsReady(748032171)) {
                LoadScreen.statusText = Strings.loadingInterfacesText + (96 + HitmarkSprites.fontMetrics.getOverallProgress((byte) -41) / 50) + "%";
                LoadScreen.percent = 96;
                return;
            }

            LoadScreen.statusText = Strings.interfacesLoadedText;
            LoadScreen.percent = 98;
            client.loadingStage = 140;
        } else if (client.loadingStage == 140) {
            // Percent is set to 100 before the wait, so the bar stays full while the world map
            // group loads; that group's progress is divided by 10 for the text.
            LoadScreen.percent = 100;
            if (!WidgetIds.worldMap.isGroupReadyByName(IoHandler.current.groupName, -1678206543)) {
                LoadScreen.statusText = Strings.loadingWorldMapText + WidgetIds.worldMap.getGroupProgressByName(IoHandler.current.groupName, (byte) -90) / 10 + "%";
                return;
            }

            // The world map loader is built only if none exists yet, and it reuses the bold font,
            // loaded fonts and map scenes from earlier stages.
            if (null == ArchiveRefs.worldMapLoader) {
                ArchiveRefs.worldMapLoader = new SceneLoader2();
                ArchiveRefs.worldMapLoader.init(WidgetIds.worldMap, WorldMapGeoIndex.geography, MapZone.sharedLoader, FontHolder.boldFont, client.loadedFonts, MapSceneHolder.mapScenes, 1665959363);
            }

            LoadScreen.statusText = Strings.worldMapLoadedText;
            client.loadingStage = 150;
        } else if (client.loadingStage == 150) {
            ProgressTicker.setState(10, 1425199157);
        }
    }

    /**
     * Walks the packed object stream and adds each object that lies on sourcePlane inside the 8 x
     * 8 chunk at (chunkX, chunkY) to the scene, at (baseX, baseY) plus its rotated offset. Objects
     * come as id deltas ended by 0, each followed by position deltas ended by 0, with one
     * attribute byte per position. The method returns only when it reads the id terminator.
     */
    final static void applyLandscape(byte[] data, int plane, int baseX, int baseY, int sourcePlane, int chunkX, int chunkY, int rotation, CollisionMap2 scene, CollisionMap[] collisionMaps) {
        PacketBuffer buffer = new PacketBuffer(data);
        // Starting at -1 means a first id delta of 1 gives object 0.
        int objectId = -1;

        while (true) {
            int idDelta = buffer.readSmartExtended(1240395681);
            if (0 == idDelta) {
                return;
            }

            objectId += idDelta;
            int position = 0;

            while (true) {
                int positionDelta = buffer.readSmartUnsigned(-2128648816);
                if (positionDelta == 0) {
                    break;
                }

                // Deltas are stored one higher because 0 ends the list, so a first delta of 1
                // keeps position 0.
                position += positionDelta - 1;
                // position packs y in bits 0-5, x in bits 6-11 and the level above them; for
                // example, 4161 = 4096 + 64 + 1 gives level 1, x 1, y 1.
                int localY = position & 63;
                int localX = position >> 6 & 63;
                int level = position >> 12;
                // The attribute byte holds the type in its upper six bits and the orientation in
                // the low two; for example, 41 gives type 10, orientation 1.
                int attributes = buffer.readUByte((byte) 0);
                int type = attributes >> 2;
                int orientation = attributes & 3;
                // Positions outside the source plane or chunk are skipped, but their attribute
                // byte has already been read, so the stream stays aligned.
                if (sourcePlane == level && localX >= chunkX && localX < chunkX + 8 && localY >= chunkY && localY < chunkY + 8) {
                    ObjectDefinition2 definition = DefinitionLoader2.get(objectId, -806097637);
                    // x comes from ComponentDef.rotatedChunkX, while y is computed inline below
                    // from the same chunk-local coordinates, size and orientation.
                    int x = baseX + ComponentDef.rotatedChunkX(localX & 7, localY & 7, rotation, definition.sizeX, definition.sizeY, orientation, (byte) -25);
                    // Rotate the object's local y within the 8x8 chunk, swapping its sides for odd orientations
                    int chunkLocalX = localX & 7;
                    int chunkLocalY = localY & 7;
                    int width = definition.sizeX;
                    int length = definition.sizeY;
                    if (1 == (orientation & 1)) {
                        int swap = width;
                        width = length;
                        length = swap;
                    }
                    // Example: rotation 1, chunk-local x 2 and a 2-wide object give rotatedY = 7 -
                    // 2 - 1 = 4. Rotation 0 keeps the local y, and rotation 3 uses the local x.
                    int chunkRotation = rotation & 3;
                    int rotatedY;
                    if (chunkRotation == 0) {
                        rotatedY = chunkLocalY;
                    } else if (1 == chunkRotation) {
                        rotatedY = 7 - chunkLocalX - (width - 1);
                    } else if (chunkRotation == 2) {
                        rotatedY = 7 - chunkLocalY - (length - 1);
                    } else {
                        rotatedY = chunkLocalX;
                    }
                    int y = baseY + rotatedY;
                    // Only tiles 1..102 on both axes are accepted, so the outer ring of the 104 x
                    // 104 grid never receives objects from here.
                    if (x > 0 && y > 0 && x < 103 && y < 103) {
                        int mapPlane = plane;
                        // When tile (x, y) on plane 1 has flag value 2, collision goes one plane
                        // lower. From plane 0 that gives -1, and the object is added with a null
                        // collision map.
                        if ((tileBlockFlags[1][x][y] & 2) == 2) {
                            mapPlane = plane - 1;
                        }

                        CollisionMap collisionMap = null;
                        if (mapPlane >= 0) {
                            collisionMap = collisionMaps[mapPlane];
                        }

                        // The final orientation is (rotation + orientation) & 3, since + binds
                        // tighter than &; for example, rotation 3 with orientation 2 gives 1.
                        LandscapeDecoder.addObject(plane, x, y, objectId, rotation + orientation & 3, type, scene, collisionMap, -456609332);
                    }
                }
            }
        }
    }

    /**
     * Scans the same stream format as applyLandscape, without plane, chunk or rotation filtering,
     * and returns false if any checked object lacks loaded models. Only one in-bounds position per
     * object id leads to a model check, and each failing id adds one to client.pendingModelCount.
     * The last argument is not read.
     */
    final static boolean validateLandscape(byte[] data, int baseX, int baseY, byte ignored) {
        boolean allLoaded = true;
        PacketBuffer buffer = new PacketBuffer(data);
        int objectId = -1;

        while (true) {
            int idDelta = buffer.readSmartExtended(1240395681);
            if (idDelta == 0) {
                return allLoaded;
            }

            objectId += idDelta;
            int position = 0;
            // checked limits each object id to a single model check.
            boolean checked = false;

            while (true) {
                // Once an object has been checked, its remaining positions are only skipped
                if (checked) {
                    if (0 == buffer.readSmartUnsigned(-1639664428)) {
                        break;
                    }

                    // The attribute byte is still consumed, so the next position delta is read
                    // from the right offset.
                    buffer.readUByte((byte) -32);
                    continue;
                }

                int positionDelta = buffer.readSmartUnsigned(-1897026268);
                if (positionDelta == 0) {
                    break;
                }

                position += positionDelta - 1;
                int localY = position & 63;
                int localX = position >> 6 & 63;
                // Only the type is kept; orientation is not used here.
                int type = buffer.readUByte((byte) -42) >> 2;
                // Coordinates are base plus local with no rotation or chunk offset.
                int x = localX + baseX;
                int y = localY + baseY;
                if (x > 0 && y > 0 && x < 103 && y < 103) {
                    ObjectDefinition2 definition = DefinitionLoader2.get(objectId, 1544497495);
                    // In low detail, a type 22 object with interactive 0, clipType other than 1 and
                    // not obstructing the ground skips the model check and leaves checked false.
                    if (22 == type && client.lowDetail && 0 == definition.interactive && 1 != definition.clipType && !definition.obstructsGround) {
                        continue;
                    }

                    // A skipped type 22 position lets a later position of the same id be checked.
                    // A failing object counts only once, because checked is set right after.
                    if (!definition.allModelsLoaded(-1396100760)) {
                        ++client.pendingModelCount;
                        allLoaded = false;
                    }

                    checked = true;
                }
            }
        }
    }

}
