/*
 * Turns a binary list of keyed frames into a table of float values, one per integer time from the
 * first key to the last, and answers lookups from that table with fixed values outside it.
 * decodeFrames reads the frames and links each to the next through parent. While it still holds
 * the frames, it asks ColorCurveState.interpolateCurve for every time in range. findFrameIndex,
 * with its remembered cursor, locates the frame segment that contains a given time. The class also
 * hosts static helpers: a script interpreter running on stacks held in other classes, a 24-byte
 * file write, a record loader and a level-difference colour picker.
 */
package unnamed;

public class KeyframeTrack {

	static int loadCounter;

	KeyframeTrack() {
	}

	/**
	 * Writes 24 bytes of buffer.buf, starting at the offset passed as protocol, to the start of
	 * ShapeLookup.randomDat. Nothing happens when that file is null, and any exception from the
	 * seek or write is caught and dropped.
	 */
	public static void sendUpdate(PacketBuffer buffer, int protocol, int branch) {
		if (null != ShapeLookup.randomDat) {
			try {
				ShapeLookup.randomDat.seek(0L);
				ShapeLookup.randomDat.write(buffer.buf, protocol, 24, -1120098952);
			} catch (Exception e) {
			}
		}

	}

	/**
	 * Reads the table built by decodeFrames, so decodeFrames must run first. Times before the
	 * first key give startValue and times after the last give endValue. Otherwise the offset from
	 * startTime indexes samples: with start 10 and end 20, time 13 reads samples[3].
	 */
	public float sampleAt(int time, byte branch) {
		if (time < this.getStartTime((byte) 64)) {
			return this.startValue;
		} else {
			return time > this.getEndTime(826348925) ? this.endValue : this.samples[time - this.getStartTime((byte) 68)];
		}
	}

	/**
	 * Returns null when the archive yields no bytes for the group and file. Otherwise the bytes go
	 * through DefinitionLoader2.decodeSprites, and the returned value comes from
	 * SceneLoader.buildSceneBuffer rather than from the bytes directly.
	 */
	public static Bundle loadRecord(IndexedArchive archive, int group, int file, int protocol) {
		byte[] data = archive.getFileBytes(group, file, (byte) 1);
		boolean decoded = data != null;
		if (decoded) {
			DefinitionLoader2.decodeSprites(data, -1710620347);
		} else {
			return null;
		}
		return SceneLoader.buildSceneBuffer(-529833233);
	}

	int getEndTime(int protocol) {
		return this.endTime;
	}

	/**
	 * Reads an unsigned short frame count, a byte handed to PcmInputStream.decodeType with its
	 * result dropped, two state ids, a wrapping flag, and then count frames. At least one frame is
	 * needed because frames[0] is read below. Returns the count.
	 */
	int decodeFrames(PacketBuffer buffer, int protocol, int branch) {
		int count = buffer.readUShort((byte) -26);
		PcmInputStream.decodeType(buffer.readUByte((byte) -39), (byte) -58);
		int stateId = buffer.readUByte((byte) -71);
		IntConstant state = (IntConstant) ArrayUtil.findById(MidiSynthesizer.getDefaultTypes(-36297467), stateId, 830654520);
		// An id not found among the default types falls back to IntConstant.ZERO, so fromState and
		// toState are never null after decoding.
		if (state == null) {
			state = IntConstant.ZERO;
		}

		int toId = buffer.readUByte((byte) -60);
		IntConstant toState = (IntConstant) ArrayUtil.findById(MidiSynthesizer.getDefaultTypes(-36297467), toId, -45541137);
		if (null == toState) {
			toState = IntConstant.ZERO;
		}

		this.fromState = state;
		this.toState = toState;
		this.wrapping = buffer.readUByte((byte) -76) != 0;
		this.frames = new ModelBounds[count];
		ModelBounds previous = null;

		for (int i = 0; i < count; i++) {
			ModelBounds frame = new ModelBounds();
			frame.readFrom(buffer, protocol, 1617793347);
			this.frames[i] = frame;
			// Each frame is linked to its successor through parent. The last frame keeps parent
			// null, which findFrameIndex uses to recognise the final segment.
			if (null != previous) {
				previous.parent = frame;
			}

			previous = frame;
		}

		// Takes the first and last frames' flags as the key times, so frames are expected in
		// ascending time order.
		this.startTime = this.frames[0].flags;
		this.endTime = this.frames[this.getFrameCount(-1641369395) - 1].flags;
		// Holds one slot per integer time with both ends included: keys at 10 and 20 give a
		// duration of 10 and 11 slots.
		this.samples = new float[this.getDuration(1825494223) + 1];

		for (int frame = this.getStartTime((byte) 14); frame <= this.getEndTime(-1404065013); frame++) {
			float value = ColorCurveState.interpolateCurve(this, frame, -297872691);
			this.samples[frame - this.getStartTime((byte) 14)] = value;
		}

		// Frames are cleared once the table is filled, so getFrameCount returns 0 afterwards, and
		// the two edge values below are computed after the clearing.
		this.frames = null;
		// The values one step before the first key and one step after the last become the
		// constants that sampleAt returns outside the table.
		this.startValue = ColorCurveState.interpolateCurve(this, this.getStartTime((byte) 19) - 1, -297872691);
		this.endValue = ColorCurveState.interpolateCurve(this, this.getEndTime(-608764333) + 1, -297872691);
		return count;
	}

