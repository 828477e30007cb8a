/*
 * Sorts NamedEntry objects by settings.id, and can put the entry matching client.ownEntryId first
 * when prioritiseLocal is set. Alongside the comparator sit unrelated static helpers: a
 * separator-character test, a routine that draws the open option menu and marks overlapping widget
 * rectangles dirty, a handler for script opcodes that set a widget's model or item, and a factory
 * for the six ArchiveDecoder constants.
 */
package unnamed;

import java.util.Comparator;

public class EntryOrderComparator implements Comparator {

	static Bundle[] sortBuffer;
	/**
	 * When true, compareEntries puts the entry whose id equals client.ownEntryId ahead of every
	 * other entry.
	 */
	boolean prioritiseLocal;

	EntryOrderComparator() {
	}

	/**
	 * Delegates to Object.equals, so two comparators are equal only when they are the same
	 * instance.
	 */
	public boolean equals(Object suppliedObject) {
		return super.equals(suppliedObject);
	}

	/**
	 * True for char code 160, space, underscore or hyphen; the byte argument is never read.
	 */
	public static final boolean NumbersToCompareTwoChars(char this_char, byte unused) {
		return this_char == 160 || ' ' == this_char || '_' == this_char || this_char == '-';
	}

	/**
	 * The frame sits at menuX/menuY with width MenuBounds.menuFlags and height
	 * SpriteSetF.menuHeight. Colour 6116423 fills the whole box and is also used for the title
	 * text. A 16-pixel title strip filled with 0 sits inside a 1-pixel margin, and the option area
	 * is outlined from 18 pixels down.
	 */
	static final void drawInterfaceFrame(int notUsed) {
		int x_left_coordinate = Notifiers.menuX;
		int y_left_coordinate = Npc.menuY;
		int width_of_screen = MenuBounds.menuFlags;
		int height_of_screen = SpriteSetF.menuHeight;
		int address_of_colour = 6116423;
		RasterBuffer.fillRect(x_left_coordinate, y_left_coordinate, width_of_screen, height_of_screen, address_of_colour);
		RasterBuffer.fillRect(x_left_coordinate + 1, y_left_coordinate + 1, width_of_screen - 2, 16, 0);
		RasterBuffer.drawRect(x_left_coordinate + 1, y_left_coordinate + 18, width_of_screen - 2, height_of_screen - 19, 0);
		FontHolder.boldFont.drawText(Strings.menuTitle, x_left_coordinate + 3, y_left_coordinate + 14, address_of_colour, -1);
		int c_mouse_x = MouseInput.mouseX;
		int c_mouse_y = MouseInput.mouseY;
		// options are listed bottom-up; the one under the mouse is highlighted
		for (int option = 0; option < client.menuOptionCount; ++option) {
			// Option 0 is drawn lowest. With 3 options, option 0 gets baseline y+61 and option 2
			// gets y+31.
			int relative_y = y_left_coordinate + 31 + (client.menuOptionCount - 1 - option) * 15;
			int address_left_arrow = 16777215;
			// The hover band runs from 13 pixels above the baseline to 3 below it, and every bound
			// is strict.
			if (c_mouse_x > x_left_coordinate
					&& c_mouse_x < x_left_coordinate + width_of_screen
					&& c_mouse_y > relative_y - 13
					&& c_mouse_y < relative_y + 3) {
				// The hovered option is drawn in 16776960 instead of the default 16777215.
				address_left_arrow = 16776960;
			}
			FontHolder.boldFont.drawText(AudioSettings.getMenuOptionText(option, 2112346216), x_left_coordinate + 3, relative_y, address_left_arrow, 0);
		}
		// flag every rectangle overlapping the menu for redraw
		for (int rect = 0; rect < client.widgetRectCount; ++rect) {
			// The overlap test is strict, so a rectangle that only touches a menu edge is not
			// marked dirty.
			if (client.widgetRectWidths[rect] + client.widgetRectXs[rect] > x_left_coordinate
					&& client.widgetRectXs[rect] < x_left_coordinate + width_of_screen
					&& client.widgetRectHeights[rect] + client.widgetRectYs[rect] > y_left_coordinate
					&& client.widgetRectYs[rect] < y_left_coordinate + height_of_screen) {
				client.widgetRectDirty[rect] = true;
			}
		}
	}

