/*
 * Reads and writes one widget event node: decode reads a source id, skips one byte, and reads an
 * optional long, while encode writes only the source id. The static renderWidgets walks a widget
 * array recursively, clipping each widget to its parent's rectangle. It turns mouse, key and
 * client event counters into CallbackTask entries on client.actionQueue, releaseQueue and
 * deferredQueue, and records shared client state such as pressedWidget, focusWidget, hoverTarget,
 * CollisionMap3.widget and ConfigHolder.activeScene. runScriptOp works on the shared ScriptStack
 * int and string stacks, whose sizes live in FileSystem.intStackSize and
 * ScriptStack.stringStackSize; it pops arguments, pushes results or queues packets, and reports
 * whether it handled the opcode.
 */
package unnamed;

public class WidgetEventNode extends WidgetNode {
	/**
	 * Set only by the constructor and never reassigned.
	 */
	final WidgetTree owner;
	static Bundle[] bundles;
	/**
	 * Holds -1 until decode fills it; encode passes whatever value is held to writeShort
	 * unchanged, so a node that was never decoded sends -1.
	 */
	int sourceId = -1;

	@Override
	void decode(PacketBuffer buffer, int unused) {
		// The source id comes first in the stream and must be read before the single byte that
		// follows it.
		this.sourceId = buffer.readUShort((byte) 53);
		// This byte is read only to move the buffer position past it; its value is discarded.
		buffer.readUByte((byte) -14);
		// The next byte is a marker: 255 means no long follows, so the byte is consumed and
		// nothing more is read.
		if (buffer.readUByte((byte) -2) != 255) {
			// Any other marker value is the first byte of the long itself, so the position steps
			// back one and readLong starts on that byte.
			--buffer.pos;
			// The long is read only to advance past it; its value is not kept.
			buffer.readLong((byte) -101);
		}

	}

	@Override
	void encode(OutBuffer buffer, int unused) {
		// Only sourceId is written back; the skipped byte and the optional long that decode reads
		// are not echoed.
		buffer.writeShort(this.sourceId, 1798196264);
	}

