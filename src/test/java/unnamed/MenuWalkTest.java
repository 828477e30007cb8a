/*
 * Runs a client logged in to a StandInServer and drives it only through mouse fields, key events
 * and game ticks, checking menus, walking, dragging, the world map, dialogue, the inventory and
 * the look-design screen end to end. Everything the server prints is captured in log through
 * System.out, so the tests learn what it received by searching that text. press projects a scene
 * point to the screen and hands that point to pressAt, which moves the pointer, ticks and draws,
 * then sets the press and ticks again. Server replies arrive over time, so most checks wait in
 * tickUntil or in timed loops.
 */
package unnamed;

import static org.junit.jupiter.api.Assertions.assertArrayEquals;
import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertNotEquals;
import static org.junit.jupiter.api.Assertions.assertNull;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.io.ByteArrayOutputStream;
import java.io.PrintStream;
import java.nio.file.Path;
import java.util.Arrays;
import org.junit.jupiter.api.AfterEach;
import org.junit.jupiter.api.BeforeEach;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;
import standin.StandInServer;

class MenuWalkTest {

    client game;
    StandInServer server;
    /**
     * The real System.out, kept so logOut can put it back.
     */
    PrintStream out = System.out;
    ByteArrayOutputStream log = new ByteArrayOutputStream();

    /** The stand-in, with what it prints in log, and the client logging in to it. */
    @BeforeEach
    void logIn(@TempDir Path folder) throws Exception {
        server = ClientLoadingTest.startServer();
        // Autoflush sends every line the server prints to log at once, ready for the text
        // searches.
        System.setOut(new PrintStream(log, true));
        game = GameJobTest.logIn(folder);
        AbstractWidget.spriteCache = new SpriteCacheA(765, 503, new java.awt.Canvas());
    }

    @AfterEach
    void logOut() {
        // The real stream goes back first. The menu flag is then cleared because it is static and
        // would otherwise carry into the next test.
        System.setOut(out);
        client.menuOpen = false;
        GameJobTest.logOut(server);
    }

    /** Points the mouse at the scene point height units over (x, y), draws a frame and presses. */
    void press(int button, int x, int y, int height) {
        // A tick and a frame first bring the view up to date, so the projection below matches what
        // the press will meet.
        game.updateGame((byte) 0);
        game.drawGame(false, 0);
        Npc probe = new Npc();
        probe.fineX = x;
        probe.fineY = y;
        // beginOverlay projects the probe's fine position, raised by height, into projectedX and
        // projectedY, which count from the viewport corner at viewX, viewY.
        Canvas2.beginOverlay(probe, height, 0);
        pressAt(button, client.viewX + client.projectedX, client.viewY + client.projectedY);
    }

    /**
     * The first tick and frame run with the pointer already at (x, y), so hover state and any open
     * menu follow it before the press lands. The press fields take effect on the second tick;
     * button 1 is a left press and 2 a right press.
     */
    void pressAt(int button, int x, int y) {
        MouseState.mouseX = x;
        MouseState.mouseY = y;
        game.updateGame((byte) 0);
        game.drawGame(false, 0);
        MouseState.pressButton = button;
        MouseState.pressX = x;
        MouseState.pressY = y;
        game.updateGame((byte) 0);
    }

