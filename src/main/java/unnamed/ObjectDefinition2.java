/*
 * Holds one decoded object definition and turns its model list into cached, lit and transformed
 * scene models. decodeLoop feeds opcodes to decodeOpcode, which writes over the defaults the
 * constructor sets; finalizeFlags then resolves the -1 sentinels of interactive and supportsItems.
 * loadBaseModel picks the model for a type value, then mirrors, rotates, recolors, retextures,
 * scales and translates it, keeping raw parts in recolorCache. buildModel, buildTransformedModel
 * and getBillboard light that result, cache it per definition id, type and rotation, and
 * optionally contour it to the ground. getChildDefinition chooses a child definition from a varbit
 * or varp value.
 */
package unnamed;

public class ObjectDefinition2 extends Linkable {
	static IndexedArchive sharedLoader;
	public static EntryCache largeModelCache = new EntryCache(4096);
	/**
	 * Raw ModelData parts keyed by model id, with 65536 added for mirrored copies; the static
	 * block creates it with capacity 500.
	 */
	public static EntryCache recolorCache;
	/**
	 * Holds lit Model or unlit ModelData entries from getBillboard, keyed the same way as
	 * modelCache.
	 */
	public static EntryCache spriteCache;
	public static EntryCache modelCache;
	/**
	 * Static scratch array of four slots, shared by every instance. loadBaseModel fills one slot
	 * per untyped model id before merging the parts into a single ModelData.
	 */
	static ModelData[] recolorCachedModels;
	/**
	 * While false, opcodes 1 and 5 skip their model list once modelIds is already set, so the
	 * first list decoded is kept.
	 */
	static boolean alwaysDecodeModels = false;
	public int id;
	int[] modelTypes;
	int[] modelIds;
	public String name = Strings.nullText;
	short[] recolorFrom;
	short[] recolorTo;
	short[] textureFrom;
	short[] textureTo;
	public int sizeX = 1;
	public int sizeY = 1;
	public int clipType;
	public boolean blocksProjectiles;
	public int interactive;
	int groundContour;
	boolean deferLighting;
	public boolean occludes;
	public int animationId;
	public int decorDisplacement;
	int ambient;
	int contrast;
	public String[] actions;
	public int mapIconId;
	public int mapSceneId;
	boolean mirrored;
	public boolean castsShadow;
	int scaleX;
	int scaleY;
	int scaleZ;
	int translateX;
	int translateY;
	int translateZ;
	public boolean obstructsGround;
	boolean hollow;
	public int supportsItems;
	public int[] childIds;
	int varbitId;
	int varpId;
	public int soundId;
	public int soundDistance;
	public int soundMinDelay;
	public int soundMaxDelay;
	public int[] soundIds;
	public boolean randomizeAnimation;
	NodeTable params;

	/**
	 * Reads opcodes until a zero byte. An opcode that decodeOpcode does not handle consumes no
	 * payload, so its bytes would be read as later opcodes.
	 */
	void decodeLoop(PacketBuffer arg, int dummy1) {
		while (true) {
			int opcode = arg.readUByte((byte) -52);
			if (0 == opcode)
				break;
			decodeOpcode(arg, opcode, (byte) 0);
		}
	}

	/**
	 * Reports whether the model for the given type value is loaded in Game.modelArchive. An
	 * untyped list only answers for type 10 and then requires every id. A typed list checks the
	 * first entry whose type matches. Every other case returns true, because there is nothing to
	 * load.
	 */
	public final boolean checkAvailability(int zoom, int shape) {
		if (null == this.modelTypes) {
			if (this.modelIds == null)
				return true;
			if (zoom != 10)
				return true;
			boolean ready = true;
			for (int index = 0; index < this.modelIds.length; index++)
				ready &= Game.modelArchive.isFileLoaded(this.modelIds[index] & 0xffff, 0, (byte) 1);
			return ready;
		}
		for (int index = 0; index < this.modelTypes.length; index++) {
			if (this.modelTypes[index] == zoom)
				return Game.modelArchive.isFileLoaded(this.modelIds[index] & 0xffff, 0, (byte) 1);
		}
		return true;
	}

