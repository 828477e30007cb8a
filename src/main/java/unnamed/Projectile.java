/*
 * Simulates a projectile that flies on a parabolic arc toward a target, steps its animation, and
 * supplies a pitched model for drawing; the class also holds the per-frame viewport render routine
 * and two static helpers. initTrajectory derives per-tick horizontal velocities and a vertical
 * acceleration from the current position, the target and the cycles left until endCycle. advance
 * then applies that motion over a number of elapsed cycles and sets isCalculated, so later
 * initTrajectory calls keep the live position and vertical velocity. getChild builds the
 * spot-animation model at frameIndex and tilts it by pitch. renderScene places the camera, draws
 * the scene, actor overlays and overhead text, and then restores the camera values that shake
 * changed.
 */
package unnamed;

import java.lang.management.GarbageCollectorMXBean;

public final class Projectile extends RenderNode
{
	int speed;
	int startCycle;
	int sourceX;
	int sourceY;
	double horizontalVelocity;
	int startHeight;
	int frameIndex;
	int endCycle;
	double height;
	/**
	 * While false, initTrajectory resets the position and height to their launch values and
	 * recomputes velocityZ from angle; advance sets it to true.
	 */
	boolean isCalculated = false;
	int targetHeight;
	int sourceHeight;
	double posX;
	double posY;
	int plane;
	double velocityX;
	double velocityY;
	int angle;
	double velocityZ;
	double acceleration;
	int yaw;
	int pitch;
	/**
	 * Looked up in the constructor from the spot animation's transformId, or null when that id is
	 * -1, in which case advance leaves frameIndex unchanged.
	 */
	ObjectDefinition sequence;
	int spotAnimId;
	/**
	 * Cycles gathered toward the current frame in the frame-list mode of advance; each frame's
	 * length is subtracted as it is passed.
	 */
	int frameAccumulator = 0;
	static GarbageCollectorMXBean garbageCollector;

	/**
	 * Can be called repeatedly. Once advance has run, it keeps the live position, height and
	 * velocityZ and refits only the horizontal velocities and the acceleration, so the arc still
	 * ends at the target.
	 */
	final void initTrajectory(int targetX, int targetY, int targetZ, int currentCycle, int ignored) {
		if (!this.isCalculated) {
			double deltaX = (double)(targetX - this.sourceX);
			double deltaY = (double)(targetY - this.sourceY);
			// The start position lies speed units from the source along the line to the target.
			// For example, source (0,0), target (30,40) and speed 10 give a distance of 50 and a
			// start of (6,8).
			double distance = Math.sqrt(deltaY * deltaY + deltaX * deltaX);
			this.posX = (double)this.sourceX + deltaX * this.speed / distance;
			this.posY = (double)this.sourceY + this.speed * deltaY / distance;
			this.height = (double) this.startHeight;
		}

		// Counts the cycles left, including the current one; endCycle 20 and currentCycle 11 give
		// 10.
		double remainingCycles = (double)(this.endCycle + 1 - currentCycle);
		this.velocityX = ((double)targetX - this.posX) / remainingCycles;
		this.velocityY = ((double)targetY - this.posY) / remainingCycles;
		this.horizontalVelocity = Math.sqrt(this.velocityY * this.velocityY + this.velocityX * this.velocityX);
		if (!this.isCalculated) {
			// Set only before the first advance: horizontalVelocity is scaled by the tangent of
			// angle times a fixed factor and negated, so a positive angle gives a negative
			// velocityZ.
			this.velocityZ = -this.horizontalVelocity * Math.tan((double)this.angle * 0.02454369D);
		}

		// Solves targetZ = height + velocityZ*t + acceleration*t*t/2 for t = remainingCycles. For
		// example, height 0, velocityZ 0, targetZ 100 and t 10 give acceleration 2*100/100 = 2.
		this.acceleration = (double)2.0F * ((double)targetZ - this.height - remainingCycles * this.velocityZ) / (remainingCycles * remainingCycles);
	}

