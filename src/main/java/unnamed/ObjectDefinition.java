/*
 * Decodes an opcode-stream definition holding per-step durations, packed frame references and
 * playback settings, then builds animated copies of a base Model from it. readOpcodes hands each
 * opcode to decodeOpcode until a zero byte, and applyDefaults belongs after decoding because it
 * resolves animIndexA and animIndexB from the decoded eventIds and interactionMask. Every build
 * method picks one of two sources: when modelId is non-negative, frames come from
 * LoadScreen.getFrames; otherwise frameIds[index] is split into a loader id (high 16 bits) and a
 * file id (low 16 bits). The static caches and archives are shared by all instances.
 */
package unnamed;

import java.util.HashMap;
import java.util.Map;

public class ObjectDefinition extends Linkable {

	public int restartMode;
	static IndexedArchive definitionStream;
	static IndexedArchive modelStream;
	public static EntryCache modelCache;
	public static EntryCache definitionCache;
	public boolean flat;
	/**
	 * Stays -1 unless opcode 14 sets it; any negative value sends the build methods down the
	 * frameIds path.
	 */
	public int modelId = -1;
	public Map params;
	public int animIndexB;
	int offsetY;
	/**
	 * Packed like frameIds, one optional second frame per index for buildCombinedModel.
	 */
	int[] alternateModelIds;
	public int[] frameLengths;
	public int[] colorIds;
	public int animIndexA;
	/**
	 * Set by opcode 3 and ended by a 9999999 sentinel, so its length is one more than the count
	 * read.
	 */
	int[] eventIds;
	/**
	 * 256 flags set by opcode 17, indexed by unsigned byte.
	 */
	boolean[] interactionMask;
	public static EntryCache otherCache;
	public int[] frameIds;
	public int sizeX;
	public int sizeY;
	public int frameStep;
	public boolean maxLoopsSet;
	int offsetX = 0;
	public int priority;
	public int maxLoops;
	static boolean fastPath = false;

	static {
		modelCache = new EntryCache(64);
		definitionCache = new EntryCache(100);
		otherCache = new EntryCache(100);
	}

	/**
	 * Opcodes this class does not know consume no payload, so the byte after one is read as the
	 * next opcode.
	 */
	void readOpcodes(PacketBuffer buffer, int dummy) {
		while (true) {
			int opcode = buffer.readUByte((byte) -27);
			if (0 == opcode) {
				break;
			}

			decodeOpcode(buffer, opcode, 80993823);
		}
	}

	/**
	 * The -1 in animIndexA and animIndexB marks them unset so applyDefaults can fill them in.
	 */
	ObjectDefinition() {
		offsetY = 0;
		frameStep = -1;
		flat = false;
		priority = 5;
		sizeX = -1;
		sizeY = -1;
		maxLoops = 99;
		maxLoopsSet = false;
		animIndexA = -1;
		animIndexB = -1;
		restartMode = 2;
	}

	/**
	 * For example, a definition with eventIds from opcode 3 and no opcode 9 ends with animIndexA =
	 * 2, while one with neither eventIds nor a mask gets 0; values set by opcodes 9 and 10 are
	 * kept.
	 */
	void applyDefaults(int dummy) {
		if (-1 == animIndexA) {
			if (null == eventIds && interactionMask == null) {
				animIndexA = 0;
			} else {
				animIndexA = 2;
			}
		}

		if (animIndexB == -1) {
			if (null == eventIds && interactionMask == null) {
				animIndexB = 0;
			} else {
				animIndexB = 2;
			}
		}

	}

	/**
	 * A negative modelId selects frameIds[index]; otherwise the frames for modelId are used.
	 * If the loader or frames are missing, the copy of base is returned unchanged.
	 */
	public Model buildModel(Model base, int index, int dummy) {
		if (!hasModel(-1833228379)) {
			// high 16 bits select the loader, low 16 bits the file
			int packed = frameIds[index];
			FileIndexLoader loader = FrameLoaderTable.getLoader(packed >> 16, (byte) 59);
			int fileId = packed & '\uffff';
			if (loader == null) {
				return base.derive(true);
			}

			// The flag passed to derive is the negation of the entry's readiness, the same value
			// the missing-loader case passes as true.
			Model result = base.derive(!loader.isEntryReady(fileId, -974350891));
			result.applyFrame(loader, fileId);
			return result;
		}
		AnimationFrames frames = LoadScreen.getFrames(modelId, -1889979389);
		if (null == frames) {
			return base.derive(true);
		}

		Model result = base.derive(!frames.getHasExtra((byte) -98));
		result.applyAnimation(frames, index);
		return result;
	}

