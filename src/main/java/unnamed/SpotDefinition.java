/*
 * Holds one decoded spot definition and builds its model. decodeLoop feeds opcodes to
 * decodeOpcode, and buildModel loads, recolors, retextures and lights the model once per cacheKey
 * in resultCache, then animates or copies it and applies scale and rotation. The class also hosts
 * unrelated static helpers: a colour table builder, a bilinear terrain height lookup, a
 * RequestKind list and a Quaternion pool.
 */
package unnamed;

public class SpotDefinition extends Linkable {
	static IndexedArchive modelLoader;
	int rotationDegrees;
	int cacheKey;
	int offsetY;
	static EntryCache resultCache = new EntryCache(30);
	int modelId;
	short[] colorsTo;
	static EntryCache modelCache = new EntryCache(64);
	int scaleY;
	short[] colorsFrom;
	short[] textureTo;
	short[] textureFrom;
	public int transformId;
	int offsetX;
	static IndexedArchive spriteLoader;
	int scaleX;

	/**
	 * Uses the same read-until-zero loop; an unhandled opcode consumes no payload.
	 */
	void decodeLoop(PacketBuffer arg, byte dummy1) {
		while (true) {
			int opcode = arg.readUByte((byte) -73);
			if (0 == opcode)
				break;
			decodeOpcode(arg, opcode, (byte) 76);
		}
	}

	/**
	 * Returns a new array on every call, holding 14 kinds in this order.
	 */
	public static RequestKind[] getAllKinds(byte dummy0) {
		return new RequestKind[] { RequestKind.KIND_MINUS_1, RequestKind.KIND_1, RequestKind.KIND_2, RequestKind.KIND_3,
				RequestKind.KIND_4, RequestKind.KIND_5, RequestKind.KIND_6, RequestKind.KIND_7, RequestKind.KIND_8,
				RequestKind.KIND_9, RequestKind.KIND_10, RequestKind.KIND_11, RequestKind.KIND_12, RequestKind.KIND_13 };
	}

	public final Model buildModel(int animation, int dummy2) {
		// resultCache holds the lit model under cacheKey, shared by all calls; each call then
		// derives its own result from it.
		Model model = (Model) resultCache.get(this.cacheKey);
		if (model == null) {
			ModelData data = ModelData.load(modelLoader, this.modelId, 0);
			if (null == data)
				return null;
			if (null != this.colorsFrom) {
				for (int i = 0; i < this.colorsFrom.length; i++)
					data.recolor(this.colorsFrom[i], this.colorsTo[i]);
			}
			if (null != this.textureFrom) {
				for (int i = 0; i < this.textureFrom.length; i++)
					data.retexture(this.textureFrom[i], this.textureTo[i]);
			}
			// offsetX and offsetY adjust the lighting ambient (base 64) and contrast (base 850),
			// with the light direction fixed at (-30, -50, -30).
			model = data.light(64 + this.offsetX, 850 + this.offsetY, -30, -50, -30);
			resultCache.put(model, this.cacheKey);
		}
		Model result;
		// When both transformId and animation are set, the result is an animated model from
		// transformId's config; otherwise it is a copyForSpot copy.
		if (this.transformId != -1 && -1 != animation)
			result = ConfigLoader.loadConfig(this.transformId, -1090795733).buildModel(model, animation,
					-168718404);
		else
			result = model.copyForSpot(true);
		// scaleX is reused for the third axis.
		if (this.scaleX != 128 || 128 != this.scaleY)
			result.scale(this.scaleX, this.scaleY, this.scaleX);
		// Only the exact values 90, 180 and 270 turn the model, by repeated quarter turns; any
		// other value leaves it unrotated.
		if (0 != this.rotationDegrees) {
			if (this.rotationDegrees == 90)
				result.rotate90();
			if (180 == this.rotationDegrees) {
				result.rotate90();
				result.rotate90();
			}
			if (this.rotationDegrees == 270) {
				result.rotate90();
				result.rotate90();
				result.rotate90();
			}
		}
		return result;
	}

