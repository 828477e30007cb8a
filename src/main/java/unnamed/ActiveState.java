/*
 * Defines thirteen fixed instances, each pairing an integer ordinal with a set of RenderMode
 * values, and returns that ordinal through ValueSelector.getValue. The class also holds static
 * helpers that share no state with the instances. initSettings clears a long run of definition,
 * model, sprite and archive caches in a fixed order. decodeName turns a base-37 packed long back
 * into a display name. openUrl chooses how to open a link from two flags, Desktop support and the
 * operating system name.
 */
package unnamed;

import java.awt.Desktop;
import java.net.URI;
import java.util.HashSet;
import java.util.Set;

public class ActiveState implements ValueSelector {

    final int ordinal;
    /**
     * Holds each RenderMode passed to the array constructor; because it is a set, a repeated mode
     * is stored only once.
     */
    final Set kinds;
    static final ActiveState TYPE_1;
    static final ActiveState TYPE_3;
    static final ActiveState TYPE_2;
    public static PacketBuffer codeTable;
    static final ActiveState TYPE_4;
    static final ActiveState TYPE_5;
    static final ActiveState TYPE_0;
    static final ActiveState TYPE_13;
    static final ActiveState TYPE_8;
    static final ActiveState TYPE_9;
    static final ActiveState TYPE_10;
    static final ActiveState TYPE_11;
    static int nextIndex;
    static final ActiveState TYPE_6;
    static BuildState loaderRef;
    static final ActiveState TYPE_12;

    ActiveState(String name, int ordinal, RenderMode[] modes) {
        this.kinds = new HashSet();
        this.ordinal = ordinal;
        RenderMode[] modeArray = modes;

        for(int i = 0; i < modeArray.length; ++i) {
            RenderMode mode = modeArray[i];
            this.kinds.add(mode);
        }

    }

    /**
     * Returns the ordinal given at construction, for example 9 for TYPE_9.
     */
    @Override
    public int getValue(byte unused) {
        return this.ordinal;
    }

    /**
     * Used for constants that carry no RenderMode, so kinds stays empty.
     */
    ActiveState(String name, int ordinal) {
        this.kinds = new HashSet();
        this.ordinal = ordinal;
    }

    /**
     * Clears caches one after another: clear() on static cache maps, then reset and flush calls,
     * then clearAllFiles on each archive holder. No step is conditional, so each one runs on every
     * call, in this order; an exception in one step stops the steps after it.
     */
    static final void initSettings(int unused) {
        KeySync.reset((byte)11);
        HslColor.cache.clear();
        CacheSoundLoader.clearSounds(-2050810740);
        ObjectDefinition2.largeModelCache.clear();
        ObjectDefinition2.recolorCache.clear();
        ObjectDefinition2.spriteCache.clear();
        ObjectDefinition2.modelCache.clear();
        InsertResult.clearCaches(700487735);
        ItemDefinition.definitionCache.clear();
        ItemDefinition.modelCache.clear();
        ItemDefinition.spriteCache.clear();
        ObjectDefinition.modelCache.clear();
        ObjectDefinition.definitionCache.clear();
        ObjectDefinition.otherCache.clear();
        CacheTables.clearAll((byte)2);
        DefinitionLoader2.cache.clear();
        CacheSoundLoader.clearBuffers((byte)-50);
        UiSpriteQueue.pageCache.clear(-1754265267);
        AudioSettings.pageCache.clear(-1754265267);
        SceneMode.resetGroups(-784516572);
        ResourceLoader.resetCaches(65280);
        MenuBuilder2.flushPending(-957570994);
        MemoryPools.releaseAll(1641630372);
        EventQueue2.cache.clear();
        ParamDefinition2.CACHE.clear();
        ContentType.flushAll(-1926979042);
        client.recentCache.clear();
        client.lookupCache.clear();
        AudioSettings.resetSounds((short)27440);
        SceneMode.resetPanels(-1959220052);
        ((TextureProvider)Rasterizer.textureProvider).reset(-1905328822);
        Context.cache.clear();
        ArchiveRefs.worldMapLoader.reset(549271999);
        AnimationIndex.animations.clearAllFiles(2147285255);
        CodecRegistry.skeletons.clearAllFiles(2116831663);
        HslColor.bufferHolder.clearAllFiles(2136119989);
        SoundFxIndex.soundEffects.clearAllFiles(2122505689);
        MiscUtil.pendingLoader.clearAllFiles(2085285499);
        MusicTrackIndex.musicTracks.clearAllFiles(2137267079);
        ModelIndex.models.clearAllFiles(2068357769);
        Canvas2.sprites.clearAllFiles(2092401374);
        FileIndexLoader.loader.clearAllFiles(2090467535);
        HuffmanIndex.binaryArchive.clearAllFiles(2092937916);
        HttpResponse.cacheStore.clearAllFiles(2073297264);
        Components.componentArchive.clearAllFiles(2146941032);
        SortEntry.decodeBuffer.clearAllFiles(2095097711);
    }