	/**
	 * Moves the projectile by cycle ticks. Height gains v*t + a*t*t/2 before velocityZ gains a*t,
	 * so the height step uses the old velocityZ. For example, velocityZ -4, acceleration 2 and
	 * cycle 2 change height by -8 + 4 = -4 and leave velocityZ at 0.
	 */
	final void advance(int cycle, int ignored) {
		this.isCalculated = true;
		this.posX += (double)cycle * this.velocityX;
		this.posY += (double)cycle * this.velocityY;
		this.height += (double)cycle * this.velocityZ + (double)cycle * ((double)0.5F * this.acceleration * (double)cycle);
		this.velocityZ += (double)cycle * this.acceleration;
		// radians to 2048-step angle units
		this.yaw = (int)(Math.atan2(this.velocityX, this.velocityY) * 325.949D) + 1024 & 2047;
		// Uses the same 2048-step units, from velocityZ against horizontalVelocity; the & 2047
		// wraps negatives, so -10 becomes 2038. The yaw above adds 1024, half a turn, before
		// masking.
		this.pitch = (int)(Math.atan2(this.velocityZ, this.horizontalVelocity) * 325.949D) & 2047;
		if (null != this.sequence) {
			// When hasModel is false, frameLengths gives the ticks of each frame; otherwise
			// frameIndex is a tick offset bounded by getOffsetSpan.
			if (!this.sequence.hasModel(-1228869695)) {
				this.frameAccumulator += cycle;
				// Consumes whole frames while more cycles are pending than the current frame
				// lasts. With lengths {3,5} and an accumulator of 7 at frame 0, it stops at frame
				// 1 with 4 left.
				while (this.frameAccumulator > this.sequence.frameLengths[this.frameIndex]) {
					this.frameAccumulator -= this.sequence.frameLengths[this.frameIndex];
					++this.frameIndex;
					if (this.frameIndex >= this.sequence.frameIds.length) {
						// Past the last frame, it steps back frameStep frames to loop the tail. An
						// out-of-range result restarts at frame 0.
						this.frameIndex -= this.sequence.frameStep;
						if (this.frameIndex < 0 || this.frameIndex >= this.sequence.frameIds.length) {
							this.frameIndex = 0;
						}
					}
				}
			} else {
				// In this mode frameIndex counts ticks directly and stops frameStep short of the
				// span.
				this.frameIndex += cycle;
				int span = this.sequence.getOffsetSpan((byte) 47);
				if (this.frameIndex >= span) {
					// A span of 10 with frameStep 4 holds frameIndex at 6 once the span is
					// reached.
					this.frameIndex = span - this.sequence.frameStep;
				}
			}
		}

	}

	/**
	 * Returns null when buildModel yields no model for frameIndex; otherwise it returns that model
	 * after applying the pitch computed by advance.
	 */
	@Override
	protected final Model getChild(int ignored) {
		Model model = SpotAnimDefs.get(this.spotAnimId, 118684884).buildModel(this.frameIndex, 1552138142);
		if (model == null) {
			return null;
		} else {
			model.applyPitch(this.pitch);
			return model;
		}
	}

	/**
	 * Stores the launch parameters with isCalculated false, so the first initTrajectory places the
	 * projectile relative to the source.
	 */
	Projectile(int plane, int spotAnimId, int sourceX, int sourceY, int startHeight, int sourceHeight, int endCycle, int angle, int speed, int targetHeight, int startCycle) {
		this.plane = plane;
		this.spotAnimId = spotAnimId;
		this.sourceX = sourceX;
		this.sourceY = sourceY;
		this.startHeight = startHeight;
		this.sourceHeight = sourceHeight;
		this.endCycle = endCycle;
		this.angle = angle;
		this.speed = speed;
		this.targetHeight = targetHeight;
		this.startCycle = startCycle;
		this.isCalculated = false;
		// The spot animation's transformId selects the animation sequence; -1 means none.
		int sequenceId = SpotAnimDefs.get(this.spotAnimId, -1723534446).transformId;
		if (sequenceId != -1) {
			this.sequence = ConfigLoader.loadConfig(sequenceId, 1170439041);
		} else {
			this.sequence = null;
		}

	}

