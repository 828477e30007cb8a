/*
 * A Callable whose call returns the Codec's encoding of the stored buffer. The static readNpcs
 * reads the bit-packed NPC list and records the NPCs with update blocks in
 * client.pendingNpcIndices. readPlayerUpdates must then read those blocks from the same buffer, in
 * that order. showMessage posts a suffixed message, and queueSound adds to the client's bounded
 * sound-effect queue.
 */
package unnamed;

import java.util.concurrent.Callable;

public class ResultTask implements Callable {

	@Override
	public Object call() {
		return this.callback.encode(this.buffer);
	}

	final CommandExecutor executor;

	final PacketBuffer buffer;

	final Codec callback;

	static Supplier supplier;

	ResultTask(CommandExecutor executor, PacketBuffer buffer, Codec callback) {
		this.executor = executor;
		this.buffer = buffer;
		this.callback = callback;
	}

	static int counter = 0;

	/**
	 * Reads, in bits, which NPCs in view stay, step or leave and which come into view. For each
	 * NPC in view, in client.npcIndices order: a 0 bit when it is unchanged, else a 1 bit and 2
	 * bits of type: 0 its update block follows; 1 one step (3-bit direction as Actor.move takes
	 * it) and 2 two running steps (two directions), each then a bit for an update block; 3 it
	 * leaves view. Then the NPCs coming into view until index 32767: 15-bit index, 7-bit scene x
	 * and y, 16-bit definition id and a bit for an update block. Those with a block are listed for
	 * readPlayerUpdates, whose blocks follow from the next whole byte.
	 */
	static void readNpcs(BitBuffer buffer, int unused) {
		buffer.beginBitAccess(0);
		client.pendingNpcCount = 0;
		int count = client.npcCount;
		// The list is rebuilt in place. The write position client.npcCount never passes i, so
		// entries not yet read are never overwritten.
		client.npcCount = 0;
		for (int i = 0; i < count; ++i) {
			int index = client.npcIndices[i];
			// An unchanged NPC gets type -1. The step loop then runs zero times and no block bit
			// is read.
			int type = buffer.readBits(1, 0) == 0 ? -1 : buffer.readBits(2, 0);
			if (type == 3) {
				// A leaving NPC is dropped from both npcs and the rebuilt index list.
				client.npcs[index] = null;
				continue;
			}
			client.npcIndices[client.npcCount++] = index;
			for (int step = 0; step < type; ++step) {
				client.npcs[index].move(buffer.readBits(3, 0), type == 2 ? MoveSpeed.RUN : MoveSpeed.WALK);
			}
			// && binds before ||. Type 0 always queues a block, types 1 and 2 read one more bit,
			// and -1 reads nothing.
			if (type == 0 || type > 0 && buffer.readBits(1, 0) == 1) {
				client.pendingNpcIndices[client.pendingNpcCount++] = index;
			}
		}
		// Index 32767 ends the list of NPCs coming into view.
		for (int index = buffer.readBits(15, 0); index != 32767; index = buffer.readBits(15, 0)) {
			Npc npc = client.npcs[index] = new Npc();
			client.npcIndices[client.npcCount++] = index;
			int x = buffer.readBits(7, 0);
			int y = buffer.readBits(7, 0);
			npc.definition = DefinitionLoader.load(buffer.readBits(16, 0), (byte) 0);
			// The template state is copied before setPosition, so the position set from the stream
			// is applied last.
			ActorState.copyFromTemplate(npc, (byte) 0);
			npc.setPosition(x, y, (byte) 0);
			if (buffer.readBits(1, 0) == 1) {
				client.pendingNpcIndices[client.pendingNpcCount++] = index;
			}
		}
		buffer.endBitAccess(0);
	}

