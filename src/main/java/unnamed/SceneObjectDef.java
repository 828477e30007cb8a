/*
 * Holds one scene-object definition that an opcode stream fills with shape and model ids, recolor
 * and retexture tables, animation ids, flags and a child-selection table. The build methods turn
 * stored ids into models, cache the lit ones and then transform them per call. When a child table
 * exists, a value read through varbitIndex or varpIndex picks the child definition that supplies
 * the model. Also holds a static loader for component definitions, which links them and strips
 * restricted content, and an interpreter for string script opcodes that works on shared stacks.
 */
package unnamed;

import java.util.Date;

public class SceneObjectDef extends Linkable {

	/**
	 * Lit models from buildLitModel, keyed by modelKey combined with the model key's value; the
	 * static block sets its capacity to 50.
	 */
	static EntryCache modelCache;
	/**
	 * Filled only by opcode 102, always together with modelIdsAlt and at the same length.
	 */
	short[] modelDataShorts;

	void reset(byte flag) {
	}

	/**
	 * Returns -1 when opcode 102 was never decoded or the index is past the end; the index must
	 * not be negative.
	 */
	public int getModelId(int index, int unused) {
		if (null == modelIdsAlt || index >= modelIdsAlt.length) {
			return -1;
		}
		return modelIdsAlt[index];
	}

	/**
	 * When a child table exists, this defers to the selected child and returns null if none is
	 * selected. Otherwise it builds from modelIds (opcode 60), whereas buildLitModel uses shapeIds
	 * (opcode 1).
	 */
	public final ModelData getModel(ModelCacheKey key, int unused) {
		if (null != childIds) {
			SceneObjectDef childDef = getChildDef(-1719723431);
			if (null == childDef) {
				return null;
			}
			return childDef.getModel(key, 609591960);
		}
		return buildModel(modelIds, key, -1126515646);
	}

	/**
	 * Requires childIds to be non-null. The selector is the varbit value when varbitIndex is set,
	 * otherwise the varp table entry; with neither, it stays -1 and the fallback slot is used.
	 */
	public final SceneObjectDef getChildDef(int unused) {
		int index = -1;
		if (varbitIndex != -1) {
			index = DefinitionProvider.getVarbit(varbitIndex, -1824203972);
		} else if (-1 != varpIndex) {
			index = BitTables.secondaryTable[varpIndex];
		}
		int childId;
		// Only indexes up to length minus 2 pick directly, so the last slot serves as the
		// fallback. With count 2 the array has length 4: selector 1 gives childIds[1], and
		// selector 3 or -1 gives childIds[3].
		if (index >= 0 && index < childIds.length - 1) {
			childId = childIds[index];
		} else {
			childId = childIds[childIds.length - 1];
		}
		// A selected id of -1 means no child, and the caller then returns null.
		if (childId != -1) {
			return DefinitionLoader.load(childId, (byte) 92);
		}
		return null;
	}

	/**
	 * Ids from the key replace the definition's own ids. The result is null unless every id other
	 * than -1 is already loaded in the archive, so no part is loaded while any is missing.
	 */
	ModelData buildModel(int[] ids, ModelCacheKey key, int unused) {
		int[] resolved = ids;
		if (null != key && key.ids != null) {
			resolved = key.ids;
		}
		if (resolved == null) {
			return null;
		}
		int missing = 0;
		for (int k = 0; k < resolved.length; k++) {
			if (-1 != resolved[k] && !FormattedException.archive.isFileLoaded(resolved[k], 0, (byte) 1)) {
				missing = 1;
			}
		}
		if (missing != 0) {
			return null;
		}
		ModelData[] parts = new ModelData[resolved.length];
		for (int k = 0; k < resolved.length; k++) {
			parts[k] = ModelData.load(FormattedException.archive, resolved[k], 0);
		}
		ModelData modelData;
		// A single part is used as is, unless it loaded as null, in which case it goes through the
		// array constructor like several parts do.
		if (parts.length == 1) {
			modelData = parts[0];
			if (modelData == null) {
				modelData = new ModelData(parts, parts.length);
			}
		} else {
			modelData = new ModelData(parts, parts.length);
		}
		// The key can replace only the replacement colours, and the source colours always come
		// from this definition. Any override array must therefore be at least as long as
		// recolorFrom.
		if (recolorFrom != null) {
			short[] to = this.recolorTo;
			if (null != key && key.fromColors != null) {
				to = key.fromColors;
			}
			for (int k = 0; k < recolorFrom.length; k++) {
				modelData.recolor(recolorFrom[k], to[k]);
			}
		}
		// Same scheme for textures: key.toColors, when present, replaces retextureTo, and it is
		// indexed by the positions of retextureFrom.
		if (null != retextureFrom) {
			short[] toTex = this.retextureTo;
			if (null != key && null != key.toColors) {
				toTex = key.toColors;
			}
			for (int k = 0; k < retextureFrom.length; k++) {
				modelData.retexture(retextureFrom[k], toTex[k]);
			}
		}
		return modelData;
	}