	/**
	 * Takes rotation & 3 as quarter turns (rotation 5 gives 1), turns the copy that way, applies
	 * the frame, then turns it by the opposite quarter (90 then 270), so the frame is applied in
	 * rotated space.
	 */
	Model buildRotatedModel(Model base, int index, int rotation, int dummy) {
		if (!hasModel(-197757282)) {
			int packed = frameIds[index];
			FileIndexLoader loader = FrameLoaderTable.getLoader(packed >> 16, (byte) 102);
			int fileId = packed & '\uffff';
			if (loader == null) {
				return base.derive(true);
			}

			Model result = base.derive(!loader.isEntryReady(fileId, 977537726));
			int quarter = rotation & 3;
			if (1 == quarter) {
				result.rotate90();
			} else if (quarter == 2) {
				result.rotate180();
			} else if (3 == quarter) {
				result.rotate270();
			}

			result.applyFrame(loader, fileId);
			if (quarter == 1) {
				result.rotate270();
			} else if (2 == quarter) {
				result.rotate180();
			} else if (quarter == 3) {
				result.rotate90();
			}

			return result;
		}
		AnimationFrames frames = LoadScreen.getFrames(modelId, -1889979389);
		if (null == frames) {
			return base.derive(true);
		}

		Model result = base.derive(!frames.getHasExtra((byte) 10));
		int quarter = rotation & 3;
		if (1 == quarter) {
			result.rotate90();
		} else if (quarter == 2) {
			result.rotate180();
		} else if (3 == quarter) {
			result.rotate270();
		}

		result.applyAnimation(frames, index);
		if (quarter == 1) {
			result.rotate270();
		} else if (2 == quarter) {
			result.rotate180();
		} else if (3 == quarter) {
			result.rotate90();
		}

		return result;
	}

	/**
	 * Same as buildModel except the copy comes from deriveMirrored.
	 */
	Model buildMirroredModel(Model base, int index, int dummy) {
		if (!hasModel(160065812)) {
			int packed = frameIds[index];
			FileIndexLoader loader = FrameLoaderTable.getLoader(packed >> 16, (byte) -53);
			int fileId = packed & '\uffff';
			if (loader == null) {
				return base.deriveMirrored(true);
			}

			Model result = base.deriveMirrored(!loader.isEntryReady(fileId, 1511230320));
			result.applyFrame(loader, fileId);
			return result;
		}
		AnimationFrames frames = LoadScreen.getFrames(modelId, -1889979389);
		if (null == frames) {
			return base.deriveMirrored(true);
		}

		Model result = base.deriveMirrored(!frames.getHasExtra((byte) -95));
		result.applyAnimation(frames, index);
		return result;
	}

	public boolean hasModel(int dummy) {
		return modelId >= 0;
	}

	/**
	 * An alternate entry whose file id is 65535, or whose loader is missing, falls back to a
	 * single frame; with modelId non-negative this defers to buildModel.
	 */
	public Model buildCombinedModel(Model base, int index, int dummy) {
		if (!hasModel(-1947575669)) {
			int packed = frameIds[index];
			FileIndexLoader loader = FrameLoaderTable.getLoader(packed >> 16, (byte) -106);
			int fileId = packed & '\uffff';
			if (loader == null) {
				return base.derive(true);
			}

			FileIndexLoader secondLoader = null;
			int secondId = 0;
			if (null != this.alternateModelIds && index < this.alternateModelIds.length) {
				int secondPacked = this.alternateModelIds[index];
				secondLoader = FrameLoaderTable.getLoader(secondPacked >> 16, (byte) 44);
				secondId = secondPacked & '\uffff';
			}

			if (null != secondLoader && 65535 != secondId) {
				// The flag is true only when neither entry is ready.
				Model result = base.derive(!loader.isEntryReady(fileId, -885758052) & !secondLoader.isEntryReady(secondId, -245786893));
				result.applyFrame(loader, fileId);
				result.applyFrame(secondLoader, secondId);
				return result;
			}
			Model result = base.derive(!loader.isEntryReady(fileId, 1275335064));
			result.applyFrame(loader, fileId);
			return result;
		}
		return buildModel(base, index, -292484261);
	}

	/**
	 * Both values come from opcode 16 and default to 0.
	 */
	public int getOffsetSpan(byte dummy) {
		return offsetY - this.offsetX;
	}

	/**
	 * Null when modelId is negative or getFrames has nothing.
	 */
	AnimationFrames getRawModel(int dummy) {
		return hasModel(211296050) ? LoadScreen.getFrames(modelId, -1889979389) : null;
	}