    /**
     * A right press on the first guard (NPC 10) lists its options over "Walk here" and "Cancel";
     * choosing "Attack" reaches the stand-in. A left press on a tile that collision flags block
     * walks the player, one tile a server tick, to the tile next to it. The minimap (root
     * component 38, in its holder 13) shows the stand-in's ground colour, and a left
     * press 8 pixels west of its middle walks the player 2 tiles west.
     */
    @Test
    void rightPressOnAGuardListsItsOptionsAndALeftPressOnATileWalksThere() throws Exception {
        // Waits up to 30 seconds for at least three NPCs and a finished load, so NPC 10 exists
        // when it is read.
        for (long end = System.currentTimeMillis() + 30000; (client.npcCount < 3 || client.loadState != 0) && System.currentTimeMillis() < end;) {
            game.updateGame((byte) 0);
            Thread.sleep(5);
        }
        Npc guard = client.npcs[10];
        press(2, guard.fineX, guard.fineY, 100);
        assertTrue(client.menuOpen);
        String[] rows = menuRows();
        String guardName = " <col=ffff00>Guard";
        assertEquals(Arrays.asList("Talk-to" + guardName, "Attack" + guardName, AbstractByteBuffer.menuTextD + guardName, Strings.walkHereText, Strings.cancelLabel),
            Arrays.asList(rows));
        // Rows are 15 pixels apart and menuY + 31 - 5 lies in the top row. One added 15 picks the
        // second row, Attack, which the server logs as option 2.
        pressAt(1, Notifiers.menuX + 5, Npc.menuY + 31 + 15 - 5);
        assertFalse(client.menuOpen);

        Player local = LocalPlayerHolder.localPlayer;
        int x = local.pathX[0];
        int y = local.pathY[0];
        // Blocking the target tile means the walk can only end beside it, on tile x + 2, one tile
        // short.
        client.collisionMaps[0].addRect(x + 3, y, 1, 1, true, 0);
        press(1, (x + 3) * 128 + 64, y * 128 + 64, 0);
        assertEquals(1, client.clickState);
        // A tile is 128 fine units with its centre at +64, so the loop waits until the player
        // stands in the middle of tile x + 2.
        for (long end = System.currentTimeMillis() + 5000; local.fineX != (x + 2) * 128 + 64 && System.currentTimeMillis() < end;) {
            game.updateGame((byte) 0);
            Thread.sleep(5);
        }
        assertEquals(x + 2, local.pathX[0]);
        assertEquals(y, local.pathY[0]);

        Widget holder = DefinitionProvider.getWidget(1 << 16 | 13, 0);
        Widget minimap = DefinitionProvider.getWidget(1 << 16 | 38, 0);
        // scrollPos and stepCount serve as the minimap's width and height, so half of each, added
        // to its screen corner, gives the middle.
        int middleX = holder.hoverX + minimap.hoverX + minimap.scrollPos / 2;
        int middleY = holder.hoverY + minimap.hoverY + minimap.stepCount / 2;
        // At 4 pixels a tile, the same scale as the /32 on fine units further down, 8 pixels is 2
        // tiles west, taking the player from x + 2 back to x.
        pressAt(1, middleX - 8, middleY);
        assertEquals(0x4a6e2c, RasterBuffer.pixels[middleY * RasterBuffer.width + middleX + 20]);
        for (long end = System.currentTimeMillis() + 5000; local.pathX[0] != x && System.currentTimeMillis() < end;) {
            game.updateGame((byte) 0);
            Thread.sleep(5);
        }
        assertEquals(x, local.pathX[0]);
        // The whole log is the failure message, so a missing line shows what the server did
        // receive.
        assertTrue(log.toString().contains("game: player chose option 2 on NPC 10"), log.toString());
    }

