/*
 * Builds the title screen once and orders renderable entries. loadTitleScreen loads background,
 * logo, button, rune, mute and radio-button sprites into shared static fields, resets login text
 * and timers, starts or stops title music, and sends a short message on ResourceFactory.owner if
 * one is open. It then sets the layout offsets and draws the background and logo. The titleLoaded
 * flag makes later calls only re-apply login index 4. The comparator groups entries by whether
 * their priority is zero and leaves ties to the chained comparator.
 */
package unnamed;

import java.io.IOException;

public class ItemComparator extends ChainedComparator {

   /**
    * Flips only the zero-versus-nonzero priority ordering; results from compareWith are returned
    * unchanged.
    */
   final boolean reverse;

    static void loadTitleScreen(IndexedArchive archive, IndexedArchive spriteArchive, boolean clearInput, int loginIndex, int dummy) {
        // After the first full load, only a call with login index 4 does anything, so assets and
        // layout are not rebuilt.
        if (LoginState.titleLoaded) {
            if (loginIndex == 4) {
                LoginScreen.setLoginIndex(4, 1486326927);
            }

        } else {
            // Index 0 goes through a session reset that also receives clearInput; any other index
            // is set directly.
            if (loginIndex == 0) {
                IntConstant.resetSession(clearInput, -802873569);
            } else {
                LoginScreen.setLoginIndex(loginIndex, 591790995);
            }

            RasterBuffer.resetDisplay();
            TitleBackground.leftHalf = Registry.createSprite(archive.getFileByName("title.jpg", "", -1843868053), (byte) 0);
            MirroredBackground.rightHalf = TitleBackground.leftHalf.mirrored();
            int flags = client.worldFlags;
            // Flag bits in client.worldFlags pick the logo and are tested in this order, so a
            // world with several bits set gets the first match; with none set the plain logo is
            // used.
            if (0 != (flags & 536870912)) {
                LoginState.logoSprite = Projectile.loadMapData(spriteArchive, "logo_deadman_mode", "", -1666393489);
            } else if (0 != (flags & 1073741824)) {
                LoginState.logoSprite = Projectile.loadMapData(spriteArchive, "logo_seasonal_mode", "", -2120482981);
            } else if ((flags & 256) != 0) {
                LoginState.logoSprite = Projectile.loadMapData(spriteArchive, "logo_speedrunning", "", -1648671124);
            } else {
                LoginState.logoSprite = Projectile.loadMapData(spriteArchive, "logo", "", -2047650885);
            }

            ActionDispatcher.titleBox = Projectile.loadMapData(spriteArchive, "titlebox", "", -2139039901);
            FileIndexLoader.fileCache = Projectile.loadMapData(spriteArchive, "titlebutton", "", -1980639716);
            TitleButtons.large = Projectile.loadMapData(spriteArchive, "titlebutton_large", "", -1894804705);
            IntNode.cache = Projectile.loadMapData(spriteArchive, "play_now_text", "", -1673443995);
            Projectile.loadMapData(spriteArchive, "titlebutton_wide42,1", "", -2135184491);
            int runesGroup = spriteArchive.getGroupIdByName("runes", (byte) -57);
            LoginState.runeSprites = Coordinate.loadSpriteArray(spriteArchive, runesGroup, spriteArchive.getFileIdByName(runesGroup, "", 1347855442), (byte) 88);
            int muteGroup = spriteArchive.getGroupIdByName("title_mute", (byte) -51);
            HttpLoader.handlers = Coordinate.loadSpriteArray(spriteArchive, muteGroup, spriteArchive.getFileIdByName(muteGroup, "", 1969256329), (byte) -24);
            NamedOption.registry = Projectile.loadMapData(spriteArchive, "options_radio_buttons,0", "", -1748469980);
            LoginState.radioButton4 = Projectile.loadMapData(spriteArchive, "options_radio_buttons,4", "", -2124688276);
            MusicPatchIndex.radioButton2 = Projectile.loadMapData(spriteArchive, "options_radio_buttons,2", "", -1546060027);
            LoginState.radioButton6 = Projectile.loadMapData(spriteArchive, "options_radio_buttons,6", "", -1600088391);
            // The first radio-button sprite's width and height are stored in Tile.activeType and
            // SortableTile.sortCount.
            Tile.activeType = NamedOption.registry.width;
            SortableTile.sortCount = NamedOption.registry.height;
            OffsetsA.titleRunes = new NodeMixer(LoginState.runeSprites);
            if (clearInput) {
                LoginState.textLine1 = "";
                LoginState.textLine2 = "";
                LoginState.textLines = new String[8];
                LoginState.textLineCount = 0;
            }

            TitleTimer.ticks = 0;
            ScriptCommandNode.pendingText = "";
            LoginState.needsRefresh = true;
            LoginState.overlayOpen = false;
            // When music is enabled, the "scape main" track is queued by filling the shared player
            // fields at full volume 255 and not looping.
            if (!ParamDefinition.sharedCache.isMusicDisabled((byte) 103)) {
                IndexedArchive musicArchive = MusicTrackIndex.musicTracks;
                int groupId = musicArchive.getGroupIdByName("scape main", (byte) -22);
                int fileId = musicArchive.getFileIdByName(groupId, "", 1216296795);
                ClientGlobals.musicPlayerStatus = 1;
                MusicTrack.archive = musicArchive;
                HttpLoader.trackGroupId = groupId;
                ClientGlobals.trackFileId = fileId;
                SlotArray.trackVolume = 255;
                MusicSettings.looping = false;
                ClientGlobals.musicMode = 2;
            } else {
                TextDocument.stopMusic(2, -1932572710);
            }

            if (null != ResourceFactory.owner) {
                try {
                    // On an IOException the connection is closed with any close error ignored,
                    // counterW is raised and owner is cleared.
                    PacketBuffer buffer = new PacketBuffer(4);
                    buffer.writeByte(3, -1513247900);
                    buffer.writeMedium(0, (byte) -46);
                    ResourceFactory.owner.write(buffer.buf, 0, 4, (byte) 114);
                } catch (IOException e) {
                    try {
                        ResourceFactory.owner.close(-168636056);
                    } catch (Exception closeError) {
                    }

                    ++ResourceFactory.counterW;
                    ResourceFactory.owner = null;
                }
            }

            LoginState.titleLoaded = true;
            // Centres a 765-wide layout in the width held by CollisionMap.scratch: with 1025 the
            // padding is 130, the box starts at 332 and its centre is 512; the logo is centred on
            // padding plus 382.
            LoginState.xPadding = (CollisionMap.scratch - 765) / 2;
            LoginState.boxX = LoginState.xPadding + 202;
            Supplier.boxCenterX = LoginState.boxX + 180;
            TitleBackground.leftHalf.draw(LoginState.xPadding, 0);
            MirroredBackground.rightHalf.draw(382 + LoginState.xPadding, 0);
            LoginState.logoSprite.drawClipped(LoginState.xPadding + 382 - LoginState.logoSprite.width / 2, 18);
        }
    }

    /**
     * Nonzero-priority entries sort after zero-priority ones, or before them when reverse is set:
     * a.priority 5 and b.priority 0 give 1, or -1 reversed. When both are zero or both nonzero,
     * compareWith decides.
     */
    int compareEntries(Renderable a, Renderable b, int salt) {
        if (a.priority != 0) {
            if (b.priority == 0) {
                return this.reverse ? -1 : 1;
            }
        } else if (b.priority != 0) {
            return this.reverse ? 1 : -1;
        }

        return this.compareWith(a, b, -1740703503);
    }

    public ItemComparator(boolean reverse) {
        this.reverse = reverse;
    }

    @Override
    public int compare(Object first, Object second) {
        // Arguments that are not Renderable make the casts throw ClassCastException.
        return this.compareEntries((Renderable) first, (Renderable) second, -1440387042);
    }

    static GroupConfig sortCache;
}