	public int getIntParam(int id, int defaultValue, int unused) {
		return ComponentSorter.getParamInt(params, id, defaultValue, 2141786547);
	}

	/**
	 * Returns the default when there is no table or no entry for id; an entry whose value is not a
	 * String throws ClassCastException.
	 */
	public String getStringParam(int id, String defaultValue, byte unused) {
		NodeTable params = this.params;
		String result;
		if (params == null) {
			result = defaultValue;
		} else {
			ParamValue value = (ParamValue) params.find(id);
			if (null == value) {
				result = defaultValue;
			} else {
				result = (String) value.value;
			}
		}
		return result;
	}

	/**
	 * Opcode 102 assigns both arrays, so this is true exactly when that opcode was decoded.
	 */
	public boolean hasAltModels(int unused) {
		return null != modelIdsAlt && null != modelDataShorts;
	}

	/**
	 * Returns -1 when absent or when the index is past the end.
	 */
	public short getModelDataShort(int index, int unused) {
		if (modelDataShorts != null && index < modelDataShorts.length) {
			return modelDataShorts[index];
		}
		return -1;
	}

	/**
	 * The opcode has already been consumed by decodeLoop, and each branch reads only its own
	 * payload. Opcodes not handled here consume no bytes.
	 */
	void decodeOpcode(PacketBuffer in, int op, int unused) {
		if (op == 1) {
			// Opcode 1: a count byte, then that many unsigned shorts, which become the ids
			// buildLitModel loads.
			int count = in.readUByte((byte) -106);
			shapeIds = new int[count];
			for (int k = 0; k < count; k++) {
				shapeIds[k] = in.readUShort((byte) -24);
			}
		} else if (op == 2) {
			name = in.readCString(262864078);
		} else if (12 == op) {
			size = in.readUByte((byte) -49);
		} else if (op == 13) {
			this.idleSequence = in.readUShort((byte) 17);
		} else if (14 == op) {
			walkSequence = in.readUShort((byte) -23);
		} else if (op == 15) {
			turnLeftSequence = in.readUShort((byte) 20);
		} else if (op == 16) {
			turnRightSequence = in.readUShort((byte) 49);
		} else if (op == 17) {
			// Opcode 17 sets walkSequence again, so it overrides an earlier opcode 14.
			walkSequence = in.readUShort((byte) -37);
			walkBackSequence = in.readUShort((byte) 45);
			walkLeftSequence = in.readUShort((byte) 78);
			walkRightSequence = in.readUShort((byte) -85);
		} else if (18 == op) {
			// Opcode 18 has a short payload that is read only to keep the stream aligned and is
			// then dropped.
			in.readUShort((byte) -61);
		} else if (op >= 30 && op < 35) {
			// Opcodes 30 to 34 fill actions slots 0 to 4. Text equal, ignoring case, to
			// Strings.hiddenAction is stored as null.
			actions[op - 30] = in.readCString(262864078);
			if (actions[op - 30].equalsIgnoreCase(Strings.hiddenAction)) {
				actions[op - 30] = null;
			}
		} else if (op == 40) {
			int count = in.readUByte((byte) -5);
			recolorFrom = new short[count];
			recolorTo = new short[count];
			for (int k = 0; k < count; k++) {
				recolorFrom[k] = (short) in.readUShort((byte) -69);
				recolorTo[k] = (short) in.readUShort((byte) 27);
			}
		} else if (41 == op) {
			int count = in.readUByte((byte) -53);
			retextureFrom = new short[count];
			retextureTo = new short[count];
			for (int k = 0; k < count; k++) {
				retextureFrom[k] = (short) in.readUShort((byte) 19);
				retextureTo[k] = (short) in.readUShort((byte) -10);
			}
		} else if (60 == op) {
			// Opcode 60 supplies the ids used by getModel, separate from the shapeIds of opcode 1.
			int count = in.readUByte((byte) -44);
			modelIds = new int[count];
			for (int k = 0; k < count; k++) {
				modelIds[k] = in.readUShort((byte) -68);
			}
		} else if (93 == op) {
			clipping = false;
		} else if (op == 95) {
			mapScene = in.readUShort((byte) 88);
		} else if (op == 97) {
			resizeY = in.readUShort((byte) 82);
		} else if (op == 98) {
			lightIntensity = in.readUShort((byte) -15);
		} else if (op == 99) {
			castsShadow = true;
		} else if (op == 100) {
			// Signed byte that buildLitModel adds to the base 64 when lighting.
			shadowOffset = in.readByte(-297079511);
		} else if (op == 101) {
			// Signed byte times five, so -3 becomes -15, and buildLitModel then uses 850 - 15 =
			// 835.
			animHeight = in.readByte(-1446029442) * 5;
		} else if (op == 102) {
			// The legacy form reads a single pair, with its model id taken from the static
			// defaultId.
			if (NameComparator.legacyFormat) {
				modelIdsAlt = new int[1];
				modelDataShorts = new short[1];
				modelIdsAlt[0] = defaultId;
				modelDataShorts[0] = (short) in.readUShort((byte) -69);
			} else {
				// In the other form the count byte is a bit mask, giving one slot per bit up to
				// the highest set bit. For example, 5 (binary 101) gives three slots: slots 0 and
				// 2 read a pair and slot 1 stays -1. A mask of 0 gives empty arrays.
				int count = in.readUByte((byte) -83);
				int bitCount = 0;
				for (int rest = count; 0 != rest; rest >>= 1) {
					bitCount++;
				}
				modelIdsAlt = new int[bitCount];
				modelDataShorts = new short[bitCount];
				for (int bit = 0; bit < bitCount; bit++) {
					if ((count & 1 << bit) == 0) {
						modelIdsAlt[bit] = -1;
						modelDataShorts[bit] = -1;
					} else {
						modelIdsAlt[bit] = in.readNullableSmart(105060482);
						modelDataShorts[bit] = (short) in.readSmartNegated(-1941058393);
					}
				}
			}
		} else if (op == 103) {
			wallWidth = in.readUShort((byte) 72);
		} else if (op != 106 && op != 118) {
			if (op == 107) {
				interactable = false;
			} else if (op == 109) {
				solid = false;
			} else if (op == 111) {
				occludes = true;
			} else if (114 == op) {
				runSequence = in.readUShort((byte) -4);
			} else if (op == 115) {
				runSequence = in.readUShort((byte) 35);
				runBackSequence = in.readUShort((byte) 36);
				runLeftSequence = in.readUShort((byte) 31);
				runRightSequence = in.readUShort((byte) -53);
			} else if (op == 116) {
				crawlSequence = in.readUShort((byte) -16);
			} else if (op == 117) {
				crawlSequence = in.readUShort((byte) 64);
				crawlBackSequence = in.readUShort((byte) 13);
				crawlLeftSequence = in.readUShort((byte) -7);
				crawlRightSequence = in.readUShort((byte) -2);
			} else if (op == 249) {
				params = SpotAnimation.readOpList(in, params, 1731255374);
			}
		} else {
			// In each of these unsigned shorts, 65535 means none and is stored as -1.
			varbitIndex = in.readUShort((byte) -30);
			if (65535 == varbitIndex) {
				varbitIndex = -1;
			}
			varpIndex = in.readUShort((byte) 5);
			if (65535 == varpIndex) {
				varpIndex = -1;
			}
			int extra = -1;
			if (op == 118) {
				extra = in.readUShort((byte) -36);
				if (extra == 65535) {
					extra = -1;
				}
			}
			// count + 1 ids fill slots 0 to count, and slot count + 1 gets the extra id, which is
			// -1 for opcode 106. With count 2, three ids are read and the array has length 4.
			int count = in.readUByte((byte) -13);
			childIds = new int[2 + count];
			for (int slot = 0; slot <= count; slot++) {
				childIds[slot] = in.readUShort((byte) 35);
				if (childIds[slot] == 65535) {
					childIds[slot] = -1;
				}
			}
			childIds[1 + count] = extra;
		}
	}