	/**
	 * Draws one frame of the 3D viewport. It ticks timers, updates sprites, sets up the view from
	 * the given rectangle and reads back client.viewX/Y/W/H, places the camera around the focus
	 * point, and draws the scene, actor overlays, hint icon, overhead text and selection.
	 */
	static final void renderScene(int xOffset, int yOffset, int width, int height, int ignored) {
		++client.frameCounter;
		Ticker.tick((byte) -49);
		SortComparator.syncLocalPlayer((byte) 110);
		if (client.localPlayerIndex >= 0 && null != client.players[client.localPlayerIndex]) {
			SceneState.updateActorMovement(client.players[client.localPlayerIndex], false, (byte) 8);
		}

		SceneUpdater.updateCamera(true, (short) 226);
		SpriteSetE.prepare((byte) 12);
		SceneUpdater.updateCamera(false, (short) 226);
		ActorManager.clear(-1979436321);

		// Sprites on another plane or already finished get finish called. The others wait until
		// their startCycle, then update, and are either finished or submitted to the scene.
		for (ObjectSprite sprite = (ObjectSprite)client.spriteList.nextFromHead(); sprite != null; sprite = (ObjectSprite)client.spriteList.nextFromCursor()) {
			if (sprite.plane == ValueComparator.sharedValue && !sprite.finished) {
				if (client.cycle >= sprite.startCycle) {
					sprite.update(client.clientTime, 110882397);
					if (sprite.finished) {
						sprite.finish();
					} else {
						SceneHolder.scene.submit(sprite.plane, sprite.regionX, sprite.regionY, sprite.regionZ, 60, sprite, 0, -1L, false);
					}
				}
			} else {
				sprite.finish();
			}
		}

		ViewSetup.apply(xOffset, yOffset, width, height, true, -750872756);
		int viewX = client.viewX;
		int viewY = client.viewY;
		int viewW = client.viewW;
		int viewH = client.viewH;
		RasterBuffer.setClip(viewX, viewY, viewW + viewX, viewY + viewH);
		Rasterizer.reset();
		// Camera pitch is the largest of pitchBase, targetPitch/256 and, while shake axis 4 is
		// active, that axis's offset plus 128.
		int pitch = client.pitchBase;
		if (client.targetPitch / 256 > pitch) {
			pitch = client.targetPitch / 256;
		}

		if (client.shakeActive[4] && client.shakeOffset[4] + 128 > pitch) {
			pitch = client.shakeOffset[4] + 128;
		}

		int yaw = client.cameraYaw & 2047;
		int focusX = OriginX.x;
		int focusY = OriginY.y;
		int focusZ = OriginZ.z;
		// Camera distance grows with pitch: pitch 128 gives 600 + 384 = 984.
		int distance = 600 + pitch * 3;
		// Viewport height above 334 chooses a zoom between zoomMin and zoomMax, clamped to 0..100
		// percent; a height of 384 gives factor 50, halfway between them.
		int zoomFactor = viewH - 334;
		if (zoomFactor < 0) {
			zoomFactor = 0;
		} else if (zoomFactor > 100) {
			zoomFactor = 100;
		}

		int zoom = (client.zoomMax - client.zoomMin) * zoomFactor / 100 + client.zoomMin;
		// A zoom of 256 leaves the distance unchanged, and 128 halves it.
		int scaledDistance = zoom * distance / 256;
		// Pitch and yaw are negated modulo 2048 before rotating; pitch 256 becomes 1792.
		int pitchAngle = 2048 - pitch & 2047;
		int yawAngle = 2048 - yaw & 2047;
		int offsetX = 0;
		int offsetY = 0;
		int offsetZ = scaledDistance;
		int sin;
		int cos;
		int rotated;

		// rotate the camera offset by pitch, then by yaw
		if (pitchAngle != 0) {
			// The sin and cos table values are scaled so that >> 16 brings the products back to
			// world units. Pitch rotates in the Y/Z plane, then yaw in the X/Z plane.
			sin = Rasterizer.sinTable[pitchAngle];
			cos = Rasterizer.cosTable[pitchAngle];
			rotated = offsetY * cos - offsetZ * sin >> 16;
			offsetZ = offsetY * sin + offsetZ * cos >> 16;
			offsetY = rotated;
		}

		if (yawAngle != 0) {
			sin = Rasterizer.sinTable[yawAngle];
			cos = Rasterizer.cosTable[yawAngle];
			rotated = offsetZ * sin + offsetX * cos >> 16;
			offsetZ = offsetZ * cos - offsetX * sin >> 16;
			offsetX = rotated;
		}

		// The result goes to one of two sets of globals. Only the CameraPos.x,
		// StreamWrapper.counter, OutBuffer.z, PlayerInfo.cameraPitch and
		// EntityOverlayRenderer.overlayCount set is shaken, drawn with and restored below.
		if (client.useAltCamera) {
			AltCamera.x = focusX - offsetX;
			FileIndexLoader.loadCounter = focusY - offsetY;
			ByteBuffer3.timeLimit = focusZ - offsetZ;
			SceneObjectDef.loadCount = pitch;
			SelectionHolder.altYaw = yaw;
		} else {
			CameraPos.x = focusX - offsetX;
			StreamWrapper.counter = focusY - offsetY;
			OutBuffer.z = focusZ - offsetZ;
			PlayerInfo.cameraPitch = pitch;
			EntityOverlayRenderer.overlayCount = yaw;
		}

		// report the camera tile to the server every 50 cycles while it is away from the local player
		if (1 == client.cameraSyncMode && (client.sceneLoadState >= 2 && 0 == client.cycle % 50 && (LocalPlayerHolder.localPlayer.fineX >> 7 != OriginX.x >> 7 || OriginZ.z >> 7 != LocalPlayerHolder.localPlayer.fineY >> 7))) {
			// Shifting right by 7 turns fine units into tiles, and the region base is then added;
			// a fine x of 1000 gives tile 7 before baseX is added.
			int playerPlane = LocalPlayerHolder.localPlayer.plane;
			int tileX = (OriginX.x >> 7) + OffsetsA.baseX;
			int tileZ = OffsetsB.baseY + (OriginZ.z >> 7);
			// The order of writes and the byte transform of each field set the packet layout, so
			// reordering them changes what is sent.
			PoolNode packet = PacketFactory.create(MessageType.type11, client.packetWriter.cipher, (byte) 26);
			packet.scene.writeShortAdd(tileZ, (byte) -1007687849);
			packet.scene.writeByteNegate(playerPlane, (short) 146523479);
			packet.scene.writeShortLE(tileX, (byte) 115);
			packet.scene.writeIntMixedB(client.cameraSyncValue, -1398121021);
			client.packetWriter.queuePacket(packet, (short) 29868);
		}

		int renderPlane;
		if (!client.useAltCamera) {
			renderPlane = Camera.getPlane((byte) 0);
		} else {
			renderPlane = AltCameraPlane.getPlane((byte) 37);
		}

		// Saves the unshaken camera so it can be put back after drawing, which keeps shake from
		// building up across frames.
		int savedX = CameraPos.x;
		int savedY = StreamWrapper.counter;
		int savedZ = OutBuffer.z;
		int savedPitch = PlayerInfo.cameraPitch;
		int savedYaw = EntityOverlayRenderer.overlayCount;

		for (int axis = 0; axis < 5; ++axis) {
			if (client.shakeActive[axis]) {
				// Each active axis adds a random value in -magnitude..magnitude plus the sine of
				// phase times speed/100, scaled by the axis offset, truncated to int.
				int shake = (int)(Math.random() * (double)(2 * client.shakeMagnitude[axis] + 1) - (double)client.shakeMagnitude[axis] + Math.sin((double)client.shakePhase[axis] * ((double)client.shakeSpeed[axis] / 100.0D)) * (double)client.shakeOffset[axis]);
				if (axis == 0) {
					CameraPos.x += shake;
				}

				if (axis == 1) {
					StreamWrapper.counter += shake;
				}

				if (2 == axis) {
					OutBuffer.z += shake;
				}

				if (axis == 3) {
					// Axis 3 keeps yaw in 0..2047, and axis 4 below clamps pitch to 128..383.
					EntityOverlayRenderer.overlayCount = EntityOverlayRenderer.overlayCount + shake & 2047;
				}

				if (4 == axis) {
					PlayerInfo.cameraPitch += shake;
					if (PlayerInfo.cameraPitch < 128) {
						PlayerInfo.cameraPitch = 128;
					}

					if (PlayerInfo.cameraPitch > 383) {
						PlayerInfo.cameraPitch = 383;
					}
				}
			}
		}

		int mouseX = CursorState.mouseX;
		int mouseY = CursorState.mouseY;
		// While a click is pending, its position is used instead of the current pointer position.
		if (CursorState.clickButton != 0) {
			mouseX = CursorState.clickX;
			mouseY = CursorState.clickY;
		}

		// A pointer inside the viewport is stored relative to the viewport's top-left corner and
		// clears the hover entity state; outside it, the selection is reset.
		if (mouseX >= viewX && mouseX < viewW + viewX && mouseY >= viewY && mouseY < viewH + viewY) {
			int localMouseX = mouseX - viewX;
			int localMouseY = mouseY - viewY;
			MiscUtil.mouseX = localMouseX;
			MiscUtil.mouseY = localMouseY;
			MiscUtil.isInViewport = true;
			MiscUtil.entityCount = 0;
			MiscUtil.hasEntity = false;
		} else {
			Selection.reset((short) -9821);
		}

		client.checkpoint((short) -10404);
		RasterBuffer.fillRect(viewX, viewY, viewW, viewH, 0);
		client.checkpoint((short) -10728);
		// The viewport zoom applies only to this scene draw; the previous rasterizer zoom is put
		// back right after.
		int savedZoom = Rasterizer.zoom;
		Rasterizer.zoom = client.viewportZoom;
		SceneHolder.scene.draw(CameraPos.x, StreamWrapper.counter, OutBuffer.z, PlayerInfo.cameraPitch, EntityOverlayRenderer.overlayCount, renderPlane);
		Rasterizer.zoom = savedZoom;
		client.checkpoint((short) -11953);
		SceneHolder.scene.clearTemporaryObjects();
		client.overheadTextCount = 0;
		boolean localFound = false;
		int localIndex = -1;
		int ownIndex = -1;
		int playerCount = ClientFlags.activeCount;
		int[] playerIndices = ClientFlags.activeIndices;

		// Players come first in the index range, then NPCs. The local player and
		// LocalPlayerHolder.localPlayer are skipped here and drawn after the loop, so their
		// overlays are painted last.
		for (int index = 0; index < client.npcCount + playerCount; ++index) {
			Actor actor;
			if (index < playerCount) {
				actor = client.players[playerIndices[index]];
				if (client.localPlayerIndex == playerIndices[index]) {
					localFound = true;
					localIndex = index;
					continue;
				}

				if (LocalPlayerHolder.localPlayer == actor) {
					ownIndex = index;
					continue;
				}
			} else {
				actor = client.npcs[client.npcIndices[index - playerCount]];
			}

			EntityOverlayRenderer.drawEntityOverlays(actor, index, viewX, viewY, viewW, viewH, (byte) 0);
		}

		if (client.drawOwnOverlay && -1 != ownIndex) {
			EntityOverlayRenderer.drawEntityOverlays(LocalPlayerHolder.localPlayer, ownIndex, viewX, viewY, viewW, viewH, (byte) 0);
		}

		if (localFound) {
			EntityOverlayRenderer.drawEntityOverlays(client.players[client.localPlayerIndex], localIndex, viewX, viewY, viewW, viewH, (byte) 0);
		}

		// A hint on a tile has the hint icon over it, as one on an NPC has.
		if (client.hintType == 2) {
			// Tile coordinates * 128 + 64 give the tile centre in fine units. The icon is drawn
			// only when projectedX is above -1, shifted 12 left and 28 up from the projected
			// point.
			Canvas2.projectPoint(client.hintX * 128 + 64, client.hintY * 128 + 64, 0, 0);
			if (client.projectedX > -1) {
				HitmarkSprites.headIconsHint[0].draw(client.projectedX + viewX - 12, client.projectedY + viewY - 28);
			}
		}

		for (int textIndex = 0; textIndex < client.overheadTextCount; ++textIndex) {
			int textX = client.overheadTextX[textIndex];
			int textY = client.overheadTextY[textIndex];
			int halfWidth = client.overheadTextHalfWidth[textIndex];
			int textHeight = client.overheadTextHeight[textIndex];
			boolean moved = true;

			// push the text upwards until it no longer overlaps an earlier one
			while (moved) {
				moved = false;

				for (int other = 0; other < textIndex; ++other) {
					// Tests this text's box against each earlier one with 2 units of slack. Only
					// an earlier box whose top lies above textY moves the text up to that top, and
					// the scan repeats because a move can create a new overlap.
					if (textY + 2 > client.overheadTextY[other] - client.overheadTextHeight[other] && textY - textHeight < client.overheadTextY[other] + 2 && textX - halfWidth < client.overheadTextHalfWidth[other] + client.overheadTextX[other] && textX + halfWidth > client.overheadTextX[other] - client.overheadTextHalfWidth[other] && client.overheadTextY[other] - client.overheadTextHeight[other] < textY) {
						textY = client.overheadTextY[other] - client.overheadTextHeight[other];
						moved = true;
					}
				}
			}

			client.overheadTextDrawX = client.overheadTextX[textIndex];
			client.overheadTextY[textIndex] = textY;
			client.overheadTextDrawY = textY;
			String text = client.overheadTexts[textIndex];
			// Mode 0 uses per-text colors and effects; any other mode draws every text centred in
			// one fixed color.
			if (client.chatEffectsMode == 0) {
				int color = 16776960;
				// Codes 0..5 index the color table, codes 6..8 alternate two colors every 10
				// frames, codes 9..11 ramp with phase, and any other code keeps the default.
				if (client.overheadTextColors[textIndex] < 6) {
					color = client.overheadTextColorTable[client.overheadTextColors[textIndex]];
				}

				if (6 == client.overheadTextColors[textIndex]) {
					color = client.frameCounter % 20 < 10 ? 16711680 : 16776960;
				}

				if (7 == client.overheadTextColors[textIndex]) {
					color = client.frameCounter % 20 < 10 ? 255 : 65535;
				}

				if (client.overheadTextColors[textIndex] == 8) {
					color = client.frameCounter % 20 < 10 ? 45056 : 8454016;
				}

				int phase;
				if (client.overheadTextColors[textIndex] == 9) {
					// Phase is 150 minus the cycles remaining, so 0..49, 50..99 and 100..149 pick
					// three ramps; phase 10 gives 16711680 + 12800.
					phase = 150 - client.overheadTextCyclesRemaining[textIndex];
					if (phase < 50) {
						color = 16711680 + phase * 1280;
					} else if (phase < 100) {
						color = 16776960 - (phase - 50) * 327680;
					} else if (phase < 150) {
						color = 65280 + (phase - 100) * 5;
					}
				}

				if (10 == client.overheadTextColors[textIndex]) {
					phase = 150 - client.overheadTextCyclesRemaining[textIndex];
					if (phase < 50) {
						color = 16711680 + phase * 5;
					} else if (phase < 100) {
						color = 16711935 - (phase - 50) * 327680;
					} else if (phase < 150) {
						color = 255 + (phase - 100) * 327680 - (phase - 100) * 5;
					}
				}

				if (11 == client.overheadTextColors[textIndex]) {
					phase = 150 - client.overheadTextCyclesRemaining[textIndex];
					if (phase < 50) {
						color = 16777215 - phase * 327685;
					} else if (phase < 100) {
						color = 65280 + (phase - 50) * 327685;
					} else if (phase < 150) {
						color = 16777215 - (phase - 100) * 327680;
					}
				}

				if (0 == client.overheadTextEffects[textIndex]) {
					FontCache.font.drawCentered(text, client.overheadTextDrawX + viewX, viewY + client.overheadTextDrawY, color, 0);
				}

				if (client.overheadTextEffects[textIndex] == 1) {
					FontCache.font.drawCenteredWave(text, client.overheadTextDrawX + viewX, client.overheadTextDrawY + viewY, color, 0, client.frameCounter);
				}

				if (client.overheadTextEffects[textIndex] == 2) {
					FontCache.font.drawCenteredWave2(text, viewX + client.overheadTextDrawX, viewY + client.overheadTextDrawY, color, 0, client.frameCounter);
				}

				if (client.overheadTextEffects[textIndex] == 3) {
					FontCache.font.drawCenteredShake(text, client.overheadTextDrawX + viewX, viewY + client.overheadTextDrawY, color, 0, client.frameCounter, 150 - client.overheadTextCyclesRemaining[textIndex]);
				}

				if (client.overheadTextEffects[textIndex] == 4) {
					// The offset grows from 0 toward textWidth + 100 as phase goes 0..150,
					// scrolling the text through a 100-wide clip centred on drawX; the full view
					// clip is restored afterwards.
					phase = (150 - client.overheadTextCyclesRemaining[textIndex]) * (FontCache.font.textWidth(text) + 100) / 150;
					RasterBuffer.setClipRect(viewX + client.overheadTextDrawX - 50, viewY, client.overheadTextDrawX + viewX + 50, viewY + viewH);
					FontCache.font.drawText(text, 50 + (client.overheadTextDrawX + viewX) - phase, client.overheadTextDrawY + viewY, color, 0);
					RasterBuffer.setClip(viewX, viewY, viewW + viewX, viewY + viewH);
				}

				if (client.overheadTextEffects[textIndex] == 5) {
					phase = 150 - client.overheadTextCyclesRemaining[textIndex];
					// The vertical offset runs -25..-1 during phases 0..24, stays 0 in the middle,
					// and grows by one per phase after 125, drawn within a band clip around the
					// line.
					int slide = 0;
					if (phase < 25) {
						slide = phase - 25;
					} else if (phase > 125) {
						slide = phase - 125;
					}

					RasterBuffer.setClipRect(viewX, viewY + client.overheadTextDrawY - FontCache.font.maxAscent - 1, viewX + viewW, client.overheadTextDrawY + viewY + 5);
					FontCache.font.drawCentered(text, viewX + client.overheadTextDrawX, slide + (client.overheadTextDrawY + viewY), color, 0);
					RasterBuffer.setClip(viewX, viewY, viewW + viewX, viewY + viewH);
				}
			} else {
				FontCache.font.drawCentered(text, client.overheadTextDrawX + viewX, client.overheadTextDrawY + viewY, 16776960, 0);
			}
		}

		MenuHelper.drawSelection(viewX, viewY, (byte) 16);
		((TextureProvider) Rasterizer.textureProvider).animate(client.clientTime, (byte) 16);
		FrameOverlay.draw((byte) -76);
		// Restores the unshaken camera saved before the shake loop.
		CameraPos.x = savedX;
		StreamWrapper.counter = savedY;
		OutBuffer.z = savedZ;
		PlayerInfo.cameraPitch = savedPitch;
		EntityOverlayRenderer.overlayCount = savedYaw;
		// The loading screen stays up while either resource counter is nonzero and clears once
		// their sum is zero.
		if (client.showLoadingScreen && 0 == 0 + (ResourceFactory.counterM + ResourceFactory.counterF)) {
			client.showLoadingScreen = false;
		}

		if (client.showLoadingScreen) {
			RasterBuffer.fillRect(viewX, viewY, viewW, viewH, 0);
			Game.drawLoadingMessage(Strings.loading, false, -582152447);
		}

	}