	int getDuration(int protocol) {
		return this.getEndTime(-1509079348) - this.getStartTime((byte) 24);
	}

	/**
	 * Returns the index of the frame whose key is at or before time and whose next key is after
	 * it. Returns -1 when time lies outside startTime..endTime.
	 */
	int findFrameIndex(float time, int branch) {
		int index;
		// Fast path: reuses the cached cursor while time still falls between its key (inclusive)
		// and the next key, or anywhere past it when it is the last frame.
		if (this.cursor >= 0 && this.frames[this.cursor].flags <= time && (null == this.frames[this.cursor].parent || this.frames[this.cursor].parent.flags > time)) {
			index = this.cursor;
		} else if (time < this.getStartTime((byte) 89)) {
			index = -1;
		} else if (time > this.getEndTime(-685152271)) {
			index = -1;
		} else {
			// Binary search on key times. Since time lies between the first and last keys, middle
			// - 1 is read only below a key above the first, and middle + 1 only above a key below
			// the last, so neither goes out of bounds. With keys 0, 10, 20, 30 and time 15, middle
			// 1 has key 10; time is above it and below 20, giving index 1.
			int count = this.getFrameCount(-843726647);
			index = this.cursor;
			if (count > 0) {
				int lo = 0;
				int hi = count - 1;

				while (true) {
					int middle = hi + lo >> 1;
					float current = this.frames[middle].flags;
					if (time < current) {
						float previous = this.frames[middle - 1].flags;
						if (time > previous) {
							index = middle - 1;
							break;
						}

						hi = middle - 1;
					} else {
						// A time exactly equal to a key selects that key's frame.
						if (!(time > current)) {
							index = middle;
							break;
						}

						float after = this.frames[middle + 1].flags;
						if (time < after) {
							index = middle;
							break;
						}

						lo = middle + 1;
					}

					if (lo > hi) {
						break;
					}
				}
			}

			// Moving the cursor sets dirty, signalling that the segment in use has changed.
			if (this.cursor != index) {
				this.cursor = index;
				this.dirty = true;
			}

			index = this.cursor;
		}

		return index;
	}

	int getStartTime(byte branch) {
		return this.startTime;
	}

	int getFrameCount(int protocol) {
		return this.frames == null ? 0 : this.frames.length;
	}

	/**
	 * Returns null rather than a frame for times outside the keyed range.
	 */
	ModelBounds getFrameAt(float time, int branch) {
		int index = this.findFrameIndex(time, 628644903);
		return index >= 0 && index < this.frames.length ? this.frames[index] : null;
	}