	/**
	 * Reads frameIds on both definitions without checking modelId. If this loader is missing,
	 * only the other definition's model is used. If the other loader is missing, only this frame
	 * is applied.
	 */
	Model buildBlendedModel(Model base, int index, ObjectDefinition other, int otherIndex, int dummy) {
		int packed = frameIds[index];
		FileIndexLoader loader = FrameLoaderTable.getLoader(packed >> 16, (byte) -5);
		int fileId = packed & '\uffff';
		if (null == loader) {
			return other.buildModel(base, otherIndex, -292484261);
		}

		int otherPacked = other.frameIds[otherIndex];
		FileIndexLoader secondLoader = FrameLoaderTable.getLoader(otherPacked >> 16, (byte) -68);
		int secondId = otherPacked & '\uffff';
		if (secondLoader == null) {
			Model result = base.derive(!loader.isEntryReady(fileId, -939253127));
			result.applyFrame(loader, fileId);
			return result;
		}

		// applyBlendedFrames also receives eventIds, which may be null if opcode 3 never appeared.
		Model result = base.derive(!loader.isEntryReady(fileId, -99068963) & !secondLoader.isEntryReady(secondId, -171295918));
		result.applyBlendedFrames(loader, fileId, secondLoader, secondId, eventIds);
		return result;
	}

	/**
	 * Opcodes not handled here are skipped without reading a payload.
	 */
	void decodeOpcode(PacketBuffer reader, int opcode, int dummy) {
		if (1 == opcode) {
			int count = reader.readUShort((byte) -36);
			this.frameLengths = new int[count];

			int index;
			for (index = 0; index < count; ++index) {
				this.frameLengths[index] = reader.readUShort((byte) -114);
			}

			// frameIds is filled in two passes; a low half of 5 followed later by a high half of 2
			// gives (2 << 16) + 5 = 131077.
			frameIds = new int[count];

			for (index = 0; index < count; ++index) {
				frameIds[index] = reader.readUShort((byte) -20);
			}

			// upper halves are sent after all lower halves
			for (index = 0; index < count; ++index) {
				frameIds[index] = (reader.readUShort((byte) 3) << 16) + frameIds[index];
			}
		} else if (2 == opcode) {
			frameStep = reader.readUShort((byte) -41);
		} else if (3 == opcode) {
			int size = reader.readUByte((byte) -26);
			// size counts only the bytes read; the extra slot holds the sentinel.
			eventIds = new int[size + 1];

			for (int index = 0; index < size; ++index) {
				eventIds[index] = reader.readUByte((byte) -43);
			}
			// sentinel terminating the list
			eventIds[size] = 9999999;
		} else if (4 == opcode) {
			flat = true;
		} else if (opcode == 5) {
			priority = reader.readUByte((byte) 0);
		} else if (6 == opcode) {
			sizeX = reader.readUShort((byte) -81);
		} else if (7 == opcode) {
			sizeY = reader.readUShort((byte) -113);
		} else if (opcode == 8) {
			maxLoops = reader.readUByte((byte) -25);
			maxLoopsSet = true;
		} else if (opcode == 9) {
			animIndexA = reader.readUByte((byte) -51);
		} else if (10 == opcode) {
			animIndexB = reader.readUByte((byte) -41);
		} else if (opcode == 11) {
			restartMode = reader.readUByte((byte) -28);
		} else if (12 == opcode) {
			// Same two-pass layout as opcode 1, but the count is a byte and no durations precede
			// it.
			int size = reader.readUByte((byte) -118);
			this.alternateModelIds = new int[size];

			int index;
			for (index = 0; index < size; ++index) {
				this.alternateModelIds[index] = reader.readUShort((byte) -77);
			}

			for (index = 0; index < size; ++index) {
				this.alternateModelIds[index] = (reader.readUShort((byte) 55) << 16) + this.alternateModelIds[index];
			}
		} else if (opcode == 13) {
			int size = reader.readUByte((byte) -62);
			this.colorIds = new int[size];

			for (int index = 0; index < size; ++index) {
				this.colorIds[index] = reader.readUMedium(451864421);
			}
		} else if (opcode == 14) {
			// A signed int, so a negative value keeps the frameIds path.
			modelId = reader.readInt((byte) -72);
		} else if (15 == opcode) {
			int count = reader.readUShort((byte) -46);
			// Keys are unsigned 16-bit and values unsigned 24-bit, both boxed; a repeated key
			// keeps the later value.
			params = new HashMap();

			for (int index = 0; index < count; ++index) {
				int key = reader.readUShort((byte) -79);
				int value = reader.readUMedium(1713237121);
				params.put(key, value);
			}
		} else if (16 == opcode) {
			offsetX = reader.readUShort((byte) 41);
			offsetY = reader.readUShort((byte) -23);
		} else if (opcode == 17) {
			interactionMask = new boolean[256];

			int index;
			for (index = 0; index < interactionMask.length; ++index) {
				interactionMask[index] = false;
			}

			// Count of indices that follow; a repeated index just sets the same flag again.
			index = reader.readUByte((byte) -8);

			for (int i = 0; i < index; ++i) {
				interactionMask[reader.readUByte((byte) -88)] = true;
			}
		}
	}