	/**
	 * Returns the field array itself, or null when opcode 102 was never decoded.
	 */
	public int[] getModelIdList(int unused) {
		return modelIdsAlt;
	}

	/**
	 * Returns the cached ComponentDef when there is one; otherwise decodes file id from group 10
	 * of ComponentDef.archive. A missing file still yields a default definition that goes through
	 * postDecode. Each linked pair is loaded through this same method, and so through the same
	 * cache, before the link is applied.
	 */
	public static ComponentDef loadSceneDef(int id, int unused) {
		ComponentDef cached = (ComponentDef) ComponentDef.cache.get(id);
		if (null != cached) {
			return cached;
		}
		byte[] data = ComponentDef.archive.getFileBytes(10, id, (byte) 1);
		ComponentDef def = new ComponentDef();
		def.id = id;
		if (null != data) {
			def.decode(new PacketBuffer(data), -843301513);
		}
		def.postDecode(564451612);
		if (def.firstLinkId != -1) {
			def.applyFirstLink(loadSceneDef(def.firstLinkId, -664337463), loadSceneDef(def.firstLinkSourceId, -664337463), (byte) 4);
		}
		if (-1 != def.secondLinkId) {
			def.applySecondLink(loadSceneDef(def.secondLinkId, -664337463), loadSceneDef(def.secondLinkSourceId, -664337463), -177814985);
		}
		if (def.thirdLinkId != -1) {
			def.applyThirdLink(loadSceneDef(def.thirdLinkId, -664337463), loadSceneDef(def.thirdLinkSourceId, -664337463), (byte) 39);
		}
		// restricted definitions are stripped down when the restricted content is not available
		if (!Config.fullAccess && def.restricted) {
			def.name = Strings.restrictedName;
			def.available = false;
			int index;
			// Every primary action is cleared, while among the secondary actions slot 4 is kept.
			for (index = 0; index < def.primaryActions.length; index++) {
				def.primaryActions[index] = null;
			}
			for (index = 0; index < def.secondaryActions.length; index++) {
				if (index != 4) {
					def.secondaryActions[index] = null;
				}
			}
			def.mode = -2;
			def.cost = 0;
			if (null != def.paramList) {
				// index is reused as a flag and becomes 1 once any param survives. If every param
				// was restricted, or the list was empty, paramList becomes null.
				index = 0;
				for (Node node = def.paramList.first(); null != node; node = def.paramList.next()) {
					if (ParamInfoCache.get((int) node.key, -640568434).restricted) {
						node.unlink();
					} else {
						index = 1;
					}
				}
				if (index == 0) {
					def.paramList = null;
				}
			}
		}
		// The definition is cached only after links and restriction handling, so later hits return
		// the final form.
		ComponentDef.cache.put(def, id);
		return def;
	}