	/**
	 * Runs a script chosen from the event. Event scripts are found through the tuple in args[0];
	 * all others use the script id in args[0]. An exception stops execution after max opcodes.
	 * When protect is positive, a run that ends normally at or beyond protect opcodes logs a
	 * warning.
	 */
	static void runScript(CallbackTask call, int max, int protect, int branch) {
		int minKey;
		Object[] args;
		Context script;
		if (ScriptLookup.isEventScript(call.eventType, (byte) 62)) {
			args = call.args;
			NameComparator.activeTuple = (PackedTuple) args[0];
			EventQueue2 tuple = ShapeLookup.lookup(NameComparator.activeTuple.count, -2116078019);
			script = ScriptLookup.find(call.eventType, tuple.id, tuple.category, (byte) 3);
		} else {
			args = call.args;
			script = ScriptCache.get((Integer) args[0], (byte) -42);
		}

		if (null != script) {
			// Stacks, locals and call depth are shared statics, so they are reset before each run.
			// A missing script leaves them untouched.
			FileSystem.intStackSize = 0;
			ScriptStack.stringStackSize = 0;
			minKey = -1;
			int[] opcodes = script.opcodes;
			int[] operands = script.intOperands;
			int currentOp = -1;
			ScriptStack.callDepth = 0;
			ScriptStack.resetPending = false;
			boolean fault = false;
			int counter = 0;

			try {
				ScriptStack.intLocals = new int[script.localIntCount];
				minKey = 0;
				PropertyNode.names = new String[script.localStringCount];
				int stringIdx = 0;

				// Placeholder arguments are replaced by the values of the triggering event
				for (int i = 1; i < args.length; i++) {
					// Integer and String arguments fill int and string locals from slot 0, each in
					// its own order. minKey counts int slots here before it becomes the program
					// counter. Each sentinel checked below is replaced by the matching field of
					// call, and a null source or target gives -1.
					if (args[i] instanceof Integer) {
						Integer arg = (Integer) args[i];
						if (-2147483647 == arg) {
							arg = call.mouseX;
						}

						if (arg == -2147483646) {
							arg = call.mouseY;
						}

						if (arg == -2147483645) {
							arg = null != call.source ? call.source.idBase * -353756561 * 1023837327 : -1;
						}

						if (arg == -2147483644) {
							arg = call.opIndex;
						}

						if (-2147483643 == arg) {
							arg = null != call.source ? -915599827 * (call.source.childIndex * 1271165349) : -1;
						}

						if (arg == -2147483642) {
							arg = call.target != null ? call.target.idBase * -353756561 * 1023837327 : -1;
						}

						if (arg == -2147483641) {
							arg = call.target != null ? call.target.childIndex * 1271165349 * -915599827 : -1;
						}

						if (-2147483640 == arg) {
							arg = call.argA;
						}

						if (arg == -2147483639) {
							arg = call.argB;
						}

						ScriptStack.intLocals[minKey++] = arg;
					} else if (args[i] instanceof String) {
						String arg = (String) args[i];
						// The literal "event_opbase" is swapped for call.opBase in the same way.
						if (arg.equals("event_opbase")) {
							arg = call.opBase;
						}

						PropertyNode.names[stringIdx++] = arg;
					}
				}

				ScriptStack.eventSource = call.eventData;
				// The program counter starts at -1 because it is incremented before each fetch, so
				// the first opcode read is at 0.
				minKey = -1;

				while (true) {
					++counter;
					// Exceeding max throws, and the catch below reports it, which bounds endless
					// loops.
					if (counter > max) {
						throw new RuntimeException();
					}

					++minKey;
					currentOp = opcodes[minKey];
					int c;
					// Opcodes of 100 and above go to OpcodeHandler: a result of 0 ends the run, 2
					// is treated as an error, and any other value continues.
					if (currentOp >= 100) {
						boolean execute = script.intOperands[minKey] == 1;
						int result = OpcodeHandler.handle(currentOp, script, execute, -2142160663);
						if (result == 0) {
							break;
						}

						if (result == 2) {
							throw new IllegalStateException();
						}
					} else if (0 == currentOp) {
						ScriptStack.intStack[++FileSystem.intStackSize - 1] = operands[minKey];
					} else if (currentOp == 1) {
						c = operands[minKey];
						ScriptStack.intStack[++FileSystem.intStackSize - 1] = BitTables.secondaryTable[c];
					} else if (currentOp == 2) {
						c = operands[minKey];
						BitTables.secondaryTable[c] = ScriptStack.intStack[--FileSystem.intStackSize];
						ByteBuffer2.onVarChanged(c, (byte) 25);
					} else if (currentOp == 3) {
						ScriptStack.stringStack[++ScriptStack.stringStackSize - 1] = script.stringOperands[minKey];
					} else if (currentOp == 6) {
						// A jump adds the operand to the program counter, and the loop's increment
						// adds one more, so at pc 5 an offset of 3 makes pc 9 the next opcode. The
						// conditional jumps below pop two ints and compare the deeper value with
						// the top one.
						minKey += operands[minKey];
					} else if (currentOp == 7) {
						FileSystem.intStackSize -= 2;
						if (ScriptStack.intStack[1 + FileSystem.intStackSize] != ScriptStack.intStack[FileSystem.intStackSize]) {
							minKey += operands[minKey];
						}
					} else if (8 == currentOp) {
						FileSystem.intStackSize -= 2;
						if (ScriptStack.intStack[FileSystem.intStackSize] == ScriptStack.intStack[FileSystem.intStackSize + 1]) {
							minKey += operands[minKey];
						}
					} else if (9 == currentOp) {
						FileSystem.intStackSize -= 2;
						if (ScriptStack.intStack[FileSystem.intStackSize] < ScriptStack.intStack[FileSystem.intStackSize + 1]) {
							minKey += operands[minKey];
						}
					} else if (currentOp == 10) {
						FileSystem.intStackSize -= 2;
						if (ScriptStack.intStack[FileSystem.intStackSize] > ScriptStack.intStack[FileSystem.intStackSize + 1]) {
							minKey += operands[minKey];
						}
					} else if (21 != currentOp) {
						if (25 == currentOp) {
							c = operands[minKey];
							ScriptStack.intStack[++FileSystem.intStackSize - 1] = DefinitionProvider.getVarbit(c, -1790788447);
						} else if (27 == currentOp) {
							LoadScreen.setVarbit(operands[minKey], ScriptStack.intStack[--FileSystem.intStackSize], -1089740356);
						} else if (currentOp == 31) {
							FileSystem.intStackSize -= 2;
							if (ScriptStack.intStack[FileSystem.intStackSize] <= ScriptStack.intStack[1 + FileSystem.intStackSize]) {
								minKey += operands[minKey];
							}
						} else if (currentOp == 32) {
							FileSystem.intStackSize -= 2;
							if (ScriptStack.intStack[FileSystem.intStackSize] >= ScriptStack.intStack[FileSystem.intStackSize + 1]) {
								minKey += operands[minKey];
							}
						} else if (33 == currentOp) {
							ScriptStack.intStack[++FileSystem.intStackSize - 1] = ScriptStack.intLocals[operands[minKey]];
						} else if (34 == currentOp) {
							ScriptStack.intLocals[operands[minKey]] = ScriptStack.intStack[--FileSystem.intStackSize];
						} else if (35 == currentOp) {
							ScriptStack.stringStack[++ScriptStack.stringStackSize - 1] = PropertyNode.names[operands[minKey]];
						} else if (currentOp == 36) {
							PropertyNode.names[operands[minKey]] = ScriptStack.stringStack[--ScriptStack.stringStackSize];
						} else {
							String index;
							if (37 == currentOp) {
								c = operands[minKey];
								ScriptStack.stringStackSize -= c;
								// Pops c strings, passes them to joinStrings starting at the new
								// stack size, and pushes the single result.
								index = ScriptState.joinStrings(ScriptStack.stringStack, ScriptStack.stringStackSize, c, (byte) -54);
								ScriptStack.stringStack[++ScriptStack.stringStackSize - 1] = index;
							} else if (currentOp == 38) {
								--FileSystem.intStackSize;
							} else if (currentOp == 39) {
								--ScriptStack.stringStackSize;
							} else if (currentOp == 40) {
								// Calls another script. Its argument counts are taken from the
								// tops of the int and string stacks, in push order, as the
								// callee's first locals. The caller's script, pc and locals are
								// saved on callStack, and the callee starts at opcode 0.
								Context target = ScriptCache.get(operands[minKey], (byte) -19);
								int[] ints = new int[target.localIntCount];
								String[] strings = new String[target.localStringCount];

								for (c = 0; c < target.intArgumentCount; c++) {
									ints[c] = ScriptStack.intStack[c + (FileSystem.intStackSize - target.intArgumentCount)];
								}

								for (c = 0; c < target.stringArgumentCount; c++) {
									strings[c] = ScriptStack.stringStack[c + (ScriptStack.stringStackSize - target.stringArgumentCount)];
								}

								FileSystem.intStackSize -= target.intArgumentCount;
								ScriptStack.stringStackSize -= target.stringArgumentCount;
								CacheSoundLoader frame = new CacheSoundLoader();
								frame.script = script;
								frame.pc = minKey;
								frame.intLocals = ScriptStack.intLocals;
								frame.stringLocals = PropertyNode.names;
								ScriptStack.callStack[++ScriptStack.callDepth - 1] = frame;
								script = target;
								opcodes = target.opcodes;
								operands = target.intOperands;
								minKey = -1;
								ScriptStack.intLocals = ints;
								PropertyNode.names = strings;
							} else if (currentOp == 42) {
								ScriptStack.intStack[++FileSystem.intStackSize - 1] = MapZone.sharedSprites.getInt(operands[minKey], -1675199100);
							} else if (43 == currentOp) {
								MapZone.sharedSprites.setInt(operands[minKey], ScriptStack.intStack[--FileSystem.intStackSize], 1759334485);
							} else if (currentOp == 44) {
								// The operand packs an array slot in its upper 16 bits and a type
								// in the lower 16: 131177 gives slot 2 and type 105, which fills
								// the new array with 0 instead of -1. A size outside 0..5000
								// throws.
								int arrayIndex = operands[minKey] >> 16;
								int type = operands[minKey] & 65535;
								c = ScriptStack.intStack[--FileSystem.intStackSize];
								if (c >= 0 && c <= 5000) {
									ScriptStack.arraySizes[arrayIndex] = c;
									int defaul = -1;
									if (type == 105) {
										defaul = 0;
									}

									for (int i = 0; i < c; i++) {
										ScriptStack.arrays[arrayIndex][i] = defaul;
									}
								} else {
									throw new RuntimeException();
								}
							} else if (currentOp == 45) {
								int arrayIndex = operands[minKey];
								c = ScriptStack.intStack[--FileSystem.intStackSize];
								// Reads and writes are checked against the size set by opcode 44,
								// and an index outside it throws.
								if (c >= 0 && c < ScriptStack.arraySizes[arrayIndex]) {
									ScriptStack.intStack[++FileSystem.intStackSize - 1] = ScriptStack.arrays[arrayIndex][c];
								} else {
									throw new RuntimeException();
								}
							} else if (46 == currentOp) {
								int arrayIndex = operands[minKey];
								FileSystem.intStackSize -= 2;
								// The index is the deeper of the two popped values, and the value
								// stored is the top one.
								c = ScriptStack.intStack[FileSystem.intStackSize];
								if (c >= 0 && c < ScriptStack.arraySizes[arrayIndex]) {
									ScriptStack.arrays[arrayIndex][c] = ScriptStack.intStack[FileSystem.intStackSize + 1];
								} else {
									throw new RuntimeException();
								}
							} else if (currentOp == 47) {
								index = MapZone.sharedSprites.getString(operands[minKey], 1059760137);
								// A null stored string is pushed as Strings.nullText, so this
								// opcode never pushes null.
								if (null == index) {
									index = Strings.nullText;
								}

								ScriptStack.stringStack[++ScriptStack.stringStackSize - 1] = index;
							} else if (48 == currentOp) {
								MapZone.sharedSprites.setString(operands[minKey], ScriptStack.stringStack[--ScriptStack.stringStackSize], 1222873973);
							} else if (currentOp == 49) {
								index = MapZone.sharedSprites.getStringValue(operands[minKey], (byte) -35);
								ScriptStack.stringStack[++ScriptStack.stringStackSize - 1] = index;
							} else if (50 == currentOp) {
								MapZone.sharedSprites.setStringValue(operands[minKey], ScriptStack.stringStack[--ScriptStack.stringStackSize], 311729783);
							} else if (60 == currentOp) {
								// Pops a key and looks it up in the switch table named by the
								// operand. A match adds its offset to the pc; no match continues
								// with the next opcode.
								SwitchCase jump = (SwitchCase) script.switchTables[operands[minKey]].find(ScriptStack.intStack[--FileSystem.intStackSize]);
								if (null != jump) {
									minKey += jump.offset;
								}
							} else if (currentOp == 74) {
								Integer kill = ScriptOps.cache.getValue(operands[minKey], -58327923);
								if (null == kill) {
									// A lookup with no entry pushes -1 instead.
									ScriptStack.intStack[++FileSystem.intStackSize - 1] = -1;
								} else {
									ScriptStack.intStack[++FileSystem.intStackSize - 1] = kill;
								}
							} else {
								// Any opcode below 100 not handled above is rejected with an
								// exception.
								if (currentOp != 76) {
									throw new IllegalStateException();
								}

								Integer pid = NodeMixer.valueTable.getValue(operands[minKey], (byte) -99);
								if (pid == null) {
									ScriptStack.intStack[++FileSystem.intStackSize - 1] = -1;
								} else {
									ScriptStack.intStack[++FileSystem.intStackSize - 1] = pid;
								}
							}
						}
					} else {
						// Returning at depth 0 leaves runScript, but the finally block still runs.
						if (0 == ScriptStack.callDepth) {
							return;
						}

						// Restores the caller's frame, and the loop's increment then resumes at
						// the opcode after the call.
						CacheSoundLoader caller = ScriptStack.callStack[--ScriptStack.callDepth];
						script = caller.script;
						opcodes = script.opcodes;
						operands = script.intOperands;
						minKey = caller.pc;
						ScriptStack.intLocals = caller.intLocals;
						PropertyNode.names = caller.stringLocals;
					}
				}
			} catch (Exception e) {
				// The report lists the failing script, then each caller from innermost to
				// outermost, then the opcode being run.
				fault = true;
				StringBuilder msg = new StringBuilder(30);
				msg.append("").append(script.name).append(" ");

				for (int i = ScriptStack.callDepth - 1; i >= 0; i--) {
					msg.append("").append(ScriptStack.callStack[i].script.name).append(" ");
				}

				msg.append("").append(currentOp);
				ErrorReporter.report(msg.toString(), e, 1014203020);
			} finally {
				// Runs after success, error or return alike: queued actions are sent in order, and
				// a pending world reset is cleared and carried out.
				while (ScriptStack.pendingActions.size() > 0) {
					IntBox entry = (IntBox) ScriptStack.pendingActions.remove(0);
					ReflectionInvoker.sendActionPacket(entry.getMinX(2058214723), entry.getMinY((byte) 0), entry.getMaxX(857409779), entry.getMaxY((byte) -43), "", 49295);
				}

				if (ScriptStack.resetPending) {
					ScriptStack.resetPending = false;
					ScreenMode.resetWorldState(-1150004005);
				}

				// Only a run without a fault can trigger the op-count warning.
				if (!fault && protect > 0 && counter >= protect) {
					ErrorReporter.report("Warning: Script " + script.id + " finished at op count " + counter + " of max " + max, null, 1061518461);
				}

			}

		}
	}