	void decodeOpcode(PacketBuffer arg, int opcode, byte dummy2) {
		if (opcode == 1)
			this.modelId = arg.readUShort((byte) -50);
		else if (opcode == 2)
			this.transformId = arg.readUShort((byte) 32);
		else if (4 == opcode)
			this.scaleX = arg.readUShort((byte) 33);
		else if (5 == opcode)
			this.scaleY = arg.readUShort((byte) 67);
		else if (6 == opcode)
			this.rotationDegrees = arg.readUShort((byte) 14);
		else if (7 == opcode)
			this.offsetX = arg.readUByte((byte) -48);
		else if (8 == opcode)
			this.offsetY = arg.readUByte((byte) -5);
		else if (40 == opcode) {
			int count = arg.readUByte((byte) -63);
			this.colorsFrom = new short[count];
			this.colorsTo = new short[count];
			for (int index = 0; index < count; index++) {
				this.colorsFrom[index] = (short) arg.readUShort((byte) 13);
				this.colorsTo[index] = (short) arg.readUShort((byte) -100);
			}
		} else if (opcode == 41) {
			int count = arg.readUByte((byte) -21);
			this.textureFrom = new short[count];
			this.textureTo = new short[count];
			for (int index = 0; index < count; index++) {
				this.textureFrom[index] = (short) arg.readUShort((byte) -59);
				this.textureTo[index] = (short) arg.readUShort((byte) 30);
			}
		}
	}

	/**
	 * Fills ParamDefinition.cachedIds with 2000 colours. The first 16 entries have hue falling
	 * from 240 in steps of 12, while lightness rises from 0.075 to about 0.473 at entry 15. The
	 * rest are solid bands at lightness 0.5.
	 */
	static void initColorTable(int arg) {
		ParamDefinition.cachedIds = new int[2000];
		int i = 0;
		int hue = 240;
		int hueStep = 12;
		while (i < 16) {
			int rgb = KeyHandler.hslToRgb(hue / 360.0F, 0.9998999834060669, 0.425F * i / 16.0F + 0.075F);
			ParamDefinition.cachedIds[i] = rgb;
			i++;
			hue -= hueStep;
		}
		int secondHue = 48;
		int secondStep = secondHue / 6;
		// Each following band covers twice as many entries as all before it
		while (i < ParamDefinition.cachedIds.length) {
			// Bands start at 16, 32, 64 and so on up to 1024, with hue 48, 40 and so on down to 0;
			// the last band stops at 2000.
			int end = i * 2;
			int rgb = KeyHandler.hslToRgb(secondHue / 360.0F, 0.9998999834060669, 0.5);
			for (/**/; i < end && i < ParamDefinition.cachedIds.length; i++)
				ParamDefinition.cachedIds[i] = rgb;
			secondHue -= secondStep;
		}
	}

	SpotDefinition() {
		this.transformId = -1;
		this.scaleX = 128;
		this.scaleY = 128;
		this.rotationDegrees = 0;
		this.offsetX = 0;
		this.offsetY = 0;
	}

	/**
	 * There are 128 world units per tile. Only tiles 0 to 103 are accepted, so the +1 neighbour
	 * index is at most 104. Example: x 200 gives tile 1 and fraction 72, which weights tile 2 by
	 * 72/128. Below level 3, a set bit 2 in level 1's tileBlockFlags moves sampling up one level.
	 */
	static final int interpolateHeight(int x, int z, int plane, int dummy4) {
		int tileX = x >> 7;
		int tileZ = z >> 7;
		if (tileX < 0 || tileZ < 0 || tileX > 103 || tileZ > 103)
			return 0;
		int level = plane;
		if (level < 3 && 2 == (ClientLoader.tileBlockFlags[1][tileX][tileZ] & 2))
			level++;
		int fracX = x & 0x7f;
		int fracZ = z & 0x7f;
		int southHeight = fracX * ClientLoader.tileHeights[level][tileX + 1][tileZ] + (128 - fracX)
				* ClientLoader.tileHeights[level][tileX][tileZ] >> 7;
		int northHeight = fracX * ClientLoader.tileHeights[level][tileX + 1][tileZ + 1] + (128 - fracX)
				* ClientLoader.tileHeights[level][tileX][tileZ + 1] >> 7;
		return southHeight * (128 - fracZ) + northHeight * fracZ >> 7;
	}

	/**
	 * Pops a pooled Quaternion, reset to identity, while holding the pool's lock, or creates a new
	 * one when the pool is empty.
	 */
	public static Quaternion acquireFromPool(int dummy0) {
		synchronized (Quaternion.pool) {
			if (Quaternion.poolCount == 0)
				return new Quaternion();
			Quaternion.pool[--Quaternion.poolCount].setIdentity((byte) -10);
			return Quaternion.pool[Quaternion.poolCount];
		}
	}
}