	/**
	 * Unlike getChildDef, any selector below the full length is accepted, the last slot included;
	 * out-of-range values fall back to the last slot. The result is true when there is no child
	 * table or the chosen id is not -1.
	 */
	public boolean isVisible(int index) {
		if (childIds == null) {
			return true;
		}
		int slot = -1;
		if (-1 != varbitIndex) {
			slot = DefinitionProvider.getVarbit(varbitIndex, -1629837007);
		} else if (-1 != varpIndex) {
			slot = BitTables.secondaryTable[varpIndex];
		}
		if (slot >= 0 && slot < childIds.length) {
			return -1 != childIds[slot];
		}
		return -1 != childIds[childIds.length - 1];
	}

	public short[] getModelDataShorts(int index) {
		return modelDataShorts;
	}

	/**
	 * Opcodes are read one byte at a time until a zero byte, and each payload is decoded in stream
	 * order, so a later opcode can overwrite an earlier one.
	 */
	void decodeLoop(PacketBuffer in, byte flag) {
		while (true) {
			int count = in.readUByte((byte) -60);
			if (count == 0) {
				return;
			}
			decodeOpcode(in, count, -1000073156);
		}
	}

	int[] modelIdsAlt;
	NodeTable params;

	/**
	 * Animation ids default to -1 for none. The value 128 for resizeY and lightIntensity matches
	 * the check in buildLitModel that skips scaling.
	 */
	SceneObjectDef() {
		this.name = Strings.nullText;
		this.idleSequence = -1;
		this.turnLeftSequence = -1;
		this.turnRightSequence = -1;
		this.walkSequence = -1;
		this.walkBackSequence = -1;
		this.walkLeftSequence = -1;
		this.walkRightSequence = -1;
		this.runSequence = -1;
		this.runBackSequence = -1;
		this.runLeftSequence = -1;
		this.runRightSequence = -1;
		this.crawlSequence = -1;
		this.crawlBackSequence = -1;
		this.crawlLeftSequence = -1;
		this.crawlRightSequence = -1;
		this.size = 1;
		this.actions = new String[5];
		this.clipping = true;
		this.mapScene = -1;
		this.resizeY = 128;
		this.lightIntensity = 128;
		this.castsShadow = false;
		this.shadowOffset = 0;
		this.animHeight = 0;
		this.wallWidth = 32;
		this.varbitIndex = -1;
		this.varpIndex = -1;
		this.interactable = true;
		this.solid = true;
		this.occludes = false;
		this.modelIdsAlt = null;
		this.modelDataShorts = null;
	}

