/*
 * Sizes and places the menu from the rows added so far, then marks it open.
 */
package unnamed;

/**
 * The width of the open right-click menu, and the opening of the menu.
 */
public class MenuBounds {

    static int menuFlags;

    /**
     * Opens the menu of the rows added so far at the pointer: as wide as its widest text, 15
     * pixels a row under the title strip, and kept inside the raster.
     */
    static void open(int x, int y, int unused) {
        int width = FontHolder.boldFont.textWidth(Strings.menuTitle);
        for (int row = 0; row < client.menuOptionCount; row++) {
            width = Math.max(width, FontHolder.boldFont.textWidth(AudioSettings.getMenuOptionText(row, 0)));
        }
        // The menu is 8 pixels wider than the widest text: a widest text of 100 gives 108.
        menuFlags = width + 8;
        // Three rows give a height of 3 * 15 + 22 = 67.
        SpriteSetF.menuHeight = client.menuOptionCount * 15 + 22;
        // The menu is centred on the pointer, then clamped: pointer x 50 with width 108 gives -4,
        // which is clamped to 0. A menu wider than the raster also ends up at 0.
        Notifiers.menuX = Math.max(0, Math.min(x - menuFlags / 2, RasterBuffer.width - menuFlags));
        Npc.menuY = Math.max(0, Math.min(y, RasterBuffer.height - SpriteSetF.menuHeight));
        client.menuOpen = true;
    }
}