    /**
     * Bread (slot 0 of the inventory, root component 39) dragged with the button held onto the
     * Staff's slot 2 swaps the two, and the stand-in has the move.
     */
    @Test
    void anItemDraggedOntoAnotherSlotSwapsWithItAndTheStandInHasTheMove() throws Exception {
        // 1 << 16 | 39 packs group 1 with child 39, the form every root component id in these
        // tests takes.
        Widget inventory = DefinitionProvider.getWidget(1 << 16 | 39, 0);
        InterfaceJobTest.tickUntil(game, () -> client.loadState == 0 && client.rootGroup == 1 && inventory.slotItemIds[0] != 0);
        // buttonMask 1 keeps the button held across the following ticks, which turns the press
        // into a drag; clearing it ends the drag.
        MouseState.buttonMask = 1;
        pressAt(1, inventory.hoverX + 16, inventory.hoverY + 16);
        assertEquals(inventory, client.pressedWidget);
        // Eight steps of 9 pixels carry the pointer 72 pixels right of where it pressed.
        for (int step = 1; step <= 8; step++) {
            MouseState.mouseX = inventory.hoverX + 16 + step * 9;
            game.updateGame((byte) 0);
        }
        MouseState.buttonMask = 0;
        game.updateGame((byte) 0);
        assertNull(client.pressedWidget);
        // The slots start as 1, 2, 3, 0, so Bread (1) and the Staff (3) have traded places.
        assertArrayEquals(new int[] {3, 2, 1, 0}, inventory.slotItemIds);
        InterfaceJobTest.tickUntil(game, () -> log.toString().contains("game: player moved the item in slot 0 to slot 2: [3, 2, 1, 0]"));
    }

    /**
     * The World map button (root component 14) opens the map in its holder (46); the map moves
     * while the button is held on it and the pointer moves, and the player does not walk.
     */
    @Test
    void theWorldMapPansWhileTheButtonIsHeldOnIt() throws Exception {
        InterfaceJobTest.tickUntil(game, () -> client.loadState == 0 && client.rootGroup == 1);
        Widget button = DefinitionProvider.getWidget(1 << 16 | 14, 0);
        pressAt(1, button.hoverX + 5, button.hoverY + 5);
        InterfaceJobTest.tickUntil(game, () -> client.regionLoaders.find(1 << 16 | 46) != null);
        Widget holder = DefinitionProvider.getWidget(1 << 16 | 46, 0);
        SceneLoader2 worldMap = ArchiveRefs.worldMapLoader;
        // Waits until the world map loader reports its map loaded, so the cameraX read below comes
        // from a map that can pan.
        InterfaceJobTest.tickUntil(game, () -> worldMap.loadMap());
        int cameraX = worldMap.cameraX;
        MouseState.buttonMask = 1;
        pressAt(1, holder.hoverX + 100, holder.hoverY + 70);
        // Four steps of 10 pixels move the held pointer 40 pixels left, and the assertion requires
        // cameraX to have grown.
        for (int step = 1; step <= 4; step++) {
            MouseState.mouseX = holder.hoverX + 100 - step * 10;
            game.updateGame((byte) 0);
        }
        MouseState.buttonMask = 0;
        game.updateGame((byte) 0);
        assertTrue(worldMap.cameraX > cameraX, worldMap.cameraX + " " + cameraX);
        assertFalse(log.toString().contains("sent packet 94"), log.toString());
    }