	/**
	 * Opcodes of 2000 and above pop a widget id and are then handled as the opcode minus 1000, so
	 * 2201 acts like 1201. Lower opcodes act on RadixParser.stringCache or
	 * SceneLoader.activeLoader, chosen by leftMenuClick. The method returns 1 when the opcode is
	 * handled and 2 otherwise.
	 */
	static int applyScriptCommand(int opcode, Context context, boolean leftMenuClick, int clickedX) {
		Widget bw;
		if (opcode >= 2000) {
			opcode -= 1000;
			int widgetId = ScriptStack.intStack[--FileSystem.intStackSize];
			bw = DefinitionProvider.getWidget(widgetId, 335762372);
		} else {
			bw = leftMenuClick ? RadixParser.stringCache : SceneLoader.activeLoader;
		}
		// Runs before the opcode is checked, so an unhandled opcode still invalidates the widget,
		// and in the 2000 range it has still popped the id.
		Ui.invalidate(bw, (byte) 100);
		if (1200 != opcode && opcode != 1205 && 1212 != opcode) {
			if (1201 != opcode) {
				if (opcode == 1202) {
					bw.modelKindA = 3;
					bw.modelIdA = LocalPlayerHolder.localPlayer.appearance.getHash(1407340254);
					return 1;
				} else {
					return 2;
				}
			} else {
				bw.modelKindA = 2;
				bw.modelIdA = ScriptStack.intStack[--FileSystem.intStackSize];
				return 1;
			}
		} else {
			// Both values are popped together: the item id is the deeper slot and the quantity is
			// the top one.
			FileSystem.intStackSize -= 2;
			int gmID = ScriptStack.intStack[FileSystem.intStackSize];
			int quantity = ScriptStack.intStack[1 + FileSystem.intStackSize];
			bw.itemId = gmID;
			bw.itemQuantity = quantity;
			// The definition's three angles, two offsets and zoom are copied into the widget
			// fields listed below.
			ComponentDef dt = SceneObjectDef.loadSceneDef(gmID, -664337463);
			bw.shadowColor = dt.angleX;
			bw.spriteId = dt.angleY;
			bw.dragMode = dt.angleZ;
			bw.textOffsetA = dt.offsetX;
			bw.cursorStyle = dt.offsetY;
			bw.opacity = dt.zoom;
			// 1205 always gives mode 0. 1212, or a stackable definition, gives mode 1. Anything
			// else gives mode 2.
			if (opcode == 1205) {
				bw.itemQuantityMode = 0;
			} else if (1 == dt.stackable | opcode == 1212) {
				bw.itemQuantityMode = 1;
			} else {
				bw.itemQuantityMode = 2;
			}
			// scrollPos takes precedence over stepCount. For a zoom of 1000 and a scrollPos of 64,
			// opacity becomes 1000*32/64 = 500. When both are 0 or less, the zoom is left as
			// copied.
			if (bw.scrollPos > 0) {
				bw.opacity = bw.opacity * 32 / bw.scrollPos;
			} else if (bw.stepCount > 0) {
				bw.opacity = bw.opacity * 32 / bw.stepCount;
			}
			return 1;
		}
	}

	/**
	 * Builds a new six-element array on each call; the argument is ignored.
	 */
	static ArchiveDecoder[] getDefaultTypes(int dummy) {
		return new ArchiveDecoder[] { ArchiveDecoder.FIRST, ArchiveDecoder.SECOND, ArchiveDecoder.THIRD, ArchiveDecoder.FOURTH, ArchiveDecoder.FIFTH, ArchiveDecoder.SIXTH };
	}

	int compareEntries(NamedEntry e1, NamedEntry e2, byte dummy) {
		// Equal ids compare as 0 before prioritiseLocal is consulted.
		if (e1.settings.id == e2.settings.id) {
			return 0;
		} else {
			// With ownEntryId 7, ids 3 and 7 give 1, so 7 sorts first. With the flag off, the same
			// pair gives -1.
			if (this.prioritiseLocal) {
				if (e1.settings.id == client.ownEntryId) {
					return -1;
				}
				if (e2.settings.id == client.ownEntryId) {
					return 1;
				}
			}
			return e1.settings.id < e2.settings.id ? -1 : 1;
		}
	}

	public int compare(Object o1, Object o2) {
		// Any argument that is not a NamedEntry fails the cast with ClassCastException.
		return this.compareEntries((NamedEntry) o1, (NamedEntry) o2, (byte) -94);
	}
}