	/**
	 * Run after decoding. An interactive value still at -1 becomes 1 when there are models whose
	 * list is untyped or starts with type 10, or when any of the five action slots is set;
	 * otherwise it becomes 0. A supportsItems value still at -1 becomes 1 for a nonzero clipType.
	 */
	void finalizeFlags(int dummy1) {
		if (this.interactive == -1) {
			this.interactive = 0;
			if (this.modelIds != null && (this.modelTypes == null || this.modelTypes[0] == 10))
				this.interactive = 1;
			for (int index = 0; index < 5; index++) {
				if (this.actions[index] != null)
					this.interactive = 1;
			}
		}
		if (-1 == this.supportsItems)
			this.supportsItems = 0 != this.clipType ? 1 : 0;
	}

	public int getIntParam(int id, int defaultValue, int dummy2) {
		return ComponentSorter.getParamInt(this.params, id, defaultValue, -1055495926);
	}

	/**
	 * childIds must be set. Slots 0 to length-2 hold per-value children, and the last slot holds
	 * the default from opcode 92. Example: three decoded children give length 5, so value 2 picks
	 * slot 2, while value 4 or -1 (no varbit or varp) picks slot 4. A chosen id of -1 returns
	 * null.
	 */
	public final ObjectDefinition2 getChildDefinition(byte dummy1) {
		int i = -1;
		if (-1 != this.varbitId) {
			i = DefinitionProvider.getVarbit(this.varbitId, -1692379835);
		} else if (-1 != this.varpId)
			i = BitTables.secondaryTable[this.varpId];
		int childId;
		if (i >= 0 && i < this.childIds.length - 1) {
			childId = this.childIds[i];
		} else
			childId = this.childIds[this.childIds.length - 1];
		return -1 != childId ? DefinitionLoader2.get(childId, -493836150) : null;
	}

	/**
	 * Checks every model id, whatever its type.
	 */
	public final boolean allModelsLoaded(int dummy1) {
		if (null == this.modelIds)
			return true;
		boolean ready = true;
		for (int index = 0; index < this.modelIds.length; index++)
			ready &= Game.modelArchive.isFileLoaded(this.modelIds[index] & 0xffff, 0, (byte) 1);
		return ready;
	}

	/**
	 * Returns the default when there are no params or the id is absent. A present entry is cast to
	 * ParamValue, so an int param stored under this id fails the cast.
	 */
	public String getStringParam(int id, String defaultvalue, int crc) {
		NodeTable params = this.params;
		String value;
		if (null == params)
			value = defaultvalue;
		else {
			ParamValue param = (ParamValue) params.find(id);
			if (null == param)
				value = defaultvalue;
			else
				value = (String) param.value;
		}
		return value;
	}

	public final Model buildModel(int zoom, int rotation, int[][] modelArray, int localX, int localY, int localZ,
			ObjectDefinition definition, int colorSeed, int extra) {
		// The key packs the id from bit 10 up, the type into bits 3 and above, and the rotation
		// into the low bits; untyped definitions leave out the type. Example: id 5, type 10,
		// rotation 2 gives 5120 + 80 + 2 = 5202.
		long key;
		if (this.modelTypes == null)
			key = (this.id << 10) + rotation;
		else
			key = rotation + ((zoom << 3) + (this.id << 10));
		Model model = (Model) modelCache.get(key);
		if (null == model) {
			ModelData data = loadBaseModel(zoom, rotation, 14721436);
			if (data == null)
				return null;
			// Lighting uses ambient offset by 64 and contrast offset by 768, with the light
			// direction fixed at (-50, -10, -50).
			model = data.light(this.ambient + 64, 768 + this.contrast, -50, -10, -50);
			modelCache.put(model, key);
		}
		// Returns the cached instance itself, so callers on this path share the object held in
		// modelCache.
		if (null == definition && this.groundContour == -1)
			return model;
		Model result;
		// Otherwise the result comes from the given ObjectDefinition with colorSeed and rotation,
		// or from copyForObject, and it is contoured afterwards if groundContour is set.
		if (null != definition)
			result = definition.buildRotatedModel(model, colorSeed, rotation, 1558211812);
		else
			result = model.copyForObject(true);
		if (this.groundContour >= 0)
			result = result.contourGround(modelArray, localX, localY, localZ, false, this.groundContour);
		return result;
	}

