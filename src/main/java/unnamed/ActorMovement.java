/*
 * Advances one actor by one client tick: its position along a forced move or a walking path, its
 * facing, and the frame counters of its movement animation, spot effect and main sequence.
 * moveActor picks one of three exclusive position states, then applies bounds resets, turns the
 * actor, and steps each animation in the order movement, spot, sequence. Positions are in fine
 * units of 128 per tile. Frame advance depends on client.cycle, and an animation's position fields
 * feed the frame events it fires, so a change to the order of these steps changes what the events
 * see.
 */
package unnamed;

public final class ActorMovement {

	int tileX;

	int tileY;

	public RenderNode target;

	public long timestamp;

	int mode;

	/**
	 * Not used by the code shown here.
	 */
	static ScaledSprite[] levelTables;

	int height;

	/**
	 * TextureData.build takes the first entry as a decoded sprite's pixel indices and then sets
	 * this field to null.
	 */
	public static byte[][] palettes;

	ActorMovement() {
	}

	/**
	 * Writes into the shared client.destinationWidget and returns that same object, so each call
	 * overwrites what earlier callers got back. Top and width are always set to 1.
	 */
	static AbstractWidget setWorldDest(int left, int height, int ignored) {
		client.destinationWidget.left = left;
		client.destinationWidget.height = height;
		client.destinationWidget.top = 1;
		client.destinationWidget.width = 1;
		return client.destinationWidget;
	}

