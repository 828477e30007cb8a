/*
 * Keeps the shared state of the loading and title screens in statics, plus two helpers. getFrames
 * loads frame sets lazily through a 100-entry cache. setVarbit writes a value into the bits of a
 * varp.
 */
package unnamed;

/**
 * Loading progress (status text and percent), the sprite names the title screen waits for, the
 * login fields, and the frame set and varbit helpers the scripts and sequences call.
 */
public class LoadScreen {

    static String statusText = "";
    static int percent;
    static String[] titleSprites = {"title.jpg"};
    static String[] titleIcons = {"logo", "titlebox", "titlebutton", "titlebutton_large", "play_now_text", "titlebutton_wide42,1", "runes", "title_mute",
        "options_radio_buttons,0", "options_radio_buttons,4", "options_radio_buttons,2", "options_radio_buttons,6"};
    static String[] titleSpriteNames = {"logo_deadman_mode", "logo_seasonal_mode", "logo_speedrunning"};
    static String username = "";
    static String password = "";
    static String allowedChars = "abcdefghijklmnopqrstuvwxyzABCDEFGHIJKLMNOPQRSTUVWXYZ0123456789 !\"$%^&*()-_=+[{]};:'@#~,<.>/?\\|";
    static int value;
    static boolean ready;
    static int stage;
    static EntryCache frameCache = new EntryCache(100);

    /**
     * The frame set with the given id (archive group in the high 16 bits, file in the low), loaded
     * and cached on first use; null while its file is not yet loaded.
     */
    static AnimationFrames getFrames(int id, int unused) {
        // Only loaded frame sets are cached. A missing file returns null without caching, so the
        // next call checks again.
        AnimationFrames frames = (AnimationFrames) frameCache.get(id);
        if (frames == null) {
            // For example, id 327683 asks for group 5, file 3.
            if (!AnimationIndex.animations.isFileLoaded(id >> 16 & 65535, id & 65535, (byte) 0)) {
                return null;
            }
            frames = new AnimationFrames(AnimationIndex.animations, CodecRegistry.skeletons, id, false);
            frameCache.put(frames, id);
        }
        return frames;
    }

    /**
     * Requests the frame set ahead of its first use.
     */
    static void show(int id, int unused) {
        // Discards the result; a loaded set stays in frameCache.
        getFrames(id, 0);
    }

    /**
     * Writes value into the bits of its base varp that varbit id covers; other bits are kept.
     * Config group 14 holds the varbit as opcode 1: base varp (2 bytes), low bit and high bit.
     */
    static void setVarbit(int id, int value, int unused) {
        byte[] data = ArchiveRefs.configArchive.getFileBytes(14, id, (byte) 1);
        // Missing data, or a first opcode other than 1, leaves the varp untouched.
        if (data == null) {
            return;
        }
        PacketBuffer buffer = new PacketBuffer(data);
        if (buffer.readUByte((byte) 0) != 1) {
            return;
        }
        int varp = buffer.readUShort((byte) 0);
        int low = buffer.readUByte((byte) 0);
        int high = buffer.readUByte((byte) 0);
        // Covers bits low to high inclusive: low 4 and high 6 give 7 << 4 = 0x70. The long shift
        // keeps a 32-bit span valid, giving all ones.
        int mask = (int) ((1L << high - low + 1) - 1) << low;
        // Value bits past the span are dropped by the mask: value 9 in that span stores 1.
        BitTables.secondaryTable[varp] = BitTables.secondaryTable[varp] & ~mask | value << low & mask;
    }
}
