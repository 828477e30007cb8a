/*
 * Orders Renderable items by their order field when both have client.activePriority, ascending or
 * descending as set in the constructor; any other pair goes to the inherited compareWith. The
 * static updateEntities walks a widget array by parent id. It recurses into type-0 containers,
 * their children and any loaded sub-interface group. It advances frame animations and rotation
 * angles on type-6 widgets by client.elapsedCycles. isNegative reads an int's sign bit.
 */
package unnamed;

public class ColumnComparator extends ChainedComparator {

	final boolean ascending;

	/**
	 * Takes the order difference as the result, so the sign alone decides the order. For example,
	 * orders 3 and 5 give -2 when ascending, so item1 sorts first, and 2 when descending.
	 */
	int compareItems(Renderable item1, Renderable item2, int dummy) {
		if (item1.priority == client.activePriority && item2.priority == client.activePriority) {
			return ascending ? (item1.order - item2.order) : (item2.order - item1.order);
		} else {
			// Reached when either item's priority is not the active one.
			return compareWith(item1, item2, 839178544);
		}
	}

	@Override
	public int compare(Object first, Object second) {
		return this.compareItems((Renderable) first, (Renderable) second, -1617310498);
	}

	public ColumnComparator(boolean ascending) {
		this.ascending = ascending;
	}

	/**
	 * Handles only widgets whose fullId equals parentId; a sub-interface group is walked with
	 * parentId -1. A null entry is skipped.
	 */
	static final void updateEntities(Widget[] widgets, int parentId, int dummy) {
		for (int index = 0; index < widgets.length; ++index) {
			Widget widget = widgets[index];
			if (null != widget && widget.fullId == parentId
					&& (!widget.clipped || !SocialActionHandler.isBlocked(widget, -1358269638))) {
				if (widget.type == 0) {
					// Recursing on the same array with idBase visits widgets parented to this
					// container; its children array is then walked with the same id.
					if (widget.clipped || !SocialActionHandler.isBlocked(widget, -1358269638) || widget == CollisionMap3.widget) {
						updateEntities(widgets, widget.idBase, 1790858474);
						if (null != widget.children) {
							updateEntities(widget.children, widget.idBase, 2144767461);
						}

						// The region loader keyed by idBase supplies a group id in tileY. That
						// group is walked only when ClientFlags.loadInterface reports it loaded.
						RegionLoader subInterface = (RegionLoader) client.regionLoaders.find(widget.idBase);
						if (null != subInterface) {
							int interfaceId = subInterface.tileY;
							if (ClientFlags.loadInterface(interfaceId,1396196168)) {
								updateEntities(Components.widgetGroups[interfaceId], -1, 1635527165);
							}
						}
					}
				}

				if (widget.type == 6) {
					// The active state picks attachId, otherwise colorIndex; -1 means no animation
					// for that state.
					if (-1 != widget.colorIndex || widget.attachId != -1) {
						boolean active = WidgetStates.isActive(widget,-969832307);
						int sequenceId;
						if (active) {
							sequenceId = widget.attachId;
						} else {
							sequenceId = widget.colorIndex;
						}

						if (-1 != sequenceId) {
							ObjectDefinition definition = ConfigLoader.loadConfig(sequenceId, 561195918);
							if (!definition.hasModel(27653587)) {
								widget.frameCycle += client.elapsedCycles;

								// Several frames can pass in one update when many cycles have
								// elapsed. Past the last frame, the frame steps back by frameStep,
								// and it falls to 0 if that leaves the valid range.
								while (widget.frameCycle > definition.frameLengths[widget.frame]) {
									widget.frameCycle -= definition.frameLengths[widget.frame];
									++widget.frame;
									if (widget.frame >= definition.frameIds.length) {
										widget.frame -= definition.frameStep;
										if (widget.frame < 0 || widget.frame >= definition.frameIds.length) {
											widget.frame = 0;
										}
									}

									Ui.invalidate(widget, (byte) 111);
								}
							} else {
								// Without frame lengths, frame counts cycles directly against
								// getOffsetSpan. Example: span 10, frame 8, 3 elapsed cycles,
								// frameStep 4 gives 11, then 7.
								widget.frame += client.elapsedCycles;
								int span = definition.getOffsetSpan((byte) -80);
								if (widget.frame >= span) {
									widget.frame -= definition.frameStep;
									if (widget.frame < 0 || widget.frame >= span) {
										widget.frame = 0;
									}
								}

								Ui.invalidate(widget, (byte) 76);
							}
						}
					}

					if (0 != widget.spinSpeed && !widget.clipped) {
						// speeds are packed as two signed 16-bit halves
						int speedX = widget.spinSpeed >> 16;
						// The left then right shift sign-extends the low half. Example: 0x0003FFFF
						// gives speedX 3 and speedZ -1.
						int speedZ = widget.spinSpeed << 16 >> 16;
						int deltaX = speedX * client.elapsedCycles;
						int deltaZ = speedZ * client.elapsedCycles;
						// The addition binds before & 2047, which wraps the angle into 0..2047.
						// Example: 2040 + 10 = 2050 becomes 2.
						widget.shadowColor = deltaX + widget.shadowColor & 2047;
						widget.dragMode = deltaZ + widget.dragMode & 2047;
						Ui.invalidate(widget, (byte) 109);
					}
				}
			}
		}

	}

	public static boolean isNegative(int value, byte dummy) {
		// Isolates bit 31, so -5 gives true and 0 gives false.
		return 0 != (value >> 31 & 1);
	}
}