	/**
	 * Combines this definition's frame with the other definition's frame at otherIndex: this one
	 * is applied first through masked calls with false, the other with true, then finish runs.
	 * When fastPath is set and neither uses modelId, buildBlendedModel does the work instead. Any
	 * missing source returns either the partial result or a single-definition model.
	 */
	public Model buildMergedModel(Model base, int index, ObjectDefinition other, int otherIndex, byte dummy) {
		if (fastPath && !hasModel(-660000673) && !other.hasModel(-2007992999)) {
			return buildBlendedModel(base, index, other, otherIndex, 1307679838);
		} else {
			Model result = base.derive(false);
			boolean deferred = false;
			FileIndexLoader loader = null;
			ParamGroup group = null;
			int frameIndex = index;
			if (hasModel(-84644447)) {
				AnimationFrames frames = getRawModel(-1717186294);
				if (frames == null) {
					return result;
				}

				// With the other using modelId and no mask, only this animation is applied.
				if (other.hasModel(137693250) && null == interactionMask) {
					result.applyAnimation(frames, index);
					return result;
				}
				group = frames.model;
				// The last argument is true when the other definition uses the frameIds path.
				result.applyMaskedAnimation(group, frames, index, interactionMask, false, !other.hasModel(-595177574));
			} else {
				int packed = frameIds[index];
				loader = FrameLoaderTable.getLoader(packed >> 16, (byte) 6);
				// index now holds the file id; frameIndex keeps the original for the fallback
				// below.
				index = packed & '\uffff';
				if (null == loader) {
					return other.buildModel(base, otherIndex, -292484261);
				}
                // Net effect: only when eventIds is non-null and otherIndex is not -1 does
                // building go on to the other definition; in every other case this frame alone is
                // returned.
                if (other.hasModel(34975381) || null != eventIds && -1 != otherIndex) {
                    if (eventIds != null && -1 != otherIndex) {
                        // If the other uses modelId, this frame waits until after the other's
                        // animation.
                        deferred = other.hasModel(-752470809);
                        if (!deferred) {
                            result.applyMaskedFrame(loader, index, eventIds, false);
                        }
                    } else {
                        result.applyFrame(loader, index);
                        return result;
                    }
                } else {
                    result.applyFrame(loader, index);
                    return result;
                }
			}
			if (other.hasModel(-1708591998)) {
				AnimationFrames frames = other.getRawModel(-1219987287);
				if (null == frames) {
					return result;
				}

				// Reuses the group from this definition's animation when there was one.
				if (group == null) {
					group = frames.model;
				}

				result.applyMaskedAnimation(group, frames, otherIndex, interactionMask, true, true);
			} else {
				int packed = other.frameIds[otherIndex];
				FileIndexLoader secondLoader = FrameLoaderTable.getLoader(packed >> 16, (byte) 62);
				int secondId = packed & '\uffff';
				if (null == secondLoader) {
					// The partly built result is dropped and the original index is used.
					return buildModel(base, frameIndex, -292484261);
				}
				result.applyMaskedFrame(secondLoader, secondId, eventIds, true);
			}

			if (deferred && null != loader) {
				result.applyMaskedFrame(loader, index, eventIds, false);
			}

			result.finish();
			return result;
		}
	}

	/**
	 * Stores the four archives in static fields of other classes; each call replaces widgetGroups
	 * and groupFlags with empty arrays sized by the first archive's group count.
	 */
	public static void initStreams(IndexedArchive first, IndexedArchive second, IndexedArchive third, IndexedArchive fourth, int dummy) {
		JsonContent.sharedCache = first;
		Widget.modelArchive = second;
		Widget.archive = third;
		PoolNode.owner = fourth;
		Components.widgetGroups = new Widget[JsonContent.sharedCache.getGroupCount(529186509)][];
		Registry.groupFlags = new boolean[JsonContent.sharedCache.getGroupCount(675203360)];
	}

	/**
	 * Returns null when the file bytes are missing; createBundles is given no bytes, so it runs
	 * only after decodeSprites has handled them.
	 */
	public static Bundle[] loadModelGroup(IndexedArchive archive, int group, int file, int dummy) {
		byte[] bytes = archive.getFileBytes(group, file, (byte) 1);
		boolean ready;
		if (null == bytes) {
			ready = false;
		} else {
			DefinitionLoader2.decodeSprites(bytes, -1382656016);
			ready = true;
		}

		if (!ready) {
			return null;
		} else {
			return BundleFactory.createBundles(1796695547);
		}
	}
}