    /**
     * The stand-in's other player, Stranger (index 2), comes into view with its look and the
     * options the stand-in offers; Greet on it reaches the stand-in. F1 selects Strike through
     * the spell button's key (op 10), and its cast row on Stranger names the spell.
     */
    @Test
    void strangerHasTheStandInsOptionsAndGreetAndACastByTheSpellKeyReachIt() throws Exception {
        InterfaceJobTest.tickUntil(game, () -> client.loadState == 0 && client.rootGroup == 1 && client.players[2] != null
            && client.actionLabels[1] != null);
        Player stranger = client.players[2];
        assertEquals("Stranger", stranger.username.getName(0));
        // The third label slot is still null, so only two player options are in use.
        assertEquals(Arrays.asList("Greet", "Challenge", null), Arrays.asList(client.actionLabels).subList(0, 3));
        String name = " <col=ffffff>Stranger";
        press(2, stranger.fineX, stranger.fineY, 100);
        assertEquals(Arrays.asList("Greet" + name, "Challenge" + name, Strings.walkHereText, Strings.cancelLabel), Arrays.asList(menuRows()));
        // menuY + 31 - 5 lands in the top row, Greet, which the server logs as option 1.
        pressAt(1, Notifiers.menuX + 5, Npc.menuY + 31 - 5);
        InterfaceJobTest.tickUntil(game, () -> log.toString().contains("game: player chose option 1 on player Stranger"));

        // The key events go through a fresh manager holding only the client's key handler. The
        // press and the release each get a tick, and the shared manager is then put back.
        GraphicsManager shared = GameApplet.graphicsManager;
        GameApplet.graphicsManager = new GraphicsManager();
        GameApplet.graphicsManager.draw(client.keyHandler, 0, 0);
        GameApplet.graphicsManager.queue(GraphicsManager.PRESS, KeyTable.translate(java.awt.event.KeyEvent.VK_F1));
        game.updateGame((byte) 0);
        GameApplet.graphicsManager.queue(GraphicsManager.RELEASE, KeyTable.translate(java.awt.event.KeyEvent.VK_F1));
        game.updateGame((byte) 0);
        GameApplet.graphicsManager = shared;
        press(2, stranger.fineX, stranger.fineY, 100);
        // With Strike selected, the top row is the cast row, built from selectVerb, the spell's
        // name, a colour tag and the target's name.
        assertEquals("Cast " + client.selectVerb + " Strike" + ByteBuffer2.colorTag(16777215, (byte) 0) + name, menuRows()[0]);
        pressAt(1, Notifiers.menuX + 5, Npc.menuY + 31 - 5);
        InterfaceJobTest.tickUntil(game, () -> log.toString().contains("game: player cast the spell of component 40 on player Stranger"));
    }

    /**
     * Talk-to on the first guard opens the first page of the stand-in's dialogue (interface 4) in
     * its holder (root component 61); its continue opens the second page (5), whose continue is
     * offered in turn and reaches the stand-in.
     */
    @Test
    void bothPagesOfTheGuardsDialogueContinue() throws Exception {
        InterfaceJobTest.tickUntil(game, () -> client.loadState == 0 && client.rootGroup == 1 && client.npcCount == 3);
        Npc guard = client.npcs[10];
        // A left press on the guard takes its top option, Talk-to, which opens the first page.
        press(1, guard.fineX, guard.fineY, 100);
        for (int page = 4; page <= 5; page++) {
            // The lambda needs an effectively final copy of the loop variable.
            int group = page;
            InterfaceJobTest.tickUntil(game, () -> client.regionLoaders.find(1 << 16 | 61) != null
                && ((RegionLoader) client.regionLoaders.find(1 << 16 | 61)).tileY == group);
            Widget next = Components.widgetGroups[page][3];
            // The page sits at (4, 342) on screen, so the continue button's own position is
            // shifted by that before the press.
            pressAt(1, 4 + next.hoverX + 20, 342 + next.hoverY + 5);
        }
        // The test ends only once the server has logged the second continue and the holder has
        // closed.
        InterfaceJobTest.tickUntil(game, () -> log.toString().contains("game: player continued page 2 of the dialogue")
            && client.regionLoaders.find(1 << 16 | 61) == null);
    }