	// Walks the children of parentId, clipping them to the given bounds and dispatching their input and script events.
	static final void renderWidgets(Widget[] widgets, int parentId, int clipLeft, int clipTop, int clipRight, int clipBottom, int offsetX, int offsetY, int unused) {
		// A widget counts as a child of this call when its fullId equals parentId; the type 0
		// branch further down recurses with the container's idBase as the new parentId.
		for (int index = 0; index < widgets.length; ++index) {
			Widget widget = widgets[index];
			// Widgets pass when they are interactive, have a non-zero config, or hold focus. A
			// new-format widget must also not be blocked. An old-format widget is also kept when
			// its type is non-zero or it is the current CollisionMap3.widget, so only blocked
			// old-format type 0 containers are dropped.
			if (widget != null && parentId == widget.fullId
				&& (
					widget.isInteractive((byte) -74)
						|| Config.getWidgetConfig(widget, (byte) 123) != 0
						|| client.focusWidget == widget
				)
				&& (widget.newFormat ? !SocialActionHandler.isBlocked(widget, -1358269638) : widget.type != 0 || widget == CollisionMap3.widget
					|| !SocialActionHandler.isBlocked(widget, -1358269638))) {
				// For type 11, when updateDialogue reports a change, the widget is invalidated and
				// its children laid out only when isReady; argsH is queued on any change, whether
				// the widget is ready or not.
				if (widget.type == 11) {
					if (widget.updateDialogue(AssetManager.pressFlag, (byte) 71)) {
						if (widget.isReady(-688445848)) {
							Ui.invalidate(widget, (byte) 79);
							ComponentEntry.layoutChildren(widget.children, widget, true, 2112137424);
						}

						if (null != widget.argsH) {
							CallbackTask task = new CallbackTask();
							task.source = widget;
							task.args = widget.argsH;
							client.actionQueue.addLast(task);
						}
					}
				} else if (widget.type == 12 && widget.applyAnimator(1849924136)) {
					Ui.invalidate(widget, (byte) 58);
				}

				// The absolute position is the widget's own hover offset plus the parent's offset;
				// for example, hoverX 10 inside a parent offset of 100 gives x = 110.
				int x = widget.hoverX + offsetX;
				int y = offsetY + widget.hoverY;
				int left;
				int top;
				int right;
				int bottom;
				// Type 2 widgets are not clipped to their own size and keep the parent's clip
				// rectangle as is.
				if (2 == widget.type) {
					left = clipLeft;
					top = clipTop;
					right = clipRight;
					bottom = clipBottom;
				} else if (widget.type == 9) {
					int startX = x;
					int startY = y;
					int endX = widget.scrollPos + x;
					int endY = y + widget.stepCount;
					if (endX < startX) {
						int swap = startX;
						startX = endX;
						endX = swap;
					}

					if (endY < startY) {
						int swap = startY;
						startY = endY;
						endY = swap;
					}

					// Ending one past the far corner makes that corner inclusive. With x = 50 and
					// scrollPos = -20, the span becomes 30..51, which covers columns 30 to 50.
					++endX;
					++endY;
					// Each side is intersected with the parent clip so a child never hit-tests
					// outside its parent.
					left = startX > clipLeft ? startX : clipLeft;
					top = startY > clipTop ? startY : clipTop;
					right = endX < clipRight ? endX : clipRight;
					bottom = endY < clipBottom ? endY : clipBottom;
				} else {
					// The other types span scrollPos by stepCount from (x, y), intersected with
					// the clip. With x = 110, scrollPos = 40 and clipRight = 130, the span is left
					// 110 and right 130. The result can be empty when left >= right.
					right = widget.scrollPos + x;
					bottom = y + widget.stepCount;
					left = x > clipLeft ? x : clipLeft;
					top = y > clipTop ? y : clipTop;
					right = right < clipRight ? right : clipRight;
					bottom = bottom < clipBottom ? bottom : clipBottom;
				}

				// The pressed widget's absolute origin is published so later code can place it on
				// screen.
				if (widget == client.pressedWidget) {
					client.pressActive = true;
					client.pressX = x;
					client.pressY = y;
				}

				// Ops start disabled and can only be enabled for widgets with hasOpMode. Mode 0
				// enables every such widget; mode 2 compares the high 16 bits of idBase, so
				// 10813443 >>> 16 = 165; mode 3 needs the whole idBase to match. Any other mode
				// leaves ops off.
				boolean opEnabled = false;
				if (widget.hasOpMode) {
					switch(client.clickMode) {
					case 0:
						opEnabled = true;
						break;
					case 2:
						if (client.clickTarget == widget.idBase >>> 16) {
							opEnabled = true;
						}
						break;
					case 3:
						if (client.clickTarget == widget.idBase) {
							opEnabled = true;
						}
						break;
					default:
						break;
					}
				}

				// New-format widgets whose clipped rectangle is empty are skipped unless their ops
				// are enabled; old-format widgets always continue.
				if (opEnabled || !widget.newFormat || left < right && top < bottom) {
					if (widget.newFormat) {
						// With the mouse inside a drag-start widget, every dynamic task is purged
						// and its source's mouseOver cleared, so enter events can fire again. The
						// queue is then drained, press and focus are reset when
						// ScriptStack.modeFlag is 0, and focus is cleared while no menu is open.
						if (widget.hasDragStart) {
							if (MouseInput.mouseX >= left && MouseInput.mouseY >= top && MouseInput.mouseX < right && MouseInput.mouseY < bottom) {
								for (CallbackTask task = (CallbackTask) client.actionQueue.nextFromHead(); null != task; task = (CallbackTask) client.actionQueue
									.nextFromCursor()) {
									if (task.dynamic) {
										task.unlink();
										task.source.mouseOver = false;
									}
								}

								MessageType.drainQueue((byte) -24);
								if (0 == ScriptStack.modeFlag) {
									client.pressedWidget = null;
									client.focusWidget = null;
								}

								if (!client.menuOpen) {
									FocusHelper.clearFocus(-1960051087);
								}
							}
						} else if (widget.hasHoldAction) {
							if (MouseInput.mouseX >= left && MouseInput.mouseY >= top && MouseInput.mouseX < right && MouseInput.mouseY < bottom) {
								for (CallbackTask task = (CallbackTask) client.actionQueue.nextFromHead(); null != task; task = (CallbackTask) client.actionQueue
									.nextFromCursor()) {
									if (task.dynamic && task.source.argsI == task.args) {
										task.unlink();
									}
								}
							}
						}
					}

					// While a drag is active, hit-testing uses where the drag started, not where
					// the mouse is now.
					int pointerX = MouseInput.mouseX;
					int pointerY = MouseInput.mouseY;
					if (MouseInput.dragType != 0) {
						pointerX = MouseInput.dragStartX;
						pointerY = MouseInput.dragStartY;
					}

					// The rectangle is half-open: left and top are inclusive, right and bottom
					// exclusive.
					boolean pointerInside = pointerX >= left && pointerY >= top && pointerX < right && pointerY < bottom;
					// Versions 1337 and 1338 get only their own handling. All ops, scripts and
					// child recursion below sit in the final else, so these widgets never recurse
					// into children.
					if (widget.version == 1337) {
						if (!client.inDialog && !client.menuOpen && pointerInside) {
							Selection.handleSelect(pointerX, pointerY, left, top, -1377085208);
						}
					} else if (widget.version == 1338) {
						SceneUpdater.handleClickMove(widget, x, y, (byte) 1);
					} else {
						// Version 1400 gets hover reports on every pass and a drop while the
						// pointer is inside with no menu open. Other widgets build menu options
						// from pointer coordinates relative to the widget; for example, pointerX
						// 130 at x 110 gives 20.
						if (1400 == widget.version) {
							ArchiveRefs.worldMapLoader.onHover(MouseInput.mouseX, MouseInput.mouseY, pointerInside, x, y, widget.scrollPos, widget.stepCount, (byte) -80);
						}

						if (!client.menuOpen && pointerInside) {
							if (1400 == widget.version) {
								ArchiveRefs.worldMapLoader.onDrop(x, y, widget.scrollPos, widget.stepCount, pointerX, pointerY, 345816891);
							} else {
								MenuBuilder2.buildMenuOptions(widget, pointerX - x, pointerY - y, (byte) -128);
							}
						}

						if (opEnabled) {
							// Each op slot lists key ids in opIds[op]. A key matches when
							// containsOp accepts it or, once opExpiry exists, when it is held
							// down.
							for (int op = 0; op < widget.opIds.length; ++op) {
								boolean matched = false;
								boolean fire = false;
								if (!matched && null != widget.opIds[op]) {
									for (int key = 0; key < widget.opIds[op].length; ++key) {
										boolean keyHeld = false;
										if (widget.opExpiry != null) {
											keyHeld = client.keyHandler.isPressed(widget.opIds[op][key], (byte) 0);
										}

										if (SpriteSetE.containsOp(widget.opIds[op][key], -1475515227) || keyHeld) {
											matched = true;
											// An op still cooling down stops its key scan with
											// matched set, so it neither fires nor has its timer
											// reset.
											if (widget.opExpiry != null && widget.opExpiry[op] > client.cycle) {
												break;
											}

											byte flags = widget.opFlags[op][key];
											// Bit 8 requires none of keys 86, 82 and 81 to be set; bits 2, 1 and 4 require 86, 82 and 81 respectively.
											if (0 == flags || ((flags & 8) == 0 || !client.keyHandler.isPressed(86, (byte) 0)
												&& !client.keyHandler.isPressed(82, (byte) 0) && !client.keyHandler.isPressed(81, (byte) 0))
												&& (0 == (flags & 2) || client.keyHandler.isPressed(86, (byte) 0))
												&& (0 == (flags & 1) || client.keyHandler.isPressed(82, (byte) 0))
												&& ((flags & 4) == 0 || client.keyHandler.isPressed(81, (byte) 0))) {
												// One key that passes its modifier flags is enough
												// to fire the op, and the scan stops there.
												fire = true;
												break;
											}
										}
									}
								}

								if (fire) {
									// Ops 0 to 9 send an action packet numbered 1 to 10. Op 10
									// selects a spell instead, and ops above 10 only update their
									// timers.
									if (op < 10) {
										ReflectionInvoker.sendActionPacket(op + 1, widget.idBase, widget.childIndex, widget.itemId, "", 49295);
									} else if (op == 10) {
										Widget.handleSelect(-1630385377);
										SpellState.selectSpell(widget.idBase, widget.childIndex, ChunkLoader.extractField(Config.getWidgetConfig(widget, (byte) 108), 315974479), widget.itemId, -941365461);

										// A missing action text falls back to Strings.EMPTY so
										// selectedSpellAction is never null.
										client.selectedSpellAction = WidgetText.getWidgetText(widget, 764446077);
										if (client.selectedSpellAction == null) {
											client.selectedSpellAction = Strings.EMPTY;
										}

										client.selectedSpellName = widget.nameText + ByteBuffer2.colorTag(16777215, (byte) 68);
									}

									// The timer arrays are created on first fire, sized to
									// opIds.length, so opBase defaults to zero.
									int delay = widget.opDelay[op];
									if (widget.opExpiry == null) {
										widget.opExpiry = new int[widget.opIds.length];
									}

									if (widget.opBase == null) {
										widget.opBase = new int[widget.opIds.length];
									}

									// A first fire adds opBase to the delay, and repeats use only
									// the delay. With cycle 100, delay 5 and opBase 20, the op
									// expires at 125; firing again at cycle 125 sets 130. A delay
									// of 0 blocks the op until its key is released.
									if (delay != 0) {
										if (0 == widget.opExpiry[op]) {
											widget.opExpiry[op] = widget.opBase[op] + (delay + client.cycle);
										} else {
											widget.opExpiry[op] = delay + client.cycle;
										}
									} else {
										widget.opExpiry[op] = Integer.MAX_VALUE;
									}
								}

								// When no key matched this frame the expiry returns to 0, so the
								// next press counts as a first press again.
								if (!matched && null != widget.opExpiry) {
									widget.opExpiry[op] = 0;
								}
							}
						}

						if (widget.newFormat) {
							boolean hovered = false;
							boolean clicked = false;
							// Hover uses the live mouse position, not the drag-start pointer used
							// above.
							if (MouseInput.mouseX >= left && MouseInput.mouseY >= top && MouseInput.mouseX < right && MouseInput.mouseY < bottom) {
								hovered = true;
							}

							// A click counts as type 1, or as type 4 when debugMode is off, and
							// only while the mouse is over the widget.
							if ((1 == MouseInput.clickType || !ScriptOpHandler.debugMode && 4 == MouseInput.clickType) && hovered) {
								clicked = true;
							}

							boolean pressed = false;
							// A press is tested against the drag-start point, so it stays true
							// even after the mouse leaves the widget.
							if ((1 == MouseInput.dragType || !ScriptOpHandler.debugMode && MouseInput.dragType == 4)
								&& (MouseInput.dragStartX >= left && MouseInput.dragStartY >= top && MouseInput.dragStartX < right && MouseInput.dragStartY < bottom)) {
								pressed = true;
							}

							if (pressed) {
								SortUtil.tryOpenMenu(widget, MouseInput.dragStartX - x, MouseInput.dragStartY - y, -1041605206);
							}

							// Dialogue-kind widgets get a BufferWiper of kind 0 on press and kind
							// 1 on click, with mouse coordinates relative to the widget.
							if (widget.isDialogueKind(366635379)) {
								if (pressed) {
									client.bufferWipers.addLast(new BufferWiper(0, MouseInput.mouseX - x, MouseInput.mouseY - y, widget));
								}

								if (clicked) {
									client.bufferWipers.addLast(new BufferWiper(1, MouseInput.mouseX - x, MouseInput.mouseY - y, widget));
								}
							}

							if (widget.version == 1400) {
								ArchiveRefs.worldMapLoader.onPress(pointerX, pointerY, hovered & clicked, hovered & pressed, 2093168395);
							}

							// While another widget is pressed, this one becomes the hover target
							// when it is under the mouse and its config passes matches.
							if (null != client.pressedWidget && client.pressedWidget != widget && hovered
								&& PacketFactory.matches(Config.getWidgetConfig(widget, (byte) 32), -2080647324)) {
								client.hoverTarget = widget;
							}

							if (widget == client.focusWidget) {
								client.focusActive = true;
								client.focusX = x;
								client.focusY = y;
							}

							// The script hooks below run only for widgets with listReady set.
							if (widget.listReady) {
								// The pending value is stored in task.mouseY; the hold-action
								// branch above can purge these tasks by matching argsI.
								if (hovered && (client.pendingValue != 0 && widget.argsI != null)) {
									CallbackTask task = new CallbackTask();
									task.dynamic = true;
									task.source = widget;
									task.mouseY = client.pendingValue;
									task.args = widget.argsI;
									client.actionQueue.addLast(task);
								}

								// While something is pressed or dragged or a menu is open, all
								// three flags are cleared. A held press then ends and a hover then
								// leaves, which queues the release and leave scripts below.
								if (null != client.pressedWidget || DragTracker.draggedWidget != null || client.menuOpen) {
									pressed = false;
									clicked = false;
									hovered = false;
								}

								// hasChildren tracks a held press. It is set on the first pressed
								// frame, and args2 gets drag-start coordinates relative to the
								// widget.
								if (!widget.hasChildren && pressed) {
									widget.hasChildren = true;
									if (null != widget.args2) {
										CallbackTask task = new CallbackTask();
										task.dynamic = true;
										task.source = widget;
										task.mouseX = MouseInput.dragStartX - x;
										task.mouseY = MouseInput.dragStartY - y;
										task.args = widget.args2;
										client.actionQueue.addLast(task);
									}
								}

								// args3 runs on every frame the held press is still clicked.
								if (widget.hasChildren && (clicked && widget.args3 != null)) {
									CallbackTask task = new CallbackTask();
									task.dynamic = true;
									task.source = widget;
									task.mouseX = MouseInput.mouseX - x;
									task.mouseY = MouseInput.mouseY - y;
									task.args = widget.args3;
									client.actionQueue.addLast(task);
								}

								// Ending a hold queues args5 on releaseQueue rather than
								// actionQueue.
								if (widget.hasChildren && !clicked) {
									widget.hasChildren = false;
									if (null != widget.args5) {
										CallbackTask task = new CallbackTask();
										task.dynamic = true;
										task.source = widget;
										task.mouseX = MouseInput.mouseX - x;
										task.mouseY = MouseInput.mouseY - y;
										task.args = widget.args5;
										client.releaseQueue.addLast(task);
									}
								}

								// args6 runs on every clicked frame, held or not.
								if (clicked && null != widget.args6) {
									CallbackTask task = new CallbackTask();
									task.dynamic = true;
									task.source = widget;
									task.mouseX = MouseInput.mouseX - x;
									task.mouseY = MouseInput.mouseY - y;
									task.args = widget.args6;
									client.actionQueue.addLast(task);
								}

								// The enter edge sets mouseOver before args8 is tested, so args8
								// also runs on the entry frame.
								if (!widget.mouseOver && hovered) {
									widget.mouseOver = true;
									if (null != widget.args7) {
										CallbackTask task = new CallbackTask();
										task.dynamic = true;
										task.source = widget;
										task.mouseX = MouseInput.mouseX - x;
										task.mouseY = MouseInput.mouseY - y;
										task.args = widget.args7;
										client.actionQueue.addLast(task);
									}
								}

								if (widget.mouseOver && hovered && null != widget.args8) {
									CallbackTask task = new CallbackTask();
									task.dynamic = true;
									task.source = widget;
									task.mouseX = MouseInput.mouseX - x;
									task.mouseY = MouseInput.mouseY - y;
									task.args = widget.args8;
									client.actionQueue.addLast(task);
								}

								// The leave edge queues args9 on releaseQueue.
								if (widget.mouseOver && !hovered) {
									widget.mouseOver = false;
									if (null != widget.args9) {
										CallbackTask task = new CallbackTask();
										task.dynamic = true;
										task.source = widget;
										task.mouseX = MouseInput.mouseX - x;
										task.mouseY = MouseInput.mouseY - y;
										task.args = widget.args9;
										client.releaseQueue.addLast(task);
									}
								}

								// args10 runs every frame on deferredQueue. It is not marked
								// dynamic, so the purges of dynamic tasks above leave it in place.
								if (null != widget.args10) {
									CallbackTask task = new CallbackTask();
									task.source = widget;
									task.args = widget.args10;
									client.deferredQueue.addLast(task);
								}

								// Event ids are kept in 32-entry rings; a larger backlog fires the script unfiltered.
								if (widget.args11 != null && client.zoneEvCount > widget.sizeA) {
									// sizeA holds the count this widget last saw, and seq & 31
									// picks the ring slot. With sizeA 40 and zoneEvCount 45, slots
									// 8 to 12 are read. One filter match queues a single task, and
									// the label stops the scan.
									if (widget.dynamicIds != null && client.zoneEvCount - widget.sizeA <= 32) {
										zoneScan:
										for (int seq = widget.sizeA; seq < client.zoneEvCount; ++seq) {
											int eventId = client.zoneEvIds[seq & 31];

											for (int filter = 0; filter < widget.dynamicIds.length; ++filter) {
												if (widget.dynamicIds[filter] == eventId) {
													CallbackTask task = new CallbackTask();
													task.source = widget;
													task.args = widget.args11;
													client.actionQueue.addLast(task);
													break zoneScan;
												}
											}
										}
									} else {
										CallbackTask task = new CallbackTask();
										task.source = widget;
										task.args = widget.args11;
										client.actionQueue.addLast(task);
									}

									// The seen count moves forward even when no filter matched, so
									// those events are never rescanned.
									widget.sizeA = client.zoneEvCount;
								}

								// Loot events follow the same ring scheme, filtered by the
								// widget's hitboxes and tracked in sizeB.
								if (widget.args12 != null && client.lootEvCount > widget.sizeB) {
									lootScan:
									if (widget.hitboxes != null && client.lootEvCount - widget.sizeB <= 32) {
										for (int seq = widget.sizeB; seq < client.lootEvCount; ++seq) {
											int eventId = client.lootEvIds[seq & 31];

											for (int filter = 0; filter < widget.hitboxes.length; ++filter) {
												if (widget.hitboxes[filter] == eventId) {
													CallbackTask task = new CallbackTask();
													task.source = widget;
													task.args = widget.args12;
													client.actionQueue.addLast(task);
													break lootScan;
												}
											}
										}
									} else {
										CallbackTask task = new CallbackTask();
										task.source = widget;
										task.args = widget.args12;
										client.actionQueue.addLast(task);
									}

									widget.sizeB = client.lootEvCount;
								}

								// Message events follow the same ring scheme, filtered by soundIds
								// and tracked in sizeC.
								if (widget.args13 != null && client.msgEvCount > widget.sizeC) {
									msgScan:
									if (null != widget.soundIds && client.msgEvCount - widget.sizeC <= 32) {
										for (int seq = widget.sizeC; seq < client.msgEvCount; ++seq) {
											int eventId = client.msgEvIds[seq & 31];

											for (int filter = 0; filter < widget.soundIds.length; ++filter) {
												if (widget.soundIds[filter] == eventId) {
													CallbackTask task = new CallbackTask();
													task.source = widget;
													task.args = widget.args13;
													client.actionQueue.addLast(task);
													break msgScan;
												}
											}
										}
									} else {
										CallbackTask task = new CallbackTask();
										task.source = widget;
										task.args = widget.args13;
										client.actionQueue.addLast(task);
									}

									widget.sizeC = client.msgEvCount;
								}

								// All eight counter hooks share tickCount. Each one queues a
								// single task when its client counter is greater than the stamp
								// this widget stored from client.globalSeq on its previous pass.
								if (client.invCount > widget.tickCount && null != widget.args14) {
									CallbackTask task = new CallbackTask();
									task.source = widget;
									task.args = widget.args14;
									client.actionQueue.addLast(task);
								}

								if (client.statCount > widget.tickCount && widget.args15 != null) {
									CallbackTask task = new CallbackTask();
									task.source = widget;
									task.args = widget.args15;
									client.actionQueue.addLast(task);
								}

								if (client.varCount > widget.tickCount && null != widget.args16) {
									CallbackTask task = new CallbackTask();
									task.source = widget;
									task.args = widget.args16;
									client.actionQueue.addLast(task);
								}

								if (client.skillCount > widget.tickCount && widget.args17 != null) {
									CallbackTask task = new CallbackTask();
									task.source = widget;
									task.args = widget.args17;
									client.actionQueue.addLast(task);
								}

								if (client.chatCount > widget.tickCount && widget.args18 != null) {
									CallbackTask task = new CallbackTask();
									task.source = widget;
									task.args = widget.args18;
									client.actionQueue.addLast(task);
								}

								if (client.friendCount > widget.tickCount && null != widget.argsB) {
									CallbackTask task = new CallbackTask();
									task.source = widget;
									task.args = widget.argsB;
									client.actionQueue.addLast(task);
								}

								if (client.clanCount > widget.tickCount && null != widget.argsC) {
									CallbackTask task = new CallbackTask();
									task.source = widget;
									task.args = widget.argsC;
									client.actionQueue.addLast(task);
								}

								if (client.npcCount > widget.tickCount && null != widget.argsD) {
									CallbackTask task = new CallbackTask();
									task.source = widget;
									task.args = widget.argsD;
									client.actionQueue.addLast(task);
								}

								// The stamp is taken after the counter checks, so the next pass
								// compares against this value.
								widget.tickCount = client.globalSeq;
								if (null != widget.argsE) {
									// One task is queued for each recorded stat, with the stat id
									// in argA and its value in argB.
									for (int stat = 0; stat < client.statIdCount; ++stat) {
										CallbackTask task = new CallbackTask();
										task.source = widget;
										task.argA = client.statIds[stat];
										task.argB = client.statValues[stat];
										task.args = widget.argsE;
										client.actionQueue.addLast(task);
									}
								}

								if (widget.argsF != null) {
									// One task is queued per press event in the copied array, with
									// the event value in argA.
									int[] changed = client.keyHandler.copyPressEvents(-2137693462);

									for (int entry = 0; entry < changed.length; ++entry) {
										CallbackTask task = new CallbackTask();
										task.source = widget;
										task.argA = changed[entry];
										task.args = widget.argsF;
										client.actionQueue.addLast(task);
									}
								}

								if (null != widget.argsG) {
									// Release events are paired by index with
									// keyHandler.pressChars, so that array must have at least as
									// many entries as the snapshot.
									int[] snapshot = client.keyHandler.copyReleaseEvents((byte) 5);

									for (int entry = 0; entry < snapshot.length; ++entry) {
										CallbackTask task = new CallbackTask();
										task.source = widget;
										task.argA = snapshot[entry];
										task.argB = client.keyHandler.pressChars[entry];
										task.args = widget.argsG;
										client.actionQueue.addLast(task);
									}
								}
							}
						}

						if (!widget.newFormat) {
							// Old-format widgets stop here while a press, drag or menu is active;
							// the continue also skips the child recursion below.
							if (client.pressedWidget != null || DragTracker.draggedWidget != null || client.menuOpen) {
								continue;
							}

							// A widget under the mouse with a drop target marks that target. A
							// non-negative targetId indexes into the same widgets array; otherwise
							// the widget marks itself.
							if ((widget.targetId >= 0 || 0 != widget.hasDropTarget) && MouseInput.mouseX >= left && MouseInput.mouseY >= top && MouseInput.mouseX < right && MouseInput.mouseY < bottom) {
								if (widget.targetId >= 0) {
									CollisionMap3.widget = widgets[widget.targetId];
								} else {
									CollisionMap3.widget = widget;
								}
							}

							if (8 == widget.type && MouseInput.mouseX >= left && MouseInput.mouseY >= top && MouseInput.mouseX < right && MouseInput.mouseY < bottom) {
								ConfigHolder.activeScene = widget;
							}

							// A scrollbar is drawn only when maxCount exceeds the visible
							// stepCount. Its column sits at x + scrollPos, the widget's right
							// edge.
							if (widget.maxCount > widget.stepCount) {
								Game.updateScrollbar(widget, widget.scrollPos + x, y, widget.stepCount, widget.maxCount, MouseInput.mouseX, MouseInput.mouseY, -1110773016);
							}
						}

						if (0 == widget.type) {
							// Type 0 containers recurse into both this array and their own
							// children list, clipped to their own rectangle, with the child offset
							// reduced by headerWidth and boundsX.
							renderWidgets(widgets, widget.idBase, left, top, right, bottom, x - widget.headerWidth, y - widget.boundsX, -1277989763);
							if (null != widget.children) {
								renderWidgets(widget.children, widget.idBase, left, top, right, bottom, x - widget.headerWidth, y - widget.boundsX,
									-1650979461);
							}

							// A region loader keyed by idBase adds mouse handling and a spot
							// effect drawn within this widget's rectangle.
							RegionLoader region = (RegionLoader) client.regionLoaders.find(widget.idBase);
							if (null != region) {
								// With tileX 0 and the mouse inside, dynamic tasks are purged and
								// press and focus reset the same way as the drag-start case, but
								// without draining the queue.
								if (0 == region.tileX && MouseInput.mouseX >= left && MouseInput.mouseY >= top && MouseInput.mouseX < right && MouseInput.mouseY < bottom
									&& !client.menuOpen) {
									for (CallbackTask task = (CallbackTask) client.actionQueue.nextFromHead(); task != null; task = (CallbackTask) client.actionQueue
										.nextFromCursor()) {
										if (task.dynamic) {
											task.unlink();
											task.source.mouseOver = false;
										}
									}

									if (0 == ScriptStack.modeFlag) {
										client.pressedWidget = null;
										client.focusWidget = null;
									}

									if (!client.menuOpen) {
										FocusHelper.clearFocus(1137028120);
									}
								}

								EffectDispatcher.playSpotEffect(region.tileY, left, top, right, bottom, x, y, (byte) 19);
							}
						}
					}
				}
			}
		}

	}