	/**
	 * Child selection works as in getModel. The lit model built from shapeIds is cached once per
	 * cache key, and the definitions passed in and the scale are applied to a new result on each
	 * call.
	 */
	public final Model buildLitModel(ObjectDefinition def1, int firstIndex, ObjectDefinition def2, int secondIndex, ModelCacheKey key,
			byte flag) {
		if (null != childIds) {
			SceneObjectDef childDef = getChildDef(1522023629);
			if (childDef == null) {
				return null;
			}
			return childDef.buildLitModel(def1, firstIndex, def2, secondIndex, key, (byte) 21);
		}
		long cacheKey = modelKey;
		if (key != null) {
			// The key's value is shifted above the low 16 bits; for example, modelKey 7 with
			// key.key 3 gives 7 | 196608 = 196615.
			cacheKey |= key.key << 16;
		}
		Model model = (Model) modelCache.get(cacheKey);
		if (null == model) {
			ModelData modelData = buildModel(shapeIds, key, 951395147);
			if (modelData == null) {
				return null;
			}
			// Opcodes 100 and 101 shift the two base lighting values of 64 and 850.
			model = modelData.light(64 + shadowOffset, animHeight + 850, -30, -50, -30);
			modelCache.put(model, cacheKey);
		}
		Model result;
		// Both definitions give a merged result, either one alone gives its own build, and with
		// neither the result comes from model.copy(true) rather than the cached instance.
		if (def1 != null && null != def2) {
			result = def1.buildMergedModel(model, firstIndex, def2, secondIndex, (byte) 121);
		} else if (def1 != null) {
			result = def1.buildModel(model, firstIndex, -292484261);
		} else if (null != def2) {
			result = def2.buildModel(model, secondIndex, -292484261);
		} else {
			result = model.copy(true);
		}
		// resizeY is passed as both the first and the third scale argument.
		if (resizeY != 128 || lightIntensity != 128) {
			result.scale(resizeY, lightIntensity, resizeY);
		}
		return result;
	}

	static int loadCount;