    /**
     * The inventory packet runs the stand-in's listener of the inventory on its tally (root
     * component 60), which adds a + each time; Search on the crate puts the destination on the
     * crate's tile, where the minimap shows the map marker.
     */
    @Test
    void theInventoryPacketRunsItsListenerAndSearchPutsTheDestinationOnTheCrate() throws Exception {
        Widget tally = DefinitionProvider.getWidget(1 << 16 | 60, 0);
        InterfaceJobTest.tickUntil(game, () -> client.loadState == 0 && "Inventory: +".equals(tally.textA));
        Player local = LocalPlayerHolder.localPlayer;
        // The crate stands two tiles along each axis from the player's tile, and the wait below
        // holds until a game object is tagged there.
        int crateX = local.pathX[0] + 2;
        int crateY = local.pathY[0] + 2;
        InterfaceJobTest.tickUntil(game, () -> SceneHolder.scene.getGameObjectTag(0, crateX, crateY) != 0L);
        // A left press 40 units over the crate's tile centre takes its top option, Search, which
        // sets the destination to that tile.
        press(1, crateX * 128 + 64, crateY * 128 + 64, 40);
        assertEquals(Arrays.asList(crateX, crateY), Arrays.asList(client.destinationX, client.destinationY));
        // A fresh frame is drawn so the minimap includes the marker before its pixel is read.
        game.drawGame(false, 0);
        Widget holder = DefinitionProvider.getWidget(1 << 16 | 13, 0);
        Widget minimap = DefinitionProvider.getWidget(1 << 16 | 38, 0);
        // Dividing fine units by 32 turns each 128-unit tile into 4 minimap pixels. The y offset
        // is subtracted because a larger tile y is drawn higher on the map.
        int x = holder.hoverX + minimap.hoverX + minimap.scrollPos / 2 + (crateX * 128 + 64 - OriginX.x) / 32;
        int y = holder.hoverY + minimap.hoverY + minimap.stepCount / 2 - (crateY * 128 + 64 - OriginZ.z) / 32;
        assertEquals(0xffff00, RasterBuffer.pixels[y * RasterBuffer.width + x]);
    }

    /**
     * Row indices count up from the bottom of the menu, so reading from menuOptionCount - 1
     * downwards lists the top row first and ends with Cancel.
     */
    String[] menuRows() {
        String[] rows = new String[client.menuOptionCount];
        for (int row = 0; row < rows.length; row++) {
            rows[row] = AudioSettings.getMenuOptionText(client.menuOptionCount - 1 - row, 0);
        }
        return rows;
    }

    /**
     * The stand-in's inventory (root component 39) holds Bread, 1500 Coins and a Staff, the
     * Bread drawn as its icon over the slot; a right press on the Bread lists Examine, its
     * option, Use and option 5; Use, then a left press on the crate, sends the Bread used on the
     * crate to the stand-in.
     */
    @Test
    void theInventoryHoldsTheStandInsItemsAndUseOnTheCrateReachesIt() throws Exception {
        InterfaceJobTest.tickUntil(game, () -> client.loadState == 0 && client.rootGroup == 1
            && DefinitionProvider.getWidget(1 << 16 | 39, 0).slotItemIds[0] != 0);
        Player local = LocalPlayerHolder.localPlayer;
        int crateX = local.pathX[0] + 2;
        int crateY = local.pathY[0] + 2;
        InterfaceJobTest.tickUntil(game, () -> SceneHolder.scene.getGameObjectTag(0, crateX, crateY) != 0L);
        Widget inventory = DefinitionProvider.getWidget(1 << 16 | 39, 0);
        assertArrayEquals(new int[] {1, 2, 3, 0}, inventory.slotItemIds);
        assertEquals(1500, inventory.slotItemCounts[1]);

        pressAt(2, inventory.hoverX + 16, inventory.hoverY + 16);
        assertNotEquals(0x3e3529, RasterBuffer.pixels[(inventory.hoverY + 16) * RasterBuffer.width + inventory.hoverX + 16]);
        String bread = " <col=ff9040>Bread";
        assertEquals(Arrays.asList(AbstractByteBuffer.menuTextD + bread, "Eat" + bread, AbstractByteBuffer.menuTextA + bread, Strings.fallback + bread,
            Strings.cancelLabel), Arrays.asList(menuRows()));
        // Two rows of 15 below the top one is the third row, Use, which sets itemSelected for the
        // press on the crate.
        pressAt(1, Notifiers.menuX + 5, Npc.menuY + 31 + 2 * 15 - 5);
        assertEquals(1, client.itemSelected);
        press(1, crateX * 128 + 64, crateY * 128 + 64, 40);
        InterfaceJobTest.tickUntil(game, () -> log.toString().contains("game: player used item 0 on object 1 at"));
    }