	static final void readPlayerUpdates(BitBuffer buffer, byte dummy) {
		// Pending NPCs are handled in the order readNpcs listed them, since each one's block
		// follows the previous one in the stream.
		for (int index = 0; index < client.pendingNpcCount; ++index) {
			int npcIndex = client.pendingNpcIndices[index];
			Npc npc = client.npcs[npcIndex];
			// Bit 1 of the first byte adds a second mask byte, and bit 2048 adds a third. Example:
			// bytes 0x01 then 0x08 give 2049, so a third byte follows.
			int mask = buffer.readUByte((byte) -99);
			if ((mask & 1) != 0) {
				mask += buffer.readUByte((byte) -83) << 8;
			}

			// The blocks below must be read in this exact order, which is not bit order: 131072,
			// 4, 1024, 512, 8192, 32, 16, 128, 4096, 256, 8, 32768, 16384, 64, 2, 65536.
			// Reordering them misreads every later field.
			if (0 != (mask & 2048)) {
				mask += buffer.readUByte((byte) -124) << 16;
			}

			int value;
			if (0 != (mask & 131072)) {
				// each bit overrides one sequence, otherwise the definition's value is used
				value = buffer.readUShortLE((byte) 113);
				npc.idleSequence = 0 != (value & 1) ? buffer.readShort(-1617072549)
						: 274326889 * (npc.definition.idleSequence * 2133129945);
				npc.turnLeftSequence = (value & 2) != 0 ? buffer.readUShortAddLE((byte) -17)
						: -634834111 * (npc.definition.turnLeftSequence * -398107455);
				npc.turnRightSequence = (value & 4) != 0 ? buffer.readUShortAddLE((byte) 51)
						: npc.definition.turnRightSequence * 1055098755 * 1587887915;
				npc.walkSequence = 0 != (value & 8) ? buffer.readUShortAddLE((byte) 28)
						: 1430199505 * (npc.definition.walkSequence * -501040079);
				npc.walkBackSequence = (value & 16) != 0 ? buffer.readUShortAddLE((byte) 70)
						: npc.definition.walkBackSequence * 141606497 * 1601988001;
				npc.walkLeftSequence = (value & 32) != 0 ? buffer.readUShort((byte) 1975655371)
						: 1871825673 * (npc.definition.walkLeftSequence * 253702969);
				npc.walkRightSequence = 0 != (value & 64) ? buffer.readUShortAdd(-1457128262)
						: -2080788827 * (npc.definition.walkRightSequence * 154044717);
				npc.runSequence = 0 != (value & 128) ? buffer.readUShort((byte) 1050122976)
						: 752796561 * (npc.definition.runSequence * 1788894577);
				npc.runBackSequence = 0 != (value & 256) ? buffer.readUShort((byte) 1895242018)
						: 1054411661 * (npc.definition.runBackSequence * 1998925637);
				npc.runLeftSequence = 0 != (value & 512) ? buffer.readShort(-1617072549)
						: 875795671 * (npc.definition.runLeftSequence * -500654361);
				npc.runRightSequence = 0 != (value & 1024) ? buffer.readUShortAdd(-1689270134)
						: npc.definition.runRightSequence * -1829256035 * 903143861;
				npc.crawlSequence = 0 != (value & 2048) ? buffer.readUShort((byte) 1337077323)
						: 1152150225 * (npc.definition.crawlSequence * -630313423);
				npc.crawlBackSequence = (value & 4096) != 0 ? buffer.readUShort((byte) 1472281168)
						: npc.definition.crawlBackSequence * -63171599 * -1129939695;
				npc.crawlLeftSequence = 0 != (value & 8192) ? buffer.readUShortAdd(-200652699)
						: npc.definition.crawlLeftSequence * -1710216249 * -2023873033;
				npc.crawlRightSequence = 0 != (value & 16384) ? buffer.readUShort((byte) 1764385933)
						: -499537861 * (npc.definition.crawlRightSequence * -171249421);
			}

			if (0 != (mask & 4)) {
				// The definition is replaced before the model override block. That block sizes its
				// recolor and retexture arrays from this definition.
				npc.definition = DefinitionLoader.load(buffer.readUShort((byte) 1747316971), (byte) 69);
				ActorState.copyFromTemplate(npc, (byte) 4);
				npc.refresh((byte) -4);
			}

			if ((mask & 1024) != 0) {
				// Both fields are absolute cycles, formed from client.cycle plus a signed offset.
				npc.lastSeen = client.cycle + buffer.readShort(-1617072549);
				npc.targetSlot = client.cycle + buffer.readShort(-1617072549);
				npc.flags = buffer.readByteAdd((byte) -60);
				npc.renderFlags = buffer.readByteNegate((byte) -100);
				npc.secondaryFlag = buffer.readByteAdd((byte) -37);
				npc.specialFlag = (byte) buffer.readUByteNegate((byte) -100);
			}

			if (0 != (mask & 512)) {
				// Bit 1 clears the override. Otherwise bits 2, 4 and 8 say whether models,
				// recolors and retextures follow, and a missing part stays null.
				value = buffer.readUByteNegate((byte) -82);
				int modelCount;
				if (1 == (value & 1)) {
					npc.clearModelOverride(611713256);
				} else {
					int[] models = null;
					if ((value & 2) == 2) {
						modelCount = buffer.readUByteAdd((byte) -1999595502);
						models = new int[modelCount];

						for (int i = 0; i < modelCount; ++i) {
							int modelId = buffer.readUShort((byte) 1732168112);
							// 65535 marks an empty model slot and is stored as -1.
							models[i] = modelId == 65535 ? -1 : modelId;
						}
					}

					short[] recolors = null;
					int length;
					if ((value & 4) == 4) {
						length = 0;
						// The count is not in the stream; it is the length of the definition's
						// recolorFrom, or 0 when that is null.
						if (null != npc.definition.recolorFrom) {
							length = npc.definition.recolorFrom.length;
						}

						recolors = new short[length];

						for (int i = 0; i < length; ++i) {
							recolors[i] = (short) buffer.readShort(-1617072549);
						}
					}

					short[] retextures = null;
					if ((value & 8) == 8) {
						length = 0;
						if (npc.definition.retextureFrom != null) {
							length = npc.definition.retextureFrom.length;
						}

						retextures = new short[length];

						for (int i = 0; i < length; ++i) {
							retextures[i] = (short) buffer.readUShort((byte) 1282840294);
						}
					}

					// The pre-increment value is used as the key id; a counter at 5 gives key 5
					// and leaves 6.
					npc.setModelOverride(new ModelCacheKey(++Npc.nextModelOverrideId - 1,
							models, recolors, retextures), -1612778242);
				}
			}

			if ((mask & 8192) != 0) {
				npc.levelOverride = buffer.readInt((byte) 13);
			}

			if (0 != (mask & 32)) {
				value = buffer.readUShortAdd(-1641534349);
				// 65535 means no sequence and becomes -1.
				if (value == 65535) {
					value = -1;
				}

				int delay = buffer.readUByte((byte) -38);
				// For the sequence already playing, restartMode 1 restarts it from frame 0 with
				// the new delay, 2 only resets the loop count, and any other mode keeps it
				// running.
				if (value == npc.sequence && -1 != value) {
					int restartMode = ConfigLoader.loadConfig(value, 1497448343).restartMode;
					if (restartMode == 1) {
						npc.sequenceFrame = 0;
						npc.sequenceFrameCycle = 0;
						npc.sequenceDelay = delay;
						npc.sequenceLoopCount = 0;
					}

					if (2 == restartMode) {
						npc.sequenceLoopCount = 0;
					}
				} else if (-1 == value || -1 == npc.sequence
						|| ConfigLoader.loadConfig(value, 731895197).priority >= ConfigLoader
								.loadConfig(npc.sequence, -1237687360).priority) {
					npc.sequence = value;
					npc.sequenceFrame = 0;
					npc.sequenceFrameCycle = 0;
					npc.sequenceDelay = delay;
					npc.sequenceLoopCount = 0;
					npc.sequencePathLength = npc.pathLength;
				}
			}

			if ((mask & 16) != 0) {
				// The first count is hit splats. A hit type of 32767 starts the extended form with
				// a secondary type and value. 32766 means no hit type, so no value is read. Each
				// splat then has a delay.
				value = buffer.readSmartUnsigned(27368137);
				if (value > 0) {
					for (int splat = 0; splat < value; ++splat) {
						int secondaryType = -1;
						int hitValue = -1;
						int secondaryValue = -1;
						int hitType = buffer.readSmartOffsetByte((byte) 359440668);
						if (hitType == 32767) {
							hitType = buffer.readSmartOffsetByte((byte) -504195811);
							hitValue = buffer.readSmartOffsetByte((byte) 7681388);
							secondaryType = buffer.readSmartOffsetByte((byte) -536263481);
							secondaryValue = buffer.readSmartOffsetByte((byte) -1537279696);
						} else if (hitType != 32766) {
							hitValue = buffer.readSmartOffsetByte((byte) -683731927);
						} else {
							hitType = -1;
						}

						int splatDelay = buffer.readSmartOffsetByte((byte) 334098823);
						npc.enqueueHit(hitType, hitValue, secondaryType, secondaryValue,
								client.cycle, splatDelay, -45918745);
					}
				}

				int barCount = buffer.readUByte((byte) -126);
				if (barCount > 0) {
					for (int bar = 0; bar < barCount; ++bar) {
						int barId = buffer.readSmartOffsetByte((byte) -1488036397);
						int duration = buffer.readSmartOffsetByte((byte) -1641718860);
						// A duration of 32767 removes the bar. The end width is read only for a
						// positive duration; otherwise it equals the start width.
						if (32767 != duration) {
							int barDelay = buffer.readSmartOffsetByte((byte) -1688772626);
							int startWidth = buffer.readSmartUnsigned(27368137);
							int endWidth = duration > 0 ? buffer.readUByteNegate((byte) -38) : startWidth;
							npc.addHealthBar(barId, client.cycle, duration,
									barDelay, startWidth, endWidth, 1256732773);
						} else {
							npc.removeHealthBar(barId, (byte) 0);
						}
					}
				}
			}

			if ((mask & 128) != 0) {
				npc.overheadText = buffer.readCString(262864078);
				npc.overheadTextCycle = 100;
			}

			if ((mask & 4096) != 0) {
				npc.setOverheadIcon(buffer.readUByte((byte) -39), 939145985);
			}

			if ((mask & 256) != 0) {
				npc.setName(buffer.readCString(262864078), 1631971802);
			}

			if (0 != (mask & 8)) {
				// Converts the target tile to fine units (64 per tile) and measures the offset
				// from the NPC's position.
				value = buffer.readUShortAddLE((byte) -61);
				int targetY = buffer.readUShortAddLE((byte) 50);
				npc.instantTurn = buffer.readUByte((byte) -52) == 1;
				int deltaX = npc.fineX - 64
						* (value - Camera.baseX - Camera.baseX);
				int deltaY = npc.fineY - 64
						* (targetY - Camera.originY - Camera.originY);
				// With a zero offset, pendingOrientation is left unchanged.
				if (0 != deltaX || 0 != deltaY) {
					// 325.949 is about 2048 / (2π), so radians become the 0..2047 angle scale. An
					// offset of deltaX > 0, deltaY = 0 gives about 512.
					npc.pendingOrientation = (int) (Math.atan2(deltaX, deltaY) * 325.949) & 2047;
				}
			}

			if ((mask & 32768) != 0) {
				// The stream holds offsets from the first path tile and cycle delays from now; the
				// path is then cut to one tile.
				npc.forceMoveStartX = buffer.readByteAdd((byte) -8);
				npc.forceMoveStartY = buffer.readByteNegate((byte) 55);
				npc.forceMoveEndX = buffer.readByteAdd((byte) -112);
				npc.forceMoveEndY = buffer.readByteSubtract(127498923);
				npc.forceMoveStartCycle = client.cycle + buffer.readUShortAddLE((byte) -75);
				npc.forceMoveEndCycle = client.cycle + buffer.readUShort((byte) 1529713535);
				npc.forceMoveOrientation = buffer.readUShortAddLE((byte) 108);
				npc.pathLength = 1;
				npc.sequencePathLength = 0;
				npc.forceMoveStartX += npc.pathX[0];
				npc.forceMoveStartY += npc.pathY[0];
				npc.forceMoveEndX += npc.pathX[0];
				npc.forceMoveEndY += npc.pathY[0];
			}

			if (0 != (mask & 16384)) {
				// Read like the model override block, but with different read methods and its own
				// id counter.
				value = buffer.readUByteAdd((byte) -1439433058);
				if (1 == (value & 1)) {
					npc.clearHeadOverride(-222403464);
				} else {
					int[] models = null;
					if (2 == (value & 2)) {
						int modelCount = buffer.readUByte((byte) -69);
						models = new int[modelCount];

						for (int i = 0; i < modelCount; ++i) {
							int modelId = buffer.readUShortAdd(1195510470);
							models[i] = 65535 == modelId ? -1 : modelId;
						}
					}

					short[] recolors = null;
					int length;
					if (4 == (value & 4)) {
						length = 0;
						if (npc.definition.recolorFrom != null) {
							length = npc.definition.recolorFrom.length;
						}

						recolors = new short[length];

						for (int i = 0; i < length; ++i) {
							recolors[i] = (short) buffer.readUShort((byte) 1850730115);
						}
					}

					short[] retextures = null;
					if ((value & 8) == 8) {
						length = 0;
						if (null != npc.definition.retextureFrom) {
							length = npc.definition.retextureFrom.length;
						}

						retextures = new short[length];

						for (int i = 0; i < length; ++i) {
							retextures[i] = (short) buffer.readUShortAdd(-495332432);
						}
					}

					npc.setHeadOverride(new ModelCacheKey(++Npc.nextHeadOverrideId - 1,
							models, recolors, retextures), -812185885);
				}
			}

			if (0 != (mask & 64)) {
				npc.interactingIndex = buffer.readUShortAddLE((byte) 20);
				int noTarget;
				// Extended indices add a third byte, and the no-target value widens from 65535 to
				// 16777215. Either sentinel becomes -1.
				if (ClientSettings.extendedIndices) {
					npc.interactingIndex += buffer.readUByteAdd((byte) -1828923423) << 16;
					noTarget = 16777215;
				} else {
					noTarget = 65535;
				}

				if (noTarget == npc.interactingIndex) {
					npc.interactingIndex = -1;
				}
			}

			if (0 != (mask & 2)) {
				npc.spotAnimation = buffer.readUShortAddLE((byte) -45);
				// The high 16 bits give the height and the low 16 the delay. Example: 0x00640005
				// gives height 100, starting 5 cycles from now.
				value = buffer.readInt((byte) -112);
				npc.spotAnimationHeight = value >> 16;
				npc.spotAnimationCycle = (value & 65535) + client.cycle;
				npc.spotAnimationFrame = 0;
				npc.spotAnimationFrameCycle = 0;
				if (npc.spotAnimationCycle > client.cycle) {
					// A frame of -1 holds the spot animation back until its start cycle.
					npc.spotAnimationFrame = -1;
				}

				if (65535 == npc.spotAnimation) {
					npc.spotAnimation = -1;
				}
			}

			if ((mask & 65536) != 0) {
				value = buffer.readUByteAdd((byte) -1650553312);
				int[] icons = new int[8];
				short[] iconFrames = new short[8];

				for (int slot = 0; slot < 8; ++slot) {
					// Bit n of the byte says whether slot n has an icon and frame; an empty slot
					// gets -1 in both.
					if ((value & 1 << slot) != 0) {
						icons[slot] = buffer.readIntMixedA(914947883);
						iconFrames[slot] = (short) buffer.readUShortLE(-1149744390);
					} else {
						icons[slot] = -1;
						iconFrames[slot] = -1;
					}
				}

				npc.setHeadIcons(icons, iconFrames, -1499310121);
			}
		}

	}

	static final void showMessage(String text, int dummy) {
		StringBuilder builder = (new StringBuilder()).append(text);
		Strings strings = (Strings) null;
		String message = (new StringBuilder()).append(builder)
				.append(Strings.messageSuffix).toString();
		// Posted as message type 30 with an empty name.
		ArchiveRefs.addMessage(30, "", message, 1365388558);
	}

	static void queueSound(int soundId, int loops, int delay, int dummy) {
		// A sound is dropped when volume is zero, loops is zero or 50 sounds are already queued.
		if (ParamDefinition.sharedCache.getSoundVolume(1444608091) != 0 && loops != 0 && client.soundEffectCount < 50) {
			client.soundEffectIds[client.soundEffectCount] = soundId;
			client.soundEffectLoops[client.soundEffectCount] = loops;
			client.soundEffectDelays[client.soundEffectCount] = delay;
			// The slot's sound object and location are reset, so a reused slot keeps nothing from
			// the sound it held before.
			client.soundEffects[client.soundEffectCount] = null;
			client.soundEffectLocations[client.soundEffectCount] = 0;
			++client.soundEffectCount;
		}
	}
}