	/**
	 * The test is on sounds. Without childIds it is true when soundId or soundIds is set. With
	 * childIds, only the children's sound fields count, and -1 entries are skipped.
	 */
	public boolean hasChildModels(byte dummy1) {
		boolean result = false;
		if (null == this.childIds) {
			if (this.soundId == -1 && null == this.soundIds)
				return false;
			return true;
		}
		for (int i = 0; i < this.childIds.length; i++) {
			if (this.childIds[i] != -1) {
				ObjectDefinition2 other = DefinitionLoader2.get(this.childIds[i], 1558267547);
				if (other.soundId != -1 || null != other.soundIds)
					return true;
			}
		}
		return result;
	}

	/**
	 * Uses the same key scheme as buildModel, but stores entries in spriteCache.
	 */
	public final RenderNode getBillboard(int zoom, int rotation, int[][] modelArray, int localX, int localY, int localZ,
			short dummy7) {
		long key;
		if (null == this.modelTypes)
			key = (this.id << 10) + rotation;
		else
			key = rotation + ((zoom << 3) + (this.id << 10));
		RenderNode renderNode = (RenderNode) spriteCache.get(key);
		if (renderNode == null) {
			ModelData data = loadBaseModel(zoom, rotation, -1212537670);
			if (null == data)
				return null;
			// With deferLighting, the cache keeps the unlit ModelData with its lighting values and
			// normals set, instead of a lit Model.
			if (!this.deferLighting)
				renderNode = data.light(64 + this.ambient, this.contrast + 768, -50, -10, -50);
			else {
				// Keeps the raw model data and only stores the lighting values on it
				data.ambient = (short) (this.ambient + 64);
				data.contrast = (short) (768 + this.contrast);
				data.computeNormals();
				renderNode = data;
			}
			spriteCache.put(renderNode, key);
		}
		// Deferred entries are duplicated on every call, so the caller receives its own ModelData
		// rather than the cached one.
		if (this.deferLighting)
			renderNode = ((ModelData) renderNode).duplicate();
		if (this.groundContour >= 0) {
			// A cached entry can be either type, so contourGround is dispatched on the runtime
			// class, always with flag true.
			if (renderNode instanceof Model)
				renderNode = ((Model) renderNode).contourGround(modelArray, localX, localY, localZ, true,
						this.groundContour);
			else if (renderNode instanceof ModelData)
				renderNode = ((ModelData) renderNode).contourGround(modelArray, localX, localY, localZ, true,
						this.groundContour);
		}
		return renderNode;
	}