    /**
     * The stand-in drops Bread on the tile south-east of the player and sets a hint on its first
     * guard (NPC 10): a right press on the Bread lists Take and Examine over "Walk here"; Take
     * reaches the stand-in, which takes the Bread off the ground into the inventory's fourth slot.
     */
    @Test
    void theDroppedItemsRowsAreListedItsTakeReachesTheStandInAndTheGuardHasTheHint() throws Exception {
        InterfaceJobTest.tickUntil(game, () -> client.loadState == 0 && client.rootGroup == 1 && client.hintType != 0);
        assertEquals(1, client.hintType);
        assertEquals(10, client.targetId);
        Player local = LocalPlayerHolder.localPlayer;
        // South-east is one tile up in x and one tile down in y from the player's tile.
        int x = local.pathX[0] + 1;
        int y = local.pathY[0] - 1;
        assertEquals(0, ((GroundItem) client.tileItems[0][x][y].nextFromHead()).id);

        // The right press aims 10 units over the tile's centre, where the item lies.
        press(2, x * 128 + 64, y * 128 + 64, 10);
        String bread = " <col=ff9040>Bread";
        assertEquals(Arrays.asList("Take" + bread, AbstractByteBuffer.menuTextD + bread, Strings.walkHereText, Strings.cancelLabel),
            Arrays.asList(menuRows()));
        pressAt(1, Notifiers.menuX + 5, Npc.menuY + 31 - 5);
        Widget inventory = DefinitionProvider.getWidget(1 << 16 | 39, 0);
        // The tile's pile goes away entirely, its entry becoming null, and the item arrives in
        // slot 3, the fourth.
        InterfaceJobTest.tickUntil(game, () -> client.tileItems[0][x][y] == null && inventory.slotItemIds[3] == 1);
        assertTrue(log.toString().contains("game: player chose option 1 on ground item 0"), log.toString());
    }

    /**
     * The Design button (root component 43) has the stand-in open the look-design screen
     * (interface 3) in the holder over the viewport (42, at 4, 4): the next head button (content
     * type 301) puts the next head kit, body kit 3, in client.appearance; Confirm (326) sends the
     * look, the screen closes, and the stand-in's next players packet gives the player in the
     * scene that head.
     */
    @Test
    void theDesignScreensNextButtonChangesTheLookAndConfirmPutsItOnThePlayerInTheScene() throws Exception {
        InterfaceJobTest.tickUntil(game, () -> client.loadState == 0 && client.rootGroup == 1);
        Widget design = DefinitionProvider.getWidget(1 << 16 | 43, 0);
        pressAt(1, design.hoverX + 5, design.hoverY + 5);
        InterfaceJobTest.tickUntil(game, () -> client.regionLoaders.find(1 << 16 | 42) != null);
        Widget next = null;
        Widget confirm = null;
        // Scans group 3 for the content types 301 and 326, held in version; a later match replaces
        // an earlier one.
        for (Widget widget : Components.widgetGroups[3]) {
            next = widget.version == 301 ? widget : next;
            confirm = widget.version == 326 ? widget : confirm;
        }
        // The head slot holds 256 plus the kit id, so 257 before and 259 after the next press mean
        // kit 1, then kit 3.
        assertEquals(256 + 1, client.appearance.wornItems[8]);
        // The design screen's holder sits at (4, 4), so each button's position is shifted by 4 on
        // both axes.
        pressAt(1, 4 + next.hoverX + 5, 4 + next.hoverY + 5);
        assertEquals(256 + 3, client.appearance.wornItems[8]);
        pressAt(1, 4 + confirm.hoverX + 5, 4 + confirm.hoverY + 5);
        // The look reaches the scene's player only through the server's next players packet, so
        // the test waits for it.
        InterfaceJobTest.tickUntil(game, () -> LocalPlayerHolder.localPlayer.appearance.wornItems[8] == 256 + 3);
        assertNull(client.regionLoaders.find(1 << 16 | 42));
        assertTrue(log.toString().contains("game: player designed the look [0, 3, -1, 0, "), log.toString());
    }
}
