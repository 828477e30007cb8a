/*
 * Item-like definitions are decoded from an opcode stream and expose lazily loaded models and a
 * sprite, each cached by id in shared class-level caches. A definition can point at variants: a
 * varbit or table value picks an entry of modelIds, which becomes another definition. Static
 * helpers step through the client's pending loads, unload one widget group, and move each active
 * player.
 */
package unnamed;

public class ItemDefinition extends Linkable {

	public int colour;

	public int zoom;

	int spriteId;

	int modelIdA;

	int modelIdB;

	int modelIdC;

	public int[] modelIds;

	int modelIdD;

	public int width;

	public int rotation;

	public int ambient;

	public int shadow;

	public int offset;

	String text;

	int transformIndex;

	int animIndex;

	public static IndexedArchive modelSource;

	public static IndexedArchive sharedTable;

	static EntryCache definitionCache;

	static EntryCache modelCache;

	static EntryCache spriteCache;

	static ResourceLoader3 loader;

	static {
		definitionCache = new EntryCache(64);
		modelCache = new EntryCache(64);
		spriteCache = new EntryCache(20);
	}

	/**
	 * pendingLoadIndex moves forward past each ready entry and stops at the first one that is not
	 * ready. Later calls resume there instead of rechecking finished loads.
	 */
	static boolean isLoaded(short dummy) {
		if (client.pendingLoads == null || client.pendingLoadIndex >= client.pendingLoads.size()) {
			return true;
		}
		while (client.pendingLoadIndex < client.pendingLoads.size()) {
			if (!((PendingLoad) client.pendingLoads.get(client.pendingLoadIndex)).isReady((byte) 3)) {
				return false;
			}
			client.pendingLoadIndex++;
		}
		return true;
	}

	/**
	 * Requires modelIds, which only opcodes 17 and 18 assign. An index that is negative or at
	 * least length-1 falls back to the last entry. For example, with four entries, index 5 uses
	 * modelIds[3]. Returns null when the chosen id is -1.
	 */
	public final ItemDefinition resolveVariant(byte dummy) {
		int index = -1;
		int modelId;
		if (transformIndex != -1) {
			index = DefinitionProvider.getVarbit(transformIndex, -2006605524);
		} else if (animIndex != -1) {
			index = BitTables.secondaryTable[animIndex];
		}
		if (index >= 0 && index < modelIds.length - 1) {
			modelId = modelIds[index];
		} else {
			modelId = modelIds[modelIds.length - 1];
		}
		return -1 != modelId ? HeapNode.getDefinition(modelId, -1916856069) : null;
	}

	public String formatText(int widgetId, int dummy) {
		String result = this.text;
		while (true) {
			// Each pass replaces the first "%1" with the formatted widgetId, so every occurrence
			// is substituted.
			int index = result.indexOf("%1");
			if (index < 0) {
				break;
			}
			result = result.substring(0, index) + HuffmanCodec.formatInt(widgetId, false, (short) 31537) + result.substring(2 + index);
		}
		return result;
	}

	/**
	 * Cache first, then the archive. A failed load is not cached, so the next call tries again.
	 * Any negative id means none.
	 */
	public Bundle getFirstModel(short unused) {
		if (modelIdA < 0) {
			return null;
		}
		Bundle model = (Bundle) modelCache.get(modelIdA);
		if (null != model) {
			return model;
		}
		model = KeyframeTrack.loadRecord(modelSource, modelIdA, 0, -16711936);
		if (null != model) {
			modelCache.put(model, modelIdA);
		}
		return model;
	}

	public Bundle getSecondModel(short unused) {
		if (modelIdB < 0) {
			return null;
		}
		Bundle model = (Bundle) modelCache.get(modelIdB);
		if (model != null) {
			return model;
		}
		model = KeyframeTrack.loadRecord(modelSource, modelIdB, 0, -16711936);
		if (null != model) {
			modelCache.put(model, modelIdB);
		}
		return model;
	}

	public Bundle getThirdModel(byte dummy) {
		if (modelIdC < 0) {
			return null;
		}
		Bundle model = (Bundle) modelCache.get(modelIdC);
		if (model != null) {
			return model;
		}
		model = KeyframeTrack.loadRecord(modelSource, modelIdC, 0, -16711936);
		if (model != null) {
			modelCache.put(model, modelIdC);
		}
		return model;
	}

	/**
	 * Unlike the model getters, only -1 counts as no sprite here.
	 */
	public ClippedRasterizer getSprite(byte dummy) {
		if (-1 == spriteId) {
			return null;
		}
		ClippedRasterizer sprite = (ClippedRasterizer) spriteCache.get(spriteId);
		if (null != sprite) {
			return sprite;
		}
		sprite = Checksums.loadClipped(modelSource, sharedTable, spriteId, 0, 1891121533);
		if (null != sprite) {
			spriteCache.put(sprite, spriteId);
		}
		return sprite;
	}