	/**
	 * The owner tree is fixed here and cannot change later.
	 */
	WidgetEventNode(WidgetTree owner) {
		this.owner = owner;
	}

	// Handles the script opcodes 5000-5031; returns 2 when the opcode is not one of them.
	static int runScriptOp(int opcode, Context context, boolean flag, byte check) {
		// Each push writes at the old size and then increments, so slot intStackSize - 1 always
		// holds the top.
		if (opcode == 5000) {
			ScriptStack.intStack[++FileSystem.intStackSize - 1] = client.storedId;
			return 1;
		} else if (5001 == opcode) {
			// All three ints are popped at once and then read in push order from the new size
			// upward. A lookup miss falls back to ValueType.DEFAULT, and the three values go out
			// as single bytes.
			FileSystem.intStackSize -= 3;
			client.storedId = ScriptStack.intStack[FileSystem.intStackSize];
			NodeMixer.currentValue = ScriptOpHandler.findByValue(ScriptStack.intStack[FileSystem.intStackSize + 1], 1469227452);
			if (NodeMixer.currentValue == null) {
				NodeMixer.currentValue = ValueType.DEFAULT;
			}

			client.storedInt = ScriptStack.intStack[FileSystem.intStackSize + 2];
			PoolNode packet = PacketFactory.create(MessageType.type38, client.packetWriter.cipher, (byte) -8);
			packet.scene.writeByte(client.storedId, -1466355387);
			packet.scene.writeByte(NodeMixer.currentValue.value, -1786887754);
			packet.scene.writeByte(client.storedInt, -1297672325);
			client.packetWriter.queuePacket(packet, (short) 22520);
			return 1;
		} else if (opcode == 5002) {
			// Pops the name first, then two ints. The length byte is the name's encoded length
			// plus 2, which matches the two single bytes written after it.
			String name = ScriptStack.stringStack[--ScriptStack.stringStackSize];
			FileSystem.intStackSize -= 2;
			int slot = ScriptStack.intStack[FileSystem.intStackSize];
			int argument = ScriptStack.intStack[1 + FileSystem.intStackSize];
			PoolNode packet = PacketFactory.create(MessageType.type40, client.packetWriter.cipher, (byte) 31);
			packet.scene.writeByte(SniTlsClient.nullTerminatedLength(name, -773820090) + 2, -1858695797);
			packet.scene.writeCString(name, (byte) 8);
			// The slot is sent one lower, so script slot 1 goes out as 0.
			packet.scene.writeByte(slot - 1, -1279039061);
			packet.scene.writeByte(argument, -1911691112);
			client.packetWriter.queuePacket(packet, (short) 17797);
			return 1;
		} else if (5003 == opcode) {
			FileSystem.intStackSize -= 2;
			// Pushes the id, timestamp, sender, prefix and text, then 1 for private, 2 for system
			// or 0. Null fields become "". A miss pushes the same six slots as -1, 0, "", "", ""
			// and 0, so the stack layout does not change.
			Message message = AnimationFrames.getCachedFrame(ScriptStack.intStack[FileSystem.intStackSize], ScriptStack.intStack[FileSystem.intStackSize + 1], (byte) 21);
			if (null != message) {
				ScriptStack.intStack[++FileSystem.intStackSize - 1] = message.id;
				ScriptStack.intStack[++FileSystem.intStackSize - 1] = message.timestamp;
				ScriptStack.stringStack[++ScriptStack.stringStackSize - 1] = null != message.sender ? message.sender : "";
				ScriptStack.stringStack[++ScriptStack.stringStackSize - 1] = message.prefix != null ? message.prefix : "";
				ScriptStack.stringStack[++ScriptStack.stringStackSize - 1] = message.text != null ? message.text : "";
				ScriptStack.intStack[++FileSystem.intStackSize - 1] = message.isPrivate((byte) -22) ? 1 : message.isSystem(-394319082) ? 2 : 0;
			} else {
				ScriptStack.intStack[++FileSystem.intStackSize - 1] = -1;
				ScriptStack.intStack[++FileSystem.intStackSize - 1] = 0;
				ScriptStack.stringStack[++ScriptStack.stringStackSize - 1] = "";
				ScriptStack.stringStack[++ScriptStack.stringStackSize - 1] = "";
				ScriptStack.stringStack[++ScriptStack.stringStackSize - 1] = "";
				ScriptStack.intStack[++FileSystem.intStackSize - 1] = 0;
			}

			return 1;
		} else if (opcode == 5004) {
			// Looks the message up by a single popped int and pushes its index where 5003 pushes
			// its id.
			Message message = Context.findMessage(ScriptStack.intStack[--FileSystem.intStackSize], -1509182401);
			if (null != message) {
				ScriptStack.intStack[++FileSystem.intStackSize - 1] = message.index;
				ScriptStack.intStack[++FileSystem.intStackSize - 1] = message.timestamp;
				ScriptStack.stringStack[++ScriptStack.stringStackSize - 1] = message.sender != null ? message.sender : "";
				ScriptStack.stringStack[++ScriptStack.stringStackSize - 1] = message.prefix != null ? message.prefix : "";
				ScriptStack.stringStack[++ScriptStack.stringStackSize - 1] = message.text != null ? message.text : "";
				ScriptStack.intStack[++FileSystem.intStackSize - 1] = message.isPrivate((byte) -50) ? 1 : message.isSystem(-394319082) ? 2 : 0;
			} else {
				ScriptStack.intStack[++FileSystem.intStackSize - 1] = -1;
				ScriptStack.intStack[++FileSystem.intStackSize - 1] = 0;
				ScriptStack.stringStack[++ScriptStack.stringStackSize - 1] = "";
				ScriptStack.stringStack[++ScriptStack.stringStackSize - 1] = "";
				ScriptStack.stringStack[++ScriptStack.stringStackSize - 1] = "";
				ScriptStack.intStack[++FileSystem.intStackSize - 1] = 0;
			}

			return 1;
		} else if (5005 == opcode) {
			// Pushes -1 when no current value has been set.
			if (null == NodeMixer.currentValue) {
				ScriptStack.intStack[++FileSystem.intStackSize - 1] = -1;
			} else {
				ScriptStack.intStack[++FileSystem.intStackSize - 1] = NodeMixer.currentValue.value;
			}

			return 1;
		} else if (opcode == 5008) {
			String command = ScriptStack.stringStack[--ScriptStack.stringStackSize];
			// Pops the command string and then a type int, and builds the command with -1 as its
			// argument.
			PoolNode packet = SlotArray.buildCommand(ScriptStack.intStack[--FileSystem.intStackSize], command, ArchiveKeys.language, -1, 79142033);
			client.packetWriter.queuePacket(packet, (short) 6174);
			return 1;
		} else if (opcode == 5009) {
			ScriptStack.stringStackSize -= 2;
			String name = ScriptStack.stringStack[ScriptStack.stringStackSize];
			String text = ScriptStack.stringStack[ScriptStack.stringStackSize + 1];
			PoolNode packet = PacketFactory.create(MessageType.type52, client.packetWriter.cipher, (byte) -33);
			// A zero length placeholder is written first and patched once the payload is known. If
			// the name and text take 12 bytes, the patched value is 12.
			packet.scene.writeShort(0, -678421027);
			int start = packet.scene.pos;
			packet.scene.writeCString(name, (byte) 127);
			StreamBuffer.writeEncodedString(packet.scene, text, -982647214);
			packet.scene.patchShort(packet.scene.pos - start, -1897411778);
			client.packetWriter.queuePacket(packet, (short) 23911);
			return 1;
		} else if (5010 == opcode) {
			// Works like 5008 but pops the extra argument from the int stack instead of using -1.
			String command = ScriptStack.stringStack[--ScriptStack.stringStackSize];
			FileSystem.intStackSize -= 2;
			int type = ScriptStack.intStack[FileSystem.intStackSize];
			int argument = ScriptStack.intStack[FileSystem.intStackSize + 1];
			PoolNode packet = SlotArray.buildCommand(type, command, ArchiveKeys.language, argument, -43854106);
			client.packetWriter.queuePacket(packet, (short) 10322);
			return 1;
		} else if (opcode == 5015) {
			String playerName;
			// Pushes "" when there is no local player or the player has no username.
			if (null != LocalPlayerHolder.localPlayer && LocalPlayerHolder.localPlayer.username != null) {
				playerName = LocalPlayerHolder.localPlayer.username.getName(-1788894577);
			} else {
				playerName = "";
			}

			ScriptStack.stringStack[++ScriptStack.stringStackSize - 1] = playerName;
			return 1;
		} else if (opcode == 5016) {
			ScriptStack.intStack[++FileSystem.intStackSize - 1] = client.storedInt;
			return 1;
		} else if (opcode == 5017) {
			int value = ScriptStack.intStack[--FileSystem.intStackSize];
			ScriptStack.intStack[++FileSystem.intStackSize - 1] = UiSpriteQueue.lookup(value, (byte) 124);
			return 1;
		} else if (5018 == opcode) {
			int value = ScriptStack.intStack[--FileSystem.intStackSize];
			ScriptStack.intStack[++FileSystem.intStackSize - 1] = ScriptMath.getFlag(value, 1788675438);
			return 1;
		} else if (5019 == opcode) {
			int value = ScriptStack.intStack[--FileSystem.intStackSize];
			ScriptStack.intStack[++FileSystem.intStackSize - 1] = SpotAnimation.getLinkedValue(value, 1835636041);
			return 1;
		} else if (opcode == 5020) {
			WidgetNode.handleCommand(ScriptStack.stringStack[--ScriptStack.stringStackSize], -1882870143);
			return 1;
		} else if (5021 == opcode) {
			// The stored search string is lower-cased and trimmed, and 5022 pushes it back exactly
			// as stored.
			client.searchString = ScriptStack.stringStack[--ScriptStack.stringStackSize].toLowerCase().trim();
			return 1;
		} else if (5022 == opcode) {
			ScriptStack.stringStack[++ScriptStack.stringStackSize - 1] = client.searchString;
			return 1;
		} else if (5023 == opcode) {
			String text = ScriptStack.stringStack[--ScriptStack.stringStackSize];
			// Pops the top string and prints it to standard output.
			System.out.println(text);
			return 1;
		} else if (5030 == opcode) {
			// Works like 5003 but pushes an extra "" and 0 after the flag, eight values in all,
			// both when found and when not found.
			FileSystem.intStackSize -= 2;
			Message message = AnimationFrames.getCachedFrame(ScriptStack.intStack[FileSystem.intStackSize], ScriptStack.intStack[FileSystem.intStackSize + 1], (byte) 126);
			if (message != null) {
				ScriptStack.intStack[++FileSystem.intStackSize - 1] = message.id;
				ScriptStack.intStack[++FileSystem.intStackSize - 1] = message.timestamp;
				ScriptStack.stringStack[++ScriptStack.stringStackSize - 1] = null != message.sender ? message.sender : "";
				ScriptStack.stringStack[++ScriptStack.stringStackSize - 1] = message.prefix != null ? message.prefix : "";
				ScriptStack.stringStack[++ScriptStack.stringStackSize - 1] = message.text != null ? message.text : "";
				ScriptStack.intStack[++FileSystem.intStackSize - 1] = message.isPrivate((byte) -75) ? 1 : message.isSystem(-394319082) ? 2 : 0;
				ScriptStack.stringStack[++ScriptStack.stringStackSize - 1] = "";
				ScriptStack.intStack[++FileSystem.intStackSize - 1] = 0;
			} else {
				ScriptStack.intStack[++FileSystem.intStackSize - 1] = -1;
				ScriptStack.intStack[++FileSystem.intStackSize - 1] = 0;
				ScriptStack.stringStack[++ScriptStack.stringStackSize - 1] = "";
				ScriptStack.stringStack[++ScriptStack.stringStackSize - 1] = "";
				ScriptStack.stringStack[++ScriptStack.stringStackSize - 1] = "";
				ScriptStack.intStack[++FileSystem.intStackSize - 1] = 0;
				ScriptStack.stringStack[++ScriptStack.stringStackSize - 1] = "";
				ScriptStack.intStack[++FileSystem.intStackSize - 1] = 0;
			}

			return 1;
		} else if (5031 == opcode) {
			// Works like 5004 with the same extra "" and 0 appended.
			Message message = Context.findMessage(ScriptStack.intStack[--FileSystem.intStackSize], -1912834178);
			if (message != null) {
				ScriptStack.intStack[++FileSystem.intStackSize - 1] = message.index;
				ScriptStack.intStack[++FileSystem.intStackSize - 1] = message.timestamp;
				ScriptStack.stringStack[++ScriptStack.stringStackSize - 1] = message.sender != null ? message.sender : "";
				ScriptStack.stringStack[++ScriptStack.stringStackSize - 1] = null != message.prefix ? message.prefix : "";
				ScriptStack.stringStack[++ScriptStack.stringStackSize - 1] = message.text != null ? message.text : "";
				ScriptStack.intStack[++FileSystem.intStackSize - 1] = message.isPrivate((byte) -90) ? 1 : message.isSystem(-394319082) ? 2 : 0;
				ScriptStack.stringStack[++ScriptStack.stringStackSize - 1] = "";
				ScriptStack.intStack[++FileSystem.intStackSize - 1] = 0;
			} else {
				ScriptStack.intStack[++FileSystem.intStackSize - 1] = -1;
				ScriptStack.intStack[++FileSystem.intStackSize - 1] = 0;
				ScriptStack.stringStack[++ScriptStack.stringStackSize - 1] = "";
				ScriptStack.stringStack[++ScriptStack.stringStackSize - 1] = "";
				ScriptStack.stringStack[++ScriptStack.stringStackSize - 1] = "";
				ScriptStack.intStack[++FileSystem.intStackSize - 1] = 0;
				ScriptStack.stringStack[++ScriptStack.stringStackSize - 1] = "";
				ScriptStack.intStack[++FileSystem.intStackSize - 1] = 0;
			}

			return 1;
		} else {
			// Any other opcode, including gaps such as 5006 and 5024, leaves both stacks
			// untouched.
			return 2;
		}
	}

	// Maps an alignment name to 0 (start), 1 (centre) or 2 (end).
	static int parseAlignment(String alignment, int unused) {
		// The match is case-sensitive. "bottom" and "right" give 2, while "left", "top" and any
		// unknown name give 0. A null name throws NullPointerException at the first equals call.
		if (alignment.equals("centre")) {
			return 1;
		} else {
			return !alignment.equals("bottom") && !alignment.equals("right") ? 0 : 2;
		}
	}
}