    /**
     * Unpacks a name stored as base-37 digits, where the least significant digit is the last
     * character. Values outside the open range (0, 6582952005840035281), and values whose lowest
     * digit is 0, give null. Example: for 40 the digits come out as 3 and then 1, so the builder
     * holds chars[3], chars[1]; reversing gives chars[1] followed by chars[3], and the first
     * letter is then upper-cased.
     */
    public static String decodeName(long encoded) {
        if(encoded > 0L && encoded < 6582952005840035281L) {
            if(encoded % 37L == 0L) {
                return null;
            } else {
                int length = 0;

                for(long remaining = encoded; 0L != remaining; remaining /= 37L) {
                    ++length;
                }

                StringBuilder builder = new StringBuilder(length);

                while(encoded != 0L) {
                    long previous = encoded;
                    encoded /= 37L;
                    // previous - 37 * encoded equals previous % 37, the index of the next
                    // character counted from the end.
                    char ch = NameCharset.chars[(int)(previous - 37L * encoded)];
                    // An underscore (code 95) becomes code 160, a non-breaking space. It also
                    // upper-cases the character appended just before it, which after the reversal
                    // is the character right after the space.
                    if(ch == 95) {
                        int last = builder.length() - 1;
                        builder.setCharAt(last, Character.toUpperCase(builder.charAt(last)));
                        ch = 160;
                    }

                    builder.append(ch);
                }

                // Characters were appended from the last one back, so the buffer is reversed
                // before the first letter is capitalised.
                builder.reverse();
                builder.setCharAt(0, Character.toUpperCase(builder.charAt(0)));
                return builder.toString();
            }
        } else {
            return null;
        }
    }

    /**
     * Tries Desktop.browse only when useBrowser is set and skipDesktop is not; success returns at
     * once, and any exception falls through to Bounds.openUrl. The fallback mode is 0 for an
     * osName starting with win (unless skipDesktop is set), 1 with "openjs" for one starting with
     * mac, and 2 otherwise. The mode is 3 whenever useBrowser is false.
     */
    public static void openUrl(String url, boolean useBrowser, boolean skipDesktop, byte unused) {
        if(useBrowser) {
            if(!skipDesktop && Desktop.isDesktopSupported() && Desktop.getDesktop().isSupported(Desktop.Action.BROWSE)) {
                try {
                    Desktop.getDesktop().browse(new URI(url));
                    return;
                } catch (Exception ignored) {
                    ;
                }
            }

            if(ScriptRunner.osName.startsWith("win") && !skipDesktop) {
                Bounds.openUrl(url, 0, null, 0);
            } else if(ScriptRunner.osName.startsWith("mac")) {
                Bounds.openUrl(url, 1, "openjs", -1242120679);
            } else {
                Bounds.openUrl(url, 2, null, 0);
            }
        } else {
            Bounds.openUrl(url, 3, null, 0);
        }

    }

    static {
        // Ordinals run from 0 to 13 with no instance for 7; TYPE_4 is the only one built without
        // modes.
        TYPE_0 = new ActiveState("", 0, new RenderMode[]{RenderMode.HIGH});
        TYPE_1 = new ActiveState("", 1, new RenderMode[]{RenderMode.LOW, RenderMode.HIGH});
        TYPE_2 = new ActiveState("", 2, new RenderMode[]{RenderMode.LOW, RenderMode.DEFAULT, RenderMode.HIGH});
        TYPE_3 = new ActiveState("", 3, new RenderMode[]{RenderMode.LOW});
        TYPE_4 = new ActiveState("", 4);
        TYPE_5 = new ActiveState("", 5, new RenderMode[]{RenderMode.LOW, RenderMode.HIGH});
        TYPE_6 = new ActiveState("", 6, new RenderMode[]{RenderMode.HIGH});
        TYPE_8 = new ActiveState("", 8, new RenderMode[]{RenderMode.LOW, RenderMode.HIGH});
        TYPE_9 = new ActiveState("", 9, new RenderMode[]{RenderMode.LOW, RenderMode.DEFAULT});
        TYPE_10 = new ActiveState("", 10, new RenderMode[]{RenderMode.LOW});
        TYPE_11 = new ActiveState("", 11, new RenderMode[]{RenderMode.LOW});
        TYPE_12 = new ActiveState("", 12, new RenderMode[]{RenderMode.LOW, RenderMode.HIGH});
        TYPE_13 = new ActiveState("", 13, new RenderMode[]{RenderMode.LOW});
    }
}