	ItemDefinition() {
		spriteId = -1;
		// 16777215 sets all 24 colour bits.
		colour = 16777215;
		zoom = 70;
		modelIdA = -1;
		modelIdB = -1;
		modelIdD = -1;
		modelIdC = -1;
		width = 0;
		rotation = 0;
		ambient = -1;
		text = "";
		shadow = -1;
		offset = 0;
		transformIndex = -1;
		animIndex = -1;
	}

	void decode(PacketBuffer buffer, int dummy) {
		while (true) {
			int opcode = buffer.readUByte((byte) -63);
			if (0 == opcode) {
				return;
			}
			readField(buffer, opcode, (byte) 2);
		}
	}

	void readField(PacketBuffer buffer, int opcode, byte dummy) {
		if (1 == opcode) {
			spriteId = buffer.readNullableSmart(-1833697357);
		} else if (opcode == 2) {
			colour = buffer.readUMedium(386175809);
		} else if (opcode == 3) {
			modelIdA = buffer.readNullableSmart(1364777341);
		} else if (opcode == 4) {
			modelIdD = buffer.readNullableSmart(-1512638395);
		} else if (5 == opcode) {
			modelIdB = buffer.readNullableSmart(-1184972330);
		} else if (6 == opcode) {
			modelIdC = buffer.readNullableSmart(-1813542852);
		} else if (opcode == 7) {
			width = buffer.readShort(596046446);
		} else if (8 == opcode) {
			text = buffer.readZeroPrefixedString(-21549830);
		} else if (9 == opcode) {
			zoom = buffer.readUShort((byte) -50);
		} else if (opcode == 10) {
			rotation = buffer.readShort(596046446);
		} else if (11 == opcode) {
			// Opcode 11 reads nothing and just sets ambient to 0.
			ambient = 0;
		} else if (12 == opcode) {
			shadow = buffer.readUByte((byte) -45);
		} else if (13 == opcode) {
			offset = buffer.readShort(596046446);
		} else if (opcode == 14) {
			ambient = buffer.readUShort((byte) 19);
		} else if (opcode == 17 || 18 == opcode) {
			transformIndex = buffer.readUShort((byte) -2);
			if (transformIndex == 65535) {
				transformIndex = -1;
			}
			animIndex = buffer.readUShort((byte) 60);
			if (animIndex == 65535) {
				animIndex = -1;
			}
			int fallback = -1;
			if (opcode == 18) {
				fallback = buffer.readUShort((byte) -57);
				if (65535 == fallback) {
					fallback = -1;
				}
			}
			int count = buffer.readUByte((byte) -85);
			// Holds count+1 ids from the stream plus the fallback at the end. A count of 2 gives 4
			// slots, with the fallback in slot 3. A stored 65535 becomes -1.
			modelIds = new int[1 + count + 1];
			for (int j = 0; j <= count; j++) {
				modelIds[j] = buffer.readUShort((byte) -85);
				if (modelIds[j] == 65535) {
					modelIds[j] = -1;
				}
			}
			modelIds[1 + count] = fallback;
		}
	}

	/**
	 * Clears the group's cached files and drops every loaded component except those of type 2. The
	 * group array is removed only if none survive. If the group array is already null, the method
	 * returns early and groupFlags stays set.
	 */
	public static void unloadModel(int index, byte dummy) {
		if (-1 == index) {
			return;
		}
		if (!Registry.groupFlags[index]) {
			return;
		}
		JsonContent.sharedCache.clearGroupFiles(index, (byte) -41);
		if (null == Components.widgetGroups[index]) {
			return;
		}
		boolean allNull = true;
		for (int j = 0; j < Components.widgetGroups[index].length; j++) {
			if (Components.widgetGroups[index][j] != null) {
				if (2 != Components.widgetGroups[index][j].type) {
					Components.widgetGroups[index][j] = null;
				} else {
					allNull = false;
				}
			}
		}
		if (allNull) {
			Components.widgetGroups[index] = null;
		}
		Registry.groupFlags[index] = false;
	}

	/**
	 * Only the first activeCount entries of activeIndices are visited, and null player slots are
	 * skipped.
	 */
	static final void updatePlayers(int dummy) {
		int cycleCount = ClientFlags.activeCount;
		int[] indices = ClientFlags.activeIndices;
		for (int j = 0; j < cycleCount; j++) {
			Player player = client.players[indices[j]];
			if (null != player) {
				ActorMovement.moveActor(player, 1, (byte) 13);
			}
		}
	}

	/**
	 * Same cache-then-load path as the other model getters, for the id read by opcode 4.
	 */
	public Bundle getFourthModel(int unused) {
		if (modelIdD < 0) {
			return null;
		}
		Bundle model = (Bundle) modelCache.get(modelIdD);
		if (model != null) {
			return model;
		}
		model = KeyframeTrack.loadRecord(modelSource, modelIdD, 0, -16711936);
		if (null != model) {
			modelCache.put(model, modelIdD);
		}
		return model;
	}

}