	void decodeOpcode(PacketBuffer arg, int opcode, byte dummy2) {
		if (opcode == 1) {
			// Each entry is an unsigned-short model id followed by an unsigned-byte type, three
			// bytes in all, which is why the skip path advances pos by 3 * count.
			int count = arg.readUByte((byte) -54);
			if (count > 0) {
				if (null == this.modelIds || alwaysDecodeModels) {
					this.modelTypes = new int[count];
					this.modelIds = new int[count];
					for (int index = 0; index < count; index++) {
						this.modelIds[index] = arg.readUShort((byte) 49);
						this.modelTypes[index] = arg.readUByte((byte) -43);
					}
				} else
					arg.pos += 3 * count;
			}
		} else if (opcode == 2)
			this.name = arg.readCString(262864078);
		else if (opcode == 5) {
			// Reads an untyped list of unsigned-short ids, two bytes each, and clears modelTypes
			// so later code takes the untyped path.
			int count = arg.readUByte((byte) -38);
			if (count > 0) {
				if (this.modelIds != null && !alwaysDecodeModels)
					arg.pos += 2 * count;
				else {
					this.modelTypes = null;
					this.modelIds = new int[count];
					for (int index = 0; index < count; index++)
						this.modelIds[index] = arg.readUShort((byte) 32);
				}
			}
		} else if (opcode == 14)
			this.sizeX = arg.readUByte((byte) -75);
		else if (opcode == 15)
			this.sizeY = arg.readUByte((byte) -90);
		else if (opcode == 17) {
			// Clears solid clipping and projectile blocking; opcode 27 instead sets clipType to 1.
			this.clipType = 0;
			this.blocksProjectiles = false;
		} else if (opcode == 18)
			this.blocksProjectiles = false;
		else if (opcode == 19)
			this.interactive = arg.readUByte((byte) -107);
		else if (21 == opcode)
			this.groundContour = 0;
		else if (22 == opcode)
			this.deferLighting = true;
		else if (opcode == 23)
			this.occludes = true;
		else if (opcode == 24) {
			// 65535 is the unsigned-short form of -1 and means no animation. varbitId, varpId and
			// the child ids use the same mapping.
			this.animationId = arg.readUShort((byte) 84);
			if (this.animationId == 65535)
				this.animationId = -1;
		} else if (27 == opcode)
			this.clipType = 1;
		else if (28 == opcode)
			this.decorDisplacement = arg.readUByte((byte) -106);
		else if (opcode == 29)
			this.ambient = arg.readByte(-608183399);
		else if (opcode == 39)
			this.contrast = arg.readByte(-1811035399) * 25;
		else if (opcode >= 30 && opcode < 35) {
			// Opcodes 30..34 fill action slots 0..4. A value equal to Strings.hiddenAction clears the slot.
			this.actions[opcode - 30] = arg.readCString(262864078);
			if (this.actions[opcode - 30].equalsIgnoreCase(Strings.hiddenAction))
				this.actions[opcode - 30] = null;
		} else if (opcode == 40) {
			int count = arg.readUByte((byte) -77);
			// Reads pairs of unsigned shorts cast to short, so values above 32767 become negative.
			// loadBaseModel applies the pairs in order.
			this.recolorFrom = new short[count];
			this.recolorTo = new short[count];
			for (int index = 0; index < count; index++) {
				this.recolorFrom[index] = (short) arg.readUShort((byte) 55);
				this.recolorTo[index] = (short) arg.readUShort((byte) -18);
			}
		} else if (41 == opcode) {
			int count = arg.readUByte((byte) -65);
			this.textureFrom = new short[count];
			this.textureTo = new short[count];
			for (int index = 0; index < count; index++) {
				this.textureFrom[index] = (short) arg.readUShort((byte) 21);
				this.textureTo[index] = (short) arg.readUShort((byte) 26);
			}
		} else if (61 == opcode)
			arg.readUShort((byte) 30);
		else if (opcode == 62)
			this.mirrored = true;
		else if (64 == opcode)
			this.castsShadow = false;
		else if (65 == opcode)
			this.scaleX = arg.readUShort((byte) -27);
		else if (opcode == 66)
			this.scaleY = arg.readUShort((byte) -11);
		else if (67 == opcode)
			this.scaleZ = arg.readUShort((byte) 5);
		else if (68 == opcode)
			this.mapSceneId = arg.readUShort((byte) 83);
		else if (69 == opcode)
			arg.readUByte((byte) -109);
		else if (70 == opcode)
			this.translateX = arg.readShort(596046446);
		else if (71 == opcode)
			this.translateY = arg.readShort(596046446);
		else if (72 == opcode)
			this.translateZ = arg.readShort(596046446);
		else if (opcode == 73)
			this.obstructsGround = true;
		else if (opcode == 74)
			this.hollow = true;
		else if (opcode == 75)
			this.supportsItems = arg.readUByte((byte) -66);
		else if (77 == opcode || opcode == 92) {
			// Opcode 77 reads varbit, varp, a count byte and count+1 child ids. Opcode 92 also
			// reads a default child before the count.
			this.varbitId = arg.readUShort((byte) -88);
			if (this.varbitId == 65535)
				this.varbitId = -1;
			this.varpId = arg.readUShort((byte) 56);
			if (65535 == this.varpId)
				this.varpId = -1;
			int defaultChild = -1;
			if (92 == opcode) {
				defaultChild = arg.readUShort((byte) 38);
				if (defaultChild == 65535)
					defaultChild = -1;
			}
			int count = arg.readUByte((byte) -52);
			// The array has two slots beyond count: the loop fills slots 0 to count, and the last
			// slot gets defaultChild, which is -1 for opcode 77. Example: count 1 gives length 3,
			// with slots 0 and 1 read and slot 2 holding the default.
			this.childIds = new int[2 + count];
			for (int index = 0; index <= count; index++) {
				this.childIds[index] = arg.readUShort((byte) -112);
				if (this.childIds[index] == 65535)
					this.childIds[index] = -1;
			}
			this.childIds[count + 1] = defaultChild;
		} else if (opcode == 78) {
			this.soundId = arg.readUShort((byte) 74);
			this.soundDistance = arg.readUByte((byte) -81);
		} else if (79 == opcode) {
			// Sound-list variant: reads min and max delay, then distance, then a byte-counted list
			// of unsigned-short ids.
			this.soundMinDelay = arg.readUShort((byte) -5);
			this.soundMaxDelay = arg.readUShort((byte) 101);
			this.soundDistance = arg.readUByte((byte) -114);
			int count = arg.readUByte((byte) -102);
			this.soundIds = new int[count];
			for (int index = 0; index < count; index++)
				this.soundIds[index] = arg.readUShort((byte) -81);
		} else if (opcode == 81)
			this.groundContour = arg.readUByte((byte) -89) * 256;
		else if (opcode == 82)
			this.mapIconId = arg.readUShort((byte) -41);
		else if (89 == opcode)
			this.randomizeAnimation = false;
		else if (opcode == 249)
			this.params = SpotAnimation.readOpList(arg, this.params, -1322672693);
	}

