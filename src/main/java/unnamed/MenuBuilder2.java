/*
 * Builds the right-click menu entries for a widget, plus three small actor, value and cache
 * helpers. buildMenuOptions first adds an entry chosen by menuType. For grid widgets (type 2) it
 * then finds the slot under the mouse and adds item entries from one of three branches: using a
 * selected item, select mode, or the item's own options. Last, for newFormat widgets, it adds
 * either one target entry or the widget's action entries. The entry text comes from shared client
 * state such as selectMode, itemSelected and the selected names.
 */
package unnamed;

public class MenuBuilder2 {

	// Adds the right-click menu entries for a widget, including the
	// entries of the grid slot under the mouse
	static final void buildMenuOptions(Widget widget, int mouseX, int mouseY,
	        byte justClicked) {

		// menuType holds one value, so at most one of these six checks adds an entry; the numeric
		// argument (24 to 30) differs per type.
		if (widget.menuType == 1) {
			CacheSoundLoader.addMenuEntry(widget.title, "",
			        24, 0, 0, widget.idBase, widget.itemId,
			        (byte) -124);
		}

		// Only offered while not in select mode
		if (2 == widget.menuType && !client.selectMode) {

			// A null text means no entry is added for this type.
			String widgetText = WidgetText.getWidgetText(
			        widget, 2043265846);

			if (null != widgetText) {
				// Green colour tag before the target suffix
				CacheSoundLoader.addMenuEntry(widgetText,
				        ByteBuffer2.colorTag(65280,
				                (byte) 51)
				                + widget.tipText,
				        25, 0, -1, widget.idBase,
				        widget.itemId, (byte) -61);
			}
		}

		if (3 == widget.menuType) {
			// Types 3 to 6 go through ActionSender.send, which takes no item id, unlike the
			// addMenuEntry calls for types 1 and 2.
			ActionSender.send(
			        AbstractByteBuffer.menuTextC, "",
			        26, 0, 0, widget.idBase, (byte) 86);
		}

		if (widget.menuType == 4) {
			ActionSender.send(widget.title, "",
			        28, 0, 0, widget.idBase, (byte) -39);
		}

		if (widget.menuType == 5) {
			ActionSender.send(widget.title, "",
			        29, 0, 0, widget.idBase, (byte) -1);
		}

		// Only offered while nothing is selected
		if (6 == widget.menuType && null == client.pausedWidget) {
			ActionSender.send(widget.title, "",
			        30, 0, -1, widget.idBase, (byte) -7);
		}

		// Grid layout of item slots
		if (2 == widget.type) {

			// Index of the slot being checked
			int slotIndex = 0;

			// slotIndex rises once per inner pass whether or not the slot matched, so it equals
			// row * gridCols + column; with gridCols 4, row 1 and column 2 it is 6.
			for (int row = 0; row < widget.gridRows; row++) {
				for (int column = 0; column < widget.gridCols; column++) {

					// Slot x-pos, including the spacing between slots
					int slotX = column
					        * (widget.limit + 32);

					// Slot y-pos, including the spacing between slots
					int slotY = (widget.scrollMax + 32)
					        * row;

					// The first 20 slots can have their own offsets
					if (slotIndex < 20) {
						// Slots from index 20 up use only the grid position, so these arrays must
						// have an entry for each index below 20 that the grid reaches.
						slotX += widget.slotX[slotIndex];
						slotY += widget.slotY[slotIndex];
					}

					// Check if mouse is over this 32x32 slot
					if (mouseX >= slotX
					        && mouseY >= slotY
					        && mouseX < slotX + 32
					        && mouseY < slotY + 32) {

						// If offsets make slots overlap, a later matching slot overwrites these
						// values and adds its own entries as well.
						client.lastHoverSlot = slotIndex;

						SortHelper.clientRef = widget;

						// If slot is not empty
						if (widget.slotItemIds[slotIndex] > 0) {

							// Item ids are stored plus one
							ComponentDef item
							        = SceneObjectDef.loadSceneDef(
							                widget.slotItemIds[slotIndex]
							                        - 1,
							                -664337463);

							// The branches are an else-if chain, so if an item is selected but
							// this flag check fails, the select-mode check runs next.
							if (client.itemSelected == 1
							        && RectObject.isFlagSet(Config
							                .getWidgetConfig(widget,
							                        (byte) 10), 1114752689)) {

								// Skip the slot that is itself the current selection
								if (ActiveState.nextIndex != widget.idBase
								        || SelectionHolder.selectedSlot != slotIndex) {

									CacheSoundLoader.addMenuEntry(
									        AbstractByteBuffer.menuTextA,
									        client.useVerb + " " + client.selectedItemName + " "
									                + ByteBuffer2.colorTag(16748608,
									                        (byte) 59)
									                + item.name,
									        31, 0, slotIndex,
									        widget.idBase,
									        item.id, (byte) -58);
								}

							} else if (client.selectMode
							        && RectObject.isFlagSet(Config
							                .getWidgetConfig(widget,
							                        (byte) 69), 1851613442)) {

								// When bit 16 is clear no entry is added, and the normal item
								// options are not reached either, because this branch was already
								// taken.
								if (16 == (HttpResponse.counter & 16)) {
									CacheSoundLoader.addMenuEntry(
									        client.selectedSpellAction,
									        client.selectVerb + " " + client.selectedSpellName
									                + " " + ByteBuffer2.colorTag(16748608,
									                        (byte) 54) + item.name,
									        32, 0, slotIndex,
									        widget.idBase, item.id,
									        (byte) -20);
								}

							} else {

								String[] options = item.secondaryActions;
								// -1 means no primary option, so no index is skipped in the loops
								// and the final primary add does not run.
								int primaryOptionIndex = -1;

								// Check if shift click is being used
								if (client.shiftSelect && (
								(!client.noFlagMode
								        && !client.keyHandler.isPressed(
								                81, (byte) 0)) ?
								        0 :
								        1) != 0) {
									primaryOptionIndex
									        = item.getActionIndex(
									                (byte) 0);
								}

								if (RectObject.isFlagSet(Config.getWidgetConfig(
								        widget, (byte) 46), 1364960412)) {
									// Item options 4 and 3
									for (int dragIndex = 4; dragIndex >= 3; --dragIndex) {
										// A primary index of 3 or 4 is skipped here and only
										// appears through the later primary add, which depends on
										// a different config check.
										if (primaryOptionIndex != dragIndex) {
											MenuHelper
											        .addMenuOption(
											                widget,
											                item,
											                slotIndex,
											                dragIndex,
											                false,
											                (short) 229);
										}
									}
								}

								if (ColumnComparator.isNegative(
								        Config.getWidgetConfig(
								                widget,
								                (byte) 121),
								        (byte) 1)) {
									CacheSoundLoader.addMenuEntry(
									        AbstractByteBuffer.menuTextA,
									        ByteBuffer2.colorTag(16748608,
									                (byte) 127)
									                + item.name,
									        38, 0, slotIndex,
									        widget.idBase,
									        item.id, (byte) -65);
								}

								if (RectObject.isFlagSet(Config.getWidgetConfig(widget,
								        (byte) 124), 1035305631)) {

									// Item options 2 to 0
									for (int optionSlot = 2; optionSlot >= 0; optionSlot--) {
										// The primary option is added last
										if (optionSlot != primaryOptionIndex) {
											MenuHelper
											        .addMenuOption(
											                widget,
											                item,
											                slotIndex,
											                optionSlot,
											                false,
											                (short) 229);
										}
									}

									// This is the only addMenuOption call passing true, and it
									// runs only inside this config check.
									if (primaryOptionIndex >= 0) {
										MenuHelper
										        .addMenuOption(
										                widget,
										                item,
										                slotIndex,
										                primaryOptionIndex,
										                true,
										                (short) 229);
									}
								}

								// Widget's own extra actions for the slot
								String[] extraActions = widget.slotNames;
								if (null != extraActions) {

									// Indexes 4 down to 0 are read directly, so a non-null
									// slotNames array must have at least five elements.
									for (int optionSlot = 4; optionSlot >= 0; optionSlot--) {
										if (extraActions[optionSlot] != null) {

											// Map action index to an opcode
											int opcode = 0;

											// These checks map index 0 to 4 onto 39 to 43, so the
											// opcode is 39 + optionSlot; index 3 gives 42.
											if (optionSlot == 0) {
												opcode = 39;
											}

											if (optionSlot == 1) {
												opcode = 40;
											}

											if (2 == optionSlot) {
												opcode = 41;
											}

											if (3 == optionSlot) {
												opcode = 42;
											}

											if (4 == optionSlot) {
												opcode = 43;
											}

											CacheSoundLoader.addMenuEntry(
											        extraActions[optionSlot],
											        ByteBuffer2.colorTag(16748608,
											                (byte) 3)
											                + item.name,
											        opcode, 0,
											        slotIndex,
											        widget.idBase,
											        item.id,
											        (byte) -69);
										}
									}
								}

								// Every non-empty slot handled by this last branch ends with this
								// entry, opcode 1005, whatever the config flags.
								CacheSoundLoader.addMenuEntry(
								        AbstractByteBuffer.menuTextD,
								        ByteBuffer2.colorTag(16748608,
								                (byte) 75)
								                + item.name,
								        1005, 0, slotIndex,
								        widget.idBase, item.id,
								        (byte) -74);
							}
						}
					}

					slotIndex++;
				}
			}
		}

		// This part runs after the grid part, so a newFormat grid widget gets both sets of
		// entries.
		if (widget.newFormat) {
			if (client.selectMode) {
				// 2097152 is bit 21; the shift and mask isolate it, so a config value of 2097152
				// gives true and 1048576 gives false.
				boolean isTargetable = 0 != ((Config
				        .getWidgetConfig(widget, (byte) 111) & 2097152) >> 21 & 1);

				if (isTargetable
				        && (HttpResponse.counter & 32) == 32) {
					CacheSoundLoader.addMenuEntry(
					        client.selectedSpellAction,
					        client.selectVerb + " " + client.selectedSpellName
					                + " " + widget.nameText,
					        58, 0, widget.childIndex,
					        widget.idBase, widget.itemId,
					        (byte) -103);
				}
			} else {

				String opText;
				// Menu entries for actions 9 to 5
				for (int opIndex = 9; opIndex >= 5; opIndex--) {

					// Get the action text, if enabled and not blank
					if (ShapeFlag.isBitSet(
					        Config.getWidgetConfig(widget, (byte) 12),
					        opIndex, (byte) 85)
					        || null != widget.extraFlag) {
						if (null != widget.actions
						        && widget.actions.length
						                > opIndex
						        && widget.actions[opIndex]
						                != null
						        && (widget.actions[opIndex].trim().length()
						                != 0)) {
							opText = widget.actions[opIndex];
						} else {
							opText = null;
						}
					} else {
						opText = null;
					}

					if (null != opText) {
						// The stored index is opIndex + 1, so action 9 is passed as 10 and action
						// 5 as 6.
						CacheSoundLoader.addMenuEntry(opText,
						        widget.nameText, 1007, opIndex + 1,
						        widget.childIndex, widget.idBase,
						        widget.itemId, (byte) -128);
					}
				}

				// opText is reused here for the widget's own text, added with opcode 25 like the
				// menuType 2 entry.
				opText = WidgetText.getWidgetText(widget,
				        951412395);
				if (opText != null) {
					CacheSoundLoader.addMenuEntry(opText,
					        widget.nameText, 25, 0,
					        widget.childIndex, widget.idBase,
					        widget.itemId, (byte) -73);
				}

				// Menu entries for actions 4 to 0
				for (int opIndex = 4; opIndex >= 0; opIndex--) {
					// Get the action text, if enabled and not blank
					if (ShapeFlag.isBitSet(
					        Config.getWidgetConfig(widget, (byte) 10),
					        opIndex, (byte) 59)
					        || null != widget.extraFlag) {
						if (widget.actions != null
						        && widget.actions.length
						                > opIndex
						        && (null != widget.actions[opIndex])
						        && (widget.actions[opIndex].trim().length()
						                != 0)) {
							opText = widget.actions[opIndex];
						} else {
							opText = null;
						}
					} else {
						opText = null;
					}

					if (null != opText) {
						// Actions 4 to 0 go through MenuBuilder.addOption with opcode 57 and also
						// pass sourceGroup2, unlike actions 9 to 5.
						MenuBuilder.addOption(opText,
						        widget.nameText, 57, 1 + opIndex,
						        widget.childIndex, widget.idBase,
						        widget.itemId,
						        widget.sourceGroup2, -2077316645);
					}
				}

				// Bit 0 of this config adds the menuTextE entry, using opcode 30 like the menuType
				// 6 entry.
				if (((Config.getWidgetConfig(widget, (byte) 62)) & 1)
				        != 0) {
					ActionSender.send(
					        AbstractByteBuffer.menuTextE, "",
					        30, 0, widget.childIndex, widget.idBase,
					        (byte) -16);
				}
			}
		}

	}