	/**
	 * Returns ResourceLoader2.upperBits of the MiscUtil.tags entry at index.
	 */
	public static int getEntryValue(int index, byte ignored) {
		return ResourceLoader2.upperBits(MiscUtil.tags[index]);
	}

	/**
	 * Finds the group by msName and the file by imName and decodes the file into shared static
	 * buffers, then copies entry 0 of those buffers into a new ScaledSprite. Returns null when the
	 * file yields no bytes.
	 */
	public static ScaledSprite loadMapData(IndexedArchive archive, String msName, String imName, int ignored) {
		int msGid = archive.getGroupIdByName(msName, (byte) -106);
		int imFid = archive.getFileIdByName(msGid, imName, 1613501565);
		byte[] bytes = archive.getFileBytes(msGid, imFid, (byte)1);
		boolean decoded;
		if (bytes == null) {
			decoded = false;
		} else {
			DefinitionLoader2.decodeSprites(bytes, -2070338769);
			decoded = true;
		}

		ScaledSprite result;
		if (!decoded) {
			result = null;
		} else {
			ScaledSprite sprite = new ScaledSprite();
			sprite.fullWidth = XComparator.counter;
			sprite.fullHeight = SpriteHeader.fullHeight;
			sprite.offsetX = SpriteHeader.offsetsX[0];
			sprite.offsetY = StreamWrapper.scratch[0];
			sprite.width = ObjectBuilder.widths[0];
			sprite.height = ParamDefinition.indexCache[0];
			sprite.palette = PackedTuple.sharedBuffer;
			sprite.pixels = ActorMovement.palettes[0];
			// After copying, the statics no longer hold the decoded arrays, so a later decode
			// starts from fresh buffers.
			SpriteHeader.offsetsX = null;
			StreamWrapper.scratch = null;
			ObjectBuilder.widths = null;
			ParamDefinition.indexCache = null;
			PackedTuple.sharedBuffer = null;
			ActorMovement.palettes = (byte[][])null;
			result = sprite;
		}

		return result;
	}
}