	/**
	 * interactive, supportsItems and groundContour start at -1 as "not set" values. Scales of 128
	 * and zero translation mean loadBaseModel applies no scaling or translation.
	 */
	ObjectDefinition2() {
		this.clipType = 2;
		this.blocksProjectiles = true;
		this.interactive = -1;
		this.groundContour = -1;
		this.deferLighting = false;
		this.occludes = false;
		this.animationId = -1;
		this.decorDisplacement = 16;
		this.ambient = 0;
		this.contrast = 0;
		this.actions = new String[5];
		this.mapIconId = -1;
		this.mapSceneId = -1;
		this.mirrored = false;
		this.castsShadow = true;
		this.scaleX = 128;
		this.scaleY = 128;
		this.scaleZ = 128;
		this.translateX = 0;
		this.translateY = 0;
		this.translateZ = 0;
		this.obstructsGround = false;
		this.hollow = false;
		this.supportsItems = -1;
		this.varbitId = -1;
		this.varpId = -1;
		this.soundId = -1;
		this.soundDistance = 0;
		this.soundMinDelay = 0;
		this.soundMaxDelay = 0;
		this.randomizeAnimation = true;
	}

	/**
	 * Accepts ASCII digits and letters only; any other character, including non-ASCII letters,
	 * returns false.
	 */
	public static boolean isAlphanumeric(char c, int dummy1) {
		return c >= '0' && c <= '9' || c >= 'A' && c <= 'Z' || c >= 'a' && c <= 'z';
	}