	static final int randomOffset(int skip) {
		// If nextInt returns 0 this is 100 - round(-100) = 200; if it returns 1 it is 100 - 100 =
		// 0.
		return 100
		        - Math.round(200.0F
		                * ((float) ParamDefinition.sharedCache.nextInt(
		                        2130375659) - 0.5F));
	}

	// Moves the actor a step towards the centre of its target tile
	static final void interpolatePosition(Actor actor, int skip) {

		// Frames left to reach the target, at least one
		int maxInterval = Math.max(1, actor.forceMoveStartCycle
		        - client.frameCounter);

		// With size 1 and forceMoveStartX 10 this is 64 + 1280 = 1344.
		int targetX = actor.size * 64
		        + actor.forceMoveStartX * 128;

		// Both targets add size * 64 so the point sits in the middle of an actor that covers size
		// tiles of 128 units.
		int targetY = actor.forceMoveStartY * 128
		        + actor.size * 64;

		// Cover the remaining distance over maxInterval frames
		actor.fineX += (targetX - actor.fineX) / maxInterval;

		// Integer division truncates toward zero: with fineY 1000, target 1344 and 4 frames left,
		// fineY moves by 86 to 1086, and on the last frame the divisor is 1, so it lands exactly.
		actor.fineY += (targetY - actor.fineY) / maxInterval;

		// Moving this frame counts as progress, so the stall count starts over.
		actor.stalledCycles = 0;

		actor.targetOrientation = actor.forceMoveOrientation;

	}

	public static void flushPending(int skip) {
		// Any entries in paramCache are dropped.
		ParamDefinition.paramCache.clear();
	}
}