	int[] shapeIds;
	public int modelKey;
	public int turnLeftSequence;
	int[] modelIds;
	public int turnRightSequence;
	public int idleSequence;
	int lightIntensity;
	public int walkBackSequence;
	public int walkSequence;
	public int size;
	public int runSequence;
	public int walkLeftSequence;
	public short[] recolorTo;
	public int mapScene;
	public String[] actions;
	public boolean clipping;
	public boolean solid;
	public short[] retextureTo;
	public int crawlSequence;
	public int crawlBackSequence;
	public int crawlLeftSequence;
	public int crawlRightSequence;
	public int runBackSequence;
	public int runLeftSequence;
	public int runRightSequence;
	/**
	 * Length is count + 2 from opcode 106 or 118; the last slot is the fallback child.
	 */
	public int[] childIds;
	public int walkRightSequence;
	/**
	 * Model id that the legacy form of opcode 102 puts into modelIdsAlt.
	 */
	static int defaultId;
	static IndexedArchive archive;
	public boolean interactable;
	public int wallWidth;
	public boolean occludes;
	public boolean castsShadow;
	static EntryCache frameCache;
	public String name;

	static {
		frameCache = new EntryCache(64);
		modelCache = new EntryCache(50);
	}

	/**
	 * Handles string opcodes 4100 to 4123. Operands are popped from ScriptStack.stringStack and
	 * from the int stack whose size is kept in FileSystem.intStackSize, and one result is pushed.
	 * Returns 1 when the opcode is handled and 2 otherwise, leaving the stacks untouched.
	 */
	static int executeScriptOp(int i, Context context, boolean flag, int unused) {
		if (i == 4100) {
			String first = ScriptStack.stringStack[--ScriptStack.stringStackSize];
			int value = ScriptStack.intStack[--FileSystem.intStackSize];
			ScriptStack.stringStack[++ScriptStack.stringStackSize - 1] = first + value;
			return 1;
		} else if (4101 == i) {
			// Two strings are popped together; first sits at the lower index, so it is the one
			// pushed earlier.
			ScriptStack.stringStackSize -= 2;
			String first = ScriptStack.stringStack[ScriptStack.stringStackSize];
			String second = ScriptStack.stringStack[1 + ScriptStack.stringStackSize];
			ScriptStack.stringStack[++ScriptStack.stringStackSize - 1] = first + second;
			return 1;
		} else if (i == 4102) {
			String first = ScriptStack.stringStack[--ScriptStack.stringStackSize];
			int value = ScriptStack.intStack[--FileSystem.intStackSize];
			// Like 4100, but the int is formatted by HuffmanCodec.formatInt before it is appended.
			ScriptStack.stringStack[++ScriptStack.stringStackSize - 1] = first + HuffmanCodec.formatInt(value, true, (short) 4529);
			return 1;
		} else if (4103 == i) {
			String first = ScriptStack.stringStack[--ScriptStack.stringStackSize];
			ScriptStack.stringStack[++ScriptStack.stringStackSize - 1] = first.toLowerCase();
			return 1;
		} else if (i == 4104) {
			int value = ScriptStack.intStack[--FileSystem.intStackSize];
			// The int is read as a day count offset by 11745 and multiplied by 86400000 ms per
			// day. Calendar fields 5, 2 and 1 are day of month, zero-based month (which indexes
			// monthNames) and year.
			ScriptStack.calendar.setTime(new Date((value + 11745L) * 86400000L));
			int day = ScriptStack.calendar.get(5);
			int month = ScriptStack.calendar.get(2);
			int year = ScriptStack.calendar.get(1);
			ScriptStack.stringStack[++ScriptStack.stringStackSize - 1] = day + "-" + ScriptStack.monthNames[month] + "-" + year;
			return 1;
		} else if (i == 4105) {
			ScriptStack.stringStackSize -= 2;
			String first = ScriptStack.stringStack[ScriptStack.stringStackSize];
			String second = ScriptStack.stringStack[1 + ScriptStack.stringStackSize];
			// Pushes second only when an appearance exists with a nonzero gender; otherwise,
			// including when there is no appearance, pushes first.
			if (LocalPlayerHolder.localPlayer.appearance != null && 0 != LocalPlayerHolder.localPlayer.appearance.gender) {
				ScriptStack.stringStack[++ScriptStack.stringStackSize - 1] = second;
			} else {
				ScriptStack.stringStack[++ScriptStack.stringStackSize - 1] = first;
			}
			return 1;
		} else if (4106 == i) {
			int value = ScriptStack.intStack[--FileSystem.intStackSize];
			ScriptStack.stringStack[++ScriptStack.stringStackSize - 1] = Integer.toString(value);
			return 1;
		} else if (4107 == i) {
			ScriptStack.stringStackSize -= 2;
			// Compares the two popped strings under ArchiveKeys.language and pushes the comparison
			// as an int.
			ScriptStack.intStack[++FileSystem.intStackSize - 1] = CompareResult
					.toInt(ResourceLoader.compareText(ScriptStack.stringStack[ScriptStack.stringStackSize], ScriptStack.stringStack[1 + ScriptStack.stringStackSize],
							ArchiveKeys.language, 643814592), -1769477023);
			return 1;
		} else if (i == 4108) {
			String text = ScriptStack.stringStack[--ScriptStack.stringStackSize];
			// Pops the text and then two ints: the deeper one is the value passed to the
			// rasterizer and the upper one selects the font data in fontArchive.
			FileSystem.intStackSize -= 2;
			int value = ScriptStack.intStack[FileSystem.intStackSize];
			int archiveId = ScriptStack.intStack[1 + FileSystem.intStackSize];
			byte[] bytes = FlagsHolder.fontArchive.getFileBytes(archiveId, 0, (byte) 1);
			ClippedRasterizer rasterizer = new ClippedRasterizer(bytes);
			ScriptStack.intStack[++FileSystem.intStackSize - 1] = rasterizer.getLineCount(text, value);
			return 1;
		} else if (i == 4109) {
			String text = ScriptStack.stringStack[--ScriptStack.stringStackSize];
			FileSystem.intStackSize -= 2;
			int value = ScriptStack.intStack[FileSystem.intStackSize];
			int archiveId = ScriptStack.intStack[1 + FileSystem.intStackSize];
			byte[] bytes = FlagsHolder.fontArchive.getFileBytes(archiveId, 0, (byte) 1);
			ClippedRasterizer rasterizer = new ClippedRasterizer(bytes);
			ScriptStack.intStack[++FileSystem.intStackSize - 1] = rasterizer.getLineWidth(text, value);
			return 1;
		} else if (4110 == i) {
			ScriptStack.stringStackSize -= 2;
			String first = ScriptStack.stringStack[ScriptStack.stringStackSize];
			String second = ScriptStack.stringStack[1 + ScriptStack.stringStackSize];
			// A popped int of exactly 1 picks first, and any other value picks second.
			if (ScriptStack.intStack[--FileSystem.intStackSize] == 1) {
				ScriptStack.stringStack[++ScriptStack.stringStackSize - 1] = first;
			} else {
				ScriptStack.stringStack[++ScriptStack.stringStackSize - 1] = second;
			}
			return 1;
		} else if (i == 4111) {
			String first = ScriptStack.stringStack[--ScriptStack.stringStackSize];
			ScriptStack.stringStack[++ScriptStack.stringStackSize - 1] = BitmapFont.format(first);
			return 1;
		} else if (i == 4112) {
			String first = ScriptStack.stringStack[--ScriptStack.stringStackSize];
			int value = ScriptStack.intStack[--FileSystem.intStackSize];
			// The int is appended as one char, so 65 appends 'A'.
			ScriptStack.stringStack[++ScriptStack.stringStackSize - 1] = first + (char) value;
			return 1;
		} else if (4113 == i) {
			int value = ScriptStack.intStack[--FileSystem.intStackSize];
			// Opcodes 4113 to 4116 test the int as a char and push 1 for true or 0 for false.
			ScriptStack.intStack[++FileSystem.intStackSize - 1] = CharFilter.isPrintable((char) value, 2023912721) ? 1 : 0;
			return 1;
		} else if (4114 == i) {
			int value = ScriptStack.intStack[--FileSystem.intStackSize];
			ScriptStack.intStack[++FileSystem.intStackSize - 1] = ObjectDefinition2.isAlphanumeric((char) value, 822648346) ? 1 : 0;
			return 1;
		} else if (i == 4115) {
			int value = ScriptStack.intStack[--FileSystem.intStackSize];
			ScriptStack.intStack[++FileSystem.intStackSize - 1] = CharClassifier.isAsciiLetter((char) value, 1012943456) ? 1 : 0;
			return 1;
		} else if (i == 4116) {
			int value = ScriptStack.intStack[--FileSystem.intStackSize];
			ScriptStack.intStack[++FileSystem.intStackSize - 1] = DigitChecker.isDigit((char) value, 1850317115) ? 1 : 0;
			return 1;
		} else if (4117 == i) {
			String first = ScriptStack.stringStack[--ScriptStack.stringStackSize];
			// A null string gives length 0 rather than throwing.
			if (null != first) {
				ScriptStack.intStack[++FileSystem.intStackSize - 1] = first.length();
			} else {
				ScriptStack.intStack[++FileSystem.intStackSize - 1] = 0;
			}
			return 1;
		} else if (4118 == i) {
			String first = ScriptStack.stringStack[--ScriptStack.stringStackSize];
			FileSystem.intStackSize -= 2;
			int from = ScriptStack.intStack[FileSystem.intStackSize];
			int to = ScriptStack.intStack[1 + FileSystem.intStackSize];
			// Indexes follow String.substring, so values out of range throw
			// StringIndexOutOfBoundsException.
			ScriptStack.stringStack[++ScriptStack.stringStackSize - 1] = first.substring(from, to);
			return 1;
		} else if (i == 4119) {
			String first = ScriptStack.stringStack[--ScriptStack.stringStackSize];
			StringBuilder builder = new StringBuilder(first.length());
			// Everything from '<' through '>' is dropped, so "a<b>c" becomes "ac". A '>' with no
			// opening bracket is dropped too, and an unclosed '<' drops the rest of the text.
			int inTag = 0;
			for (int index = 0; index < first.length(); index++) {
				char charAt = first.charAt(index);
				if (charAt == '<') {
					inTag = 1;
				} else if ('>' == charAt) {
					inTag = 0;
				} else if (inTag == 0) {
					builder.append(charAt);
				}
			}
			ScriptStack.stringStack[++ScriptStack.stringStackSize - 1] = builder.toString();
			return 1;
		} else if (i == 4120) {
			String first = ScriptStack.stringStack[--ScriptStack.stringStackSize];
			int value = ScriptStack.intStack[--FileSystem.intStackSize];
			// The int is searched as a character code, and -1 is pushed when it is not found.
			ScriptStack.intStack[++FileSystem.intStackSize - 1] = first.indexOf(value);
			return 1;
		} else if (4121 == i) {
			ScriptStack.stringStackSize -= 2;
			String first = ScriptStack.stringStack[ScriptStack.stringStackSize];
			String second = ScriptStack.stringStack[1 + ScriptStack.stringStackSize];
			int value = ScriptStack.intStack[--FileSystem.intStackSize];
			// Searches for second inside first, starting at the popped index.
			ScriptStack.intStack[++FileSystem.intStackSize - 1] = first.indexOf(second, value);
			return 1;
		} else if (4122 == i) {
			String first = ScriptStack.stringStack[--ScriptStack.stringStackSize];
			ScriptStack.stringStack[++ScriptStack.stringStackSize - 1] = first.toUpperCase();
			return 1;
		} else if (4123 == i) {
			ScriptStack.stringStackSize -= 3;
			String first = ScriptStack.stringStack[ScriptStack.stringStackSize];
			String second = ScriptStack.stringStack[1 + ScriptStack.stringStackSize];
			String third = ScriptStack.stringStack[2 + ScriptStack.stringStackSize];
			if (LocalPlayerHolder.localPlayer.appearance == null) {
				ScriptStack.stringStack[++ScriptStack.stringStackSize - 1] = third;
				return 1;
			}
			// With an appearance, animId 0 picks first, 1 picks second and any other value picks
			// third; with no appearance, third is pushed.
			switch (LocalPlayerHolder.localPlayer.appearance.animId) {
			case 0:
				ScriptStack.stringStack[++ScriptStack.stringStackSize - 1] = first;
				break;
			case 1:
				ScriptStack.stringStack[++ScriptStack.stringStackSize - 1] = second;
				break;
			default:
				ScriptStack.stringStack[++ScriptStack.stringStackSize - 1] = third;
				break;
			}
			return 1;
		} else {
			return 2;
		}
	}

	int resizeY;
	int shadowOffset;
	int varpIndex;
	short[] recolorFrom;
	int varbitIndex;
	int animHeight;
	short[] retextureFrom;
}