	/**
	 * Returns null when no model matches the type or when an archive file is not loaded yet.
	 */
	final ModelData loadBaseModel(int zoom, int rotation, int dummy3) {
		ModelData data = null;
		if (null != this.modelTypes) {
			int index = -1;
			for (int typeIndex = 0; typeIndex < this.modelTypes.length; typeIndex++) {
				if (zoom == this.modelTypes[typeIndex]) {
					index = typeIndex;
					break;
				}
			}
			if (-1 == index)
				return null;
			int modelId = this.modelIds[index];
			// Rotations 4 to 7 flip the mirror setting, so a mirrored definition at rotation 5
			// loads the unmirrored part.
			boolean flag = this.mirrored ^ rotation > 3;
			// Mirrored variants are cached under the id offset by 65536
			if (flag)
				modelId += 65536;
			data = (ModelData) recolorCache.get(modelId);
			if (data == null) {
				// Loads by the low 16 bits, so the 65536 offset only separates cache entries; the
				// part is mirrored once, before it is cached.
				data = ModelData.load(Game.modelArchive, modelId & 0xffff, 0);
				if (null == data)
					return null;
				if (flag)
					data.mirror();
				recolorCache.put(data, modelId);
			}
		} else {
			// Untyped lists only serve type 10.
			if (zoom != 10)
				return null;
			if (null == this.modelIds)
				return null;
			boolean flag = this.mirrored;
			if (zoom == 2 && rotation > 3)
				flag = !flag;
			int count = this.modelIds.length;
			for (int index = 0; index < count; index++) {
				int modelId = this.modelIds[index];
				if (flag)
					modelId += 65536;
				data = (ModelData) recolorCache.get(modelId);
				if (null == data) {
					data = ModelData.load(Game.modelArchive, modelId & 0xffff, 0);
					if (data == null)
						return null;
					if (flag)
						data.mirror();
					recolorCache.put(data, modelId);
				}
				// Several parts are gathered in recolorCachedModels and merged; a single part is
				// used as it is.
				if (count > 1)
					recolorCachedModels[index] = data;
			}
			if (count > 1)
				data = new ModelData(recolorCachedModels, count);
		}
		boolean scale = this.scaleX != 128 || this.scaleY != 128 || this.scaleZ != 128;
		boolean translate = this.translateX != 0 || this.translateY != 0 || this.translateZ != 0;
		// The copy flag is true only for rotation 0 with no scale and no translation.
		boolean flag = 0 == rotation && (!scale && !translate);
		ModelData modelData = new ModelData(data, flag, null == this.recolorFrom, null == this.textureFrom, true);
		// Type 4 at rotations 4 to 7 also rotates by 256 and shifts by (45, 0, -45) before the
		// quarter turns are applied.
		if (4 == zoom && rotation > 3) {
			modelData.rotate(256);
			modelData.translate(45, 0, -45);
		}
		// The low two bits pick the quarter turns. Example: rotation 6 gives 2, so rotate180 is
		// used.
		int orientation = rotation & 3;
		if (1 == orientation)
			modelData.rotate90();
		else if (orientation == 2)
			modelData.rotate180();
		else if (3 == orientation)
			modelData.rotate270();
		// The order is recolor, retexture, scale, then translate, so the translation offsets are
		// not scaled.
		if (this.recolorFrom != null) {
			for (int index = 0; index < this.recolorFrom.length; index++)
				modelData.recolor(this.recolorFrom[index], this.recolorTo[index]);
		}
		if (this.textureFrom != null) {
			for (int index = 0; index < this.textureFrom.length; index++)
				modelData.retexture(this.textureFrom[index], this.textureTo[index]);
		}
		if (scale)
			modelData.scale(this.scaleX, this.scaleY, this.scaleZ);
		if (translate)
			modelData.translate(this.translateX, this.translateY, this.translateZ);
		return modelData;
	}

	/**
	 * Works like buildModel without an ObjectDefinition: it returns the cached instance from
	 * modelCache, contoured with flag true when groundContour is set. The key sums the same terms
	 * as in buildModel.
	 */
	public final Model buildTransformedModel(int zoom, int rotation, int[][] modelArray, int localX, int localY,
			int localZ, int walkBehind) {
		long key;
		if (this.modelTypes == null)
			key = (this.id << 10) + rotation;
		else
			key = rotation + ((this.id << 10) + (zoom << 3));
		Model model = (Model) modelCache.get(key);
		if (model == null) {
			ModelData data = loadBaseModel(zoom, rotation, -386616443);
			if (null == data)
				return null;
			model = data.light(this.ambient + 64, 768 + this.contrast, -50, -10, -50);
			modelCache.put(model, key);
		}
		if (this.groundContour >= 0)
			model = model.contourGround(modelArray, localX, localY, localZ, true, this.groundContour);
		return model;
	}

	static {
		recolorCache = new EntryCache(500);
		spriteCache = new EntryCache(30);
		modelCache = new EntryCache(30);
		recolorCachedModels = new ModelData[4];
	}
}