	/**
	 * Each call moves the actor one tick. The labelled block lets a stalled path step skip to the
	 * shared post-processing without moving the actor.
	 */
	static final void moveActor(Actor actor, int ignoredInt, byte ignoredByte) {
		movement: {
			// Until the forced move's start cycle, inclusive of that cycle, interpolatePosition
			// handles position. Up to its end cycle the linear move below applies. After that, the
			// actor walks its path.
			if (actor.forceMoveStartCycle >= client.cycle) {
				MenuBuilder2.interpolatePosition(actor, -912521373);
			} else if (actor.forceMoveEndCycle >= client.cycle) {
				// Interpolation is skipped only when this is not the final forced-move cycle and a
				// sequence runs with no delay. Then the check below decides.
				boolean interpolate = !(client.cycle != actor.forceMoveEndCycle && (actor.sequence != -1 && actor.sequenceDelay == 0));

				if (!interpolate) {
					ObjectDefinition definition = ConfigLoader.loadConfig(actor.sequence, 774394652);
					if (null == definition || definition.hasModel(-2096381759)) {
						interpolate = true;
					} else {
						// While the current sequence frame still has ticks left, the actor holds
						// still. It moves only on the tick that frame would advance. A missing
						// definition, or one where hasModel is true, always moves.
						interpolate = actor.sequenceFrameCycle + 1 > definition.frameLengths[actor.sequenceFrame];
					}
				}

				if (interpolate) {
					int duration = actor.forceMoveEndCycle - actor.forceMoveStartCycle;
					int elapsed = client.cycle - actor.forceMoveStartCycle;
					// A tile maps to fine units as tile * 128 + size * 64. For example, tile 10
					// with size 1 gives 1344.
					int startX = actor.size * 64 + actor.forceMoveStartX * 128;
					int startY = actor.size * 64 + actor.forceMoveStartY * 128;
					int endX = actor.size * 64 + actor.forceMoveEndX * 128;
					int endY = actor.forceMoveEndY * 128 + actor.size * 64;
					// Weighted average of start and end. Start tile 10, end tile 12, size 1,
					// duration 10, elapsed 5 gives (1344*5 + 1600*5) / 10 = 1472, the midpoint.
					actor.fineX = (startX * (duration - elapsed) + endX * elapsed) / duration;
					actor.fineY = (startY * (duration - elapsed) + endY * elapsed) / duration;
				}

				actor.stalledCycles = 0;
				actor.targetOrientation = actor.forceMoveOrientation;
				actor.orientation = actor.targetOrientation;
			} else {
				// Idle is the default. The walking code below replaces it only when the next
				// waypoint is within reach.
				actor.movementSequence = actor.idleSequence;
				if (actor.pathLength == 0) {
					actor.stalledCycles = 0;
				} else {
					// An undelayed sequence can block walking. animIndexA governs this while
					// sequencePathLength is positive, and animIndexB otherwise. Each blocked tick
					// adds to stalledCycles, which later buys faster catch-up steps.
					if (-1 != actor.sequence && actor.sequenceDelay == 0) {
						ObjectDefinition definition = ConfigLoader.loadConfig(actor.sequence, 798332626);
						if (actor.sequencePathLength > 0 && 0 == definition.animIndexA) {
							++actor.stalledCycles;
							break movement;
						}

						if (actor.sequencePathLength <= 0 && definition.animIndexB == 0) {
							++actor.stalledCycles;
							break movement;
						}
					}

					int currentX = actor.fineX;
					int currentY = actor.fineY;
					// The next waypoint is at index pathLength - 1, so waypoints are used from the
					// end of the array and index 0 is reached last. The bounds resets below snap
					// to that entry.
					int destX = actor.size * 64 + actor.pathX[actor.pathLength - 1] * 128;
					int destY = actor.pathY[actor.pathLength - 1] * 128 + actor.size * 64;
					// Each of the eight neighbours maps to a fixed heading 256 apart. If the
					// position equals the destination, targetOrientation keeps its previous value.
					if (currentX < destX) {
						if (currentY < destY) {
							actor.targetOrientation = 1280;
						} else if (currentY > destY) {
							actor.targetOrientation = 1792;
						} else {
							actor.targetOrientation = 1536;
						}
					} else if (currentX > destX) {
						if (currentY < destY) {
							actor.targetOrientation = 768;
						} else if (currentY > destY) {
							actor.targetOrientation = 256;
						} else {
							actor.targetOrientation = 512;
						}
					} else if (currentY < destY) {
						actor.targetOrientation = 1024;
					} else if (currentY > destY) {
						actor.targetOrientation = 0;
					}

					MoveSpeed speed = actor.pathSpeeds[actor.pathLength - 1];
					// If the waypoint is within 256 fine units on both axes, the actor steps
					// toward it. Otherwise it jumps straight there and the waypoint is consumed.
					if (destX - currentX <= 256 && destX - currentX >= -256 && destY - currentY <= 256 && destY - currentY >= -256) {
						// Turn is wrapped into -1023..1024. For example, targetOrientation 256 with
						// orientation 1792 gives (256 - 1792) & 0x7ff = 512.
						int turn = actor.targetOrientation - actor.orientation & 0x7ff;
						if (turn > 1024) {
							turn -= 2048;
						}

						// Walk-back is the default. A turn of -256..256 picks walk, 257..767 picks
						// walk-right and -768..-257 picks walk-left. For example, turn 512 picks
						// walk-right. A missing variant (-1) falls back to walk.
						int animation = actor.walkBackSequence;
						if (turn >= -256 && turn <= 256) {
							animation = actor.walkSequence;
						} else if (turn >= 256 && turn < 768) {
							animation = actor.walkRightSequence;
						} else if (turn >= -768 && turn <= -256) {
							animation = actor.walkLeftSequence;
						}

						if (-1 == animation) {
							animation = actor.walkSequence;
						}

						actor.movementSequence = animation;
						// The base speed is 4 fine units per tick. For a solid actor with 4
						// waypoints the step is 8. Run doubles it to 16 and slow halves it to 4.
						int step = 4;
						boolean faceTarget = true;
						if (actor instanceof Npc) {
							faceTarget = ((Npc) actor).definition.solid;
						}

						if (faceTarget) {
							// The step is halved while the actor is still turning, unless it is
							// interacting with something or its turnRate is 0.
							if (actor.orientation != actor.targetOrientation && (-1 == actor.interactingIndex && 0 != actor.turnRate)) {
								step = 2;
							}

							if (actor.pathLength > 2) {
								step = 6;
							}

							if (actor.pathLength > 3) {
								step = 8;
							}

							if (actor.stalledCycles > 0 && actor.pathLength > 1) {
								step = 8;
								--actor.stalledCycles;
							}
						} else {
							// Actors that do not face their target reach each speed one waypoint
							// earlier than the branch above.
							if (actor.pathLength > 1) {
								step = 6;
							}

							if (actor.pathLength > 2) {
								step = 8;
							}

							// Each spent stalled cycle gives one fast step, so an actor that was
							// blocked catches up.
							if (actor.stalledCycles > 0 && actor.pathLength > 1) {
								step = 8;
								--actor.stalledCycles;
							}
						}

						if (MoveSpeed.RUN == speed) {
							step <<= 1;
						} else if (MoveSpeed.SLOW == speed) {
							step >>= 1;
						}

						// A step of 8 or more uses run variants and a step of 1 or less uses crawl
						// variants, where the actor defines them. For example, step 2 at slow
						// speed becomes 1.
						if (step >= 8) {
							if (actor.movementSequence == actor.walkSequence && -1 != actor.runSequence) {
								actor.movementSequence = actor.runSequence;
							} else if (actor.movementSequence == actor.walkBackSequence && -1 != actor.runBackSequence) {
								actor.movementSequence = actor.runBackSequence;
							} else if (actor.walkLeftSequence == actor.movementSequence && actor.runLeftSequence != -1) {
								actor.movementSequence = actor.runLeftSequence;
							} else if (actor.walkRightSequence == actor.movementSequence && -1 != actor.runRightSequence) {
								actor.movementSequence = actor.runRightSequence;
							}
						} else if (step <= 1) {
							if (actor.walkSequence == actor.movementSequence && actor.crawlSequence != -1) {
								actor.movementSequence = actor.crawlSequence;
							} else if (actor.movementSequence == actor.walkBackSequence && -1 != actor.crawlBackSequence) {
								actor.movementSequence = actor.crawlBackSequence;
							} else if (actor.movementSequence == actor.walkLeftSequence && -1 != actor.crawlLeftSequence) {
								actor.movementSequence = actor.crawlLeftSequence;
							} else if (actor.movementSequence == actor.walkRightSequence && -1 != actor.crawlRightSequence) {
								actor.movementSequence = actor.crawlRightSequence;
							}
						}

						// Each axis moves on its own, so a diagonal step covers step units on both
						// X and Y.
						if (destX != currentX || currentY != destY) {
							if (currentX < destX) {
								actor.fineX += step;
								// Clamp so a large step never overshoots the waypoint; reaching it
								// exactly is what pops pathLength below.
								if (actor.fineX > destX) {
									actor.fineX = destX;
								}
							} else if (currentX > destX) {
								actor.fineX -= step;
								if (actor.fineX < destX) {
									actor.fineX = destX;
								}
							}

							if (currentY < destY) {
								actor.fineY += step;
								if (actor.fineY > destY) {
									actor.fineY = destY;
								}
							} else if (currentY > destY) {
								actor.fineY -= step;
								if (actor.fineY < destY) {
									actor.fineY = destY;
								}
							}
						}

						// The waypoint is consumed only on an exact match. The sequence's own path
						// count drops with it while it is positive.
						if (destX == actor.fineX && actor.fineY == destY) {
							--actor.pathLength;
							if (actor.sequencePathLength > 0) {
								--actor.sequencePathLength;
							}
						}
					} else {
						actor.fineX = destX;
						actor.fineY = destY;
						--actor.pathLength;
						if (actor.sequencePathLength > 0) {
							--actor.sequencePathLength;
						}
					}
				}
			}
		}

		// Outside the fine range 128..13183, animations and forced moves are cancelled. The actor
		// then snaps to the last waypoint at pathX[0].
		if (actor.fineX < 128 || actor.fineY < 128 || actor.fineX >= 13184 || actor.fineY >= 13184) {
			actor.sequence = -1;
			actor.spotAnimation = -1;
			actor.forceMoveStartCycle = 0;
			actor.forceMoveEndCycle = 0;
			actor.fineX = actor.pathX[0] * 128 + actor.size * 64;
			actor.fineY = actor.pathY[0] * 128 + actor.size * 64;
			actor.resetState(226013540);
		}

		// The local player gets a narrower allowed range, 1536..11775, with the same reset.
		if (LocalPlayerHolder.localPlayer == actor && (actor.fineX < 1536 || actor.fineY < 1536 || actor.fineX >= 11776 || actor.fineY >= 11776)) {
			actor.sequence = -1;
			actor.spotAnimation = -1;
			actor.forceMoveStartCycle = 0;
			actor.forceMoveEndCycle = 0;
			actor.fineX = 128 * actor.pathX[0] + actor.size * 64;
			actor.fineY = actor.pathY[0] * 128 + actor.size * 64;
			actor.resetState(337643537);
		}

		// Facing is updated after the position so that it uses this tick's coordinates.
		SocialActionHandler.turnEntityTowardsTarget(actor, -52634308);
		// Cleared each tick. Only a frame-table main sequence sets it again, from definition.flat.
		actor.moving = false;
		// Movement animations never count toward ending. They loop for as long as they stay
		// selected, and an unusable definition clears the selection.
		if (actor.movementSequence != -1) {
			ObjectDefinition definition = ConfigLoader.loadConfig(actor.movementSequence, 957176207);
			if (definition == null) {
				actor.movementSequence = -1;
			} else if (!definition.hasModel(-2138183529) && null != definition.frameIds) {
				++actor.movementFrameCycle;
				// A frame ends once the tick counter exceeds its length in frameLengths. The
				// counter restarts at 1 because this tick already counts toward the next frame.
				if (actor.movementFrame < definition.frameIds.length && actor.movementFrameCycle > definition.frameLengths[actor.movementFrame]) {
					actor.movementFrameCycle = 1;
					++actor.movementFrame;
					FrameEvents.triggerFrame(definition, actor.movementFrame, actor.fineX, actor.fineY, (byte) -79);
				}

				if (actor.movementFrame >= definition.frameIds.length) {
					// At the end, frameStep steps back to loop. With maxLoopsSet set, the loop
					// count is capped at maxLoops, and an out-of-range frame also restarts from 0.
					if (definition.frameStep > 0) {
						// For example, with 10 frames and frameStep 4, frame 10 wraps to 6. With
						// frameStep 0, the animation restarts at frame 0.
						actor.movementFrame -= definition.frameStep;
						if (definition.maxLoopsSet) {
							++actor.movementLoopCount;
						}

						if (actor.movementFrame < 0 || actor.movementFrame >= definition.frameIds.length || definition.maxLoopsSet && actor.movementLoopCount >= definition.maxLoops) {
							actor.movementFrameCycle = 0;
							actor.movementFrame = 0;
							actor.movementLoopCount = 0;
						}
					} else {
						actor.movementFrameCycle = 0;
						actor.movementFrame = 0;
					}

					FrameEvents.triggerFrame(definition, actor.movementFrame, actor.fineX, actor.fineY, (byte) -76);
				}
			} else if (definition.hasModel(372497842)) {
				// This branch ignores frameLengths: it advances one frame per tick, up to the span
				// that getOffsetSpan returns.
				actor.movementFrame++;
				int frameCount = definition.getOffsetSpan((byte) -72);
				if (actor.movementFrame < frameCount) {
					SkeletalFrameEvents.triggerFrame(definition, actor.movementFrame, actor.fineX, actor.fineY, (short) -29230);
				} else {
					if (definition.frameStep > 0) {
						actor.movementFrame -= definition.frameStep;
						if (definition.maxLoopsSet) {
							++actor.movementLoopCount;
						}

						if (actor.movementFrame < 0 || actor.movementFrame >= frameCount || definition.maxLoopsSet && actor.movementLoopCount >= definition.maxLoops) {
							actor.movementFrame = 0;
							actor.movementFrameCycle = 0;
							actor.movementLoopCount = 0;
						}
					} else {
						actor.movementFrameCycle = 0;
						actor.movementFrame = 0;
					}

					SkeletalFrameEvents.triggerFrame(definition, actor.movementFrame, actor.fineX, actor.fineY, (short) -13624);
				}
			} else {
				actor.movementSequence = -1;
			}
		}

		// The spot effect starts only once client.cycle reaches spotAnimationCycle. A negative frame
		// index is treated as 0.
		if (-1 != actor.spotAnimation && client.cycle >= actor.spotAnimationCycle) {
			if (actor.spotAnimationFrame < 0) {
				actor.spotAnimationFrame = 0;
			}

			// A spot animation with no transform id ends at once.
			int animationId = SpotAnimDefs.get(actor.spotAnimation, 1606755457).transformId;
			if (animationId != -1) {
				ObjectDefinition definition = ConfigLoader.loadConfig(animationId, 949817530);
				if (definition != null && (definition.frameIds != null && !definition.hasModel(-1237806832))) {
					++actor.spotAnimationFrameCycle;
					if (actor.spotAnimationFrame < definition.frameIds.length && actor.spotAnimationFrameCycle > definition.frameLengths[actor.spotAnimationFrame]) {
						actor.spotAnimationFrameCycle = 1;
						++actor.spotAnimationFrame;
						FrameEvents.triggerFrame(definition, actor.spotAnimationFrame, actor.fineX, actor.fineY, (byte) -10);
					}

					// The effect ends once the frame passes the last index. Spot animations do not
					// loop.
					if (actor.spotAnimationFrame >= definition.frameIds.length && (actor.spotAnimationFrame < 0 || actor.spotAnimationFrame >= definition.frameIds.length)) {
						actor.spotAnimation = -1;
					}
				} else if (definition.hasModel(-922099914)) {
					++actor.spotAnimationFrame;
					int frameCount = definition.getOffsetSpan((byte) -5);
					if (actor.spotAnimationFrame < frameCount) {
						SkeletalFrameEvents.triggerFrame(definition, actor.spotAnimationFrame, actor.fineX, actor.fineY, (short) -12596);
					} else if (actor.spotAnimationFrame < 0 || actor.spotAnimationFrame >= frameCount) {
						actor.spotAnimation = -1;
					}
				} else {
					actor.spotAnimation = -1;
				}
			} else {
				actor.spotAnimation = -1;
			}
		}

		// sequenceDelay set to 1 here pauses the sequence for this tick. Otherwise it is counted
		// down below, and the sequence advances only while it is 0.
		if (actor.sequence != -1 && (actor.sequenceDelay <= 1
				&& (1 == ConfigLoader.loadConfig(actor.sequence, 1967224769).animIndexA && actor.sequencePathLength > 0 && (actor.forceMoveStartCycle <= client.cycle && actor.forceMoveEndCycle < client.cycle)))) {
			// This happens while the sequence has animIndexA 1, path steps remain for it, and no
			// forced move is pending or active. This branch never counts the delay down.
			actor.sequenceDelay = 1;
		} else {
			if (-1 != actor.sequence && 0 == actor.sequenceDelay) {
				ObjectDefinition definition = ConfigLoader.loadConfig(actor.sequence, 1181843660);
				if (null == definition) {
					actor.sequence = -1;
				} else if (!definition.hasModel(-1433997708) && null != definition.frameIds) {
					++actor.sequenceFrameCycle;
					if (actor.sequenceFrame < definition.frameIds.length && actor.sequenceFrameCycle > definition.frameLengths[actor.sequenceFrame]) {
						actor.sequenceFrameCycle = 1;
						++actor.sequenceFrame;
						FrameEvents.triggerFrame(definition, actor.sequenceFrame, actor.fineX, actor.fineY, (byte) -104);
					}

					if (actor.sequenceFrame >= definition.frameIds.length) {
						// Unlike movement animations, every wrap counts as a loop, and reaching
						// maxLoops ends the sequence. With 8 frames and frameStep 8, frame 8 wraps
						// to 0. A wrap that lands out of range ends the sequence.
						actor.sequenceFrame -= definition.frameStep;
						++actor.sequenceLoopCount;
						if (actor.sequenceLoopCount >= definition.maxLoops) {
							actor.sequence = -1;
						} else if (actor.sequenceFrame >= 0 && actor.sequenceFrame < definition.frameIds.length) {
							FrameEvents.triggerFrame(definition, actor.sequenceFrame, actor.fineX, actor.fineY, (byte) -65);
						} else {
							actor.sequence = -1;
						}
					}

					actor.moving = definition.flat;
				} else if (definition.hasModel(-2012307638)) {
					// Skeletal sequences also advance one frame per tick and end on maxLoops or on
					// an out-of-range wrap.
					++actor.sequenceFrame;
					int frameCount = definition.getOffsetSpan((byte) 33);
					if (actor.sequenceFrame < frameCount) {
						SkeletalFrameEvents.triggerFrame(definition, actor.sequenceFrame, actor.fineX, actor.fineY, (short) -31158);
					} else {
						actor.sequenceFrame -= definition.frameStep;
						++actor.sequenceLoopCount;
						if (actor.sequenceLoopCount >= definition.maxLoops) {
							actor.sequence = -1;
						} else if (actor.sequenceFrame >= 0 && actor.sequenceFrame < frameCount) {
							SkeletalFrameEvents.triggerFrame(definition, actor.sequenceFrame, actor.fineX, actor.fineY, (short) -32697);
						} else {
							actor.sequence = -1;
						}
					}
				} else {
					actor.sequence = -1;
				}
			}

			// The delay counts down one tick per call on every branch except the held one above.
			if (actor.sequenceDelay > 0) {
				actor.sequenceDelay--;
			}
		}
	}
}