	// Picks a colour tag from red to green by the difference between the two levels
	static final String getLevelColor(int level, int otherLevel, byte branch) {
		// The difference falls into one of nine bands, each with its own tag: below -9, -9..-7,
		// -6..-4, -3..-1, 0, 1..3, 4..6, 7..9, and above 9. Level 20 with otherLevel 12 gives -8,
		// which selects the second tag.
		int difference = otherLevel - level;
		if (difference < -9) {
			return ByteBuffer2.colorTag(16711680, (byte) 63);
		}
		if (difference < -6) {
			return ByteBuffer2.colorTag(16723968, (byte) 58);
		}
		if (difference < -3) {
			return ByteBuffer2.colorTag(16740352, (byte) 54);
		}
		if (difference < 0) {
			return ByteBuffer2.colorTag(16756736, (byte) 81);
		}
		if (difference > 9) {
			return ByteBuffer2.colorTag(65280, (byte) 52);
		}
		if (difference > 6) {
			return ByteBuffer2.colorTag(4259584, (byte) 75);
		}
		if (difference > 3) {
			return ByteBuffer2.colorTag(8453888, (byte) 45);
		}
		if (difference > 0) {
			return ByteBuffer2.colorTag(12648192, (byte) 87);
		}
		return ByteBuffer2.colorTag(16776960, (byte) 11);
	}

	int endTime;
	/**
	 * Index of the frame segment last located by findFrameIndex, reused there as a fast path.
	 */
	int cursor = 0;
	boolean dirty = true;
	IntConstant fromState;
	IntConstant toState;
	ModelBounds[] frames;
	int startTime;

	float stepTime;
	float rateA;
	float rateB;

	/**
	 * Holds one value per integer time from startTime to endTime inclusive, with index 0 at
	 * startTime.
	 */
	float[] samples;

	boolean wrapping;
	float prevWeight;
	float nextWeight;
	float tension;
	float bias;
	float scale;
	float startValue;
	float endValue;
	boolean initialised;
	float lastTime;
	boolean looping;
	float timeOffset;
	boolean isLinear;
	float timeConstant;
	float timeLinear;
	float timeQuadratic;
	float timeCubic;
	float valueConstant;
	float valueLinear;
	float valueQuadratic;
	float valueCubic;

}
