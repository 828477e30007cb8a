/*
 * Places an animated object on a tile and builds its model for drawing, alongside static helpers
 * for widgets, effects, parameter tables and linked messages. The constructor loads the sequence
 * and either carries over the frame of a previous SpotAnimation playing the same sequence or, when
 * asked, starts at a random frame. getChild then advances frameIndex by the cycles since
 * startCycle and drops the sequence once it runs out. It builds the model at the averaged height
 * of the object's footprint corners.
 */
package unnamed;

public class SpotAnimation extends RenderNode
{

	int tileX;
	int type;
	int rotation;
	int plane;
	int tileY;
	int spotAnimId;
	ObjectDefinition sequence;
	int startCycle;
	int frameIndex;

	@Override
	protected final Model getChild(int index) {
		if (null != this.sequence) {
			int elapsed = client.cycle - this.startCycle;
			// For sequences with a positive frameStep, a long gap skips at most 100 cycles of
			// frames.
			if (elapsed > 100 && this.sequence.frameStep > 0) {
				elapsed = 100;
			}

			if (!this.sequence.hasModel(-1264545625)) {
				while (elapsed > this.sequence.frameLengths[this.frameIndex]) {
					elapsed -= this.sequence.frameLengths[this.frameIndex];
					++this.frameIndex;
					if (this.frameIndex >= this.sequence.frameIds.length) {
						this.frameIndex -= this.sequence.frameStep;
						if (this.frameIndex < 0 || this.frameIndex >= this.sequence.frameIds.length) {
							// the animation has run out, stop animating
							this.sequence = null;
							break;
						}
					}
				}
			} else {
				int span = this.sequence.getOffsetSpan((byte) 48);
				this.frameIndex += elapsed;
				elapsed = 0;
				if (this.frameIndex >= span) {
					this.frameIndex = span - this.sequence.frameStep;
					if (this.frameIndex < 0 || this.frameIndex > span) {
						this.sequence = null;
					}
				}
			}

			// Moves startCycle forward by the consumed cycles, keeping leftover ticks; 4 left over
			// sets it to cycle - 4.
			this.startCycle = client.cycle - elapsed;
		}

		ObjectDefinition2 def = DefinitionLoader2.get(this.spotAnimId, 1078464439);
		// A definition with childIds is swapped for its chosen child, which may be null.
		if (null != def.childIds) {
			def = def.getChildDefinition((byte) 0);
		}

		if (def == null) {
			return null;
		} else {
			int contrast;
			int ambient;
			// the footprint is swapped for rotations 1 and 3
			if (this.rotation != 1 && this.rotation != 3) {
				ambient = def.ambient;
				contrast = def.contrast;
			} else {
				ambient = def.contrast;
				contrast = def.ambient;
			}

			// Size 1 averages tiles tileX and tileX+1, size 2 uses only tileX+1, and size 3 uses
			// tileX+1 and tileX+2.
			int x0 = this.tileX + (ambient >> 1);
			int x1 = (1 + ambient >> 1) + this.tileX;
			int y0 = this.tileY + (contrast >> 1);
			int y1 = this.tileY + (1 + contrast >> 1);
			int[][] heightmap = ClientLoader.tileHeights[this.plane];
			// average height of the four corner tiles
			int average = heightmap[x1][y1] + (heightmap[x0][y0] + heightmap[x1][y0] + heightmap[x0][y1]) >> 2;
			// Centre position in fine units at 128 per tile: size 1 at tile 10 gives 64 + 1280 =
			// 1344.
			int px = (ambient << 6) + (this.tileX << 7);
			int pz = (contrast << 6) + (this.tileY << 7);
			return def.buildModel(this.type, this.rotation, heightmap, px, average, pz, this.sequence, this.frameIndex, -2043624414);
		}
	}

	/**
	 * The offsets and padding are bounds[0..3] scaled by the source's scrollPos or stepCount; a
	 * scrollPos of 200 with bounds[0] 0.25 gives an offsetX of 50.
	 */
	static Widget copyModelScaled(int spriteId, Widget source, int x, int y, int width, int height, int textureId, float[] bounds, byte ignored) {
		Widget copy = new Widget();
		copy.spriteId = spriteId;
		copy.type = source.version;
		copy.hoverX = x;
		copy.fixedSize = true;
		copy.hoverY = y;
		copy.scrollPos = width;
		copy.stepCount = height;
		copy.textureId = textureId;
		copy.offsetX = (int)((float)source.scrollPos * bounds[0]);
		copy.offsetY = (int)(bounds[1] * (float)source.stepCount);
		copy.paddingX = (int)(bounds[2] * (float)source.scrollPos);
		copy.paddingY = (int)(bounds[3] * (float)source.stepCount);
		return copy;
	}

	/**
	 * Does nothing when the pool has no entry for index.
	 */
	static void expireEffect(int index, byte ignored) {
		LightIntensity effect = (LightIntensity)LightIntensity.pool.find(index);
		if (null == effect) {
			return;
		}
		effect.expire();
	}

	/**
	 * Reads a count byte, then count entries of flag byte, 24-bit key and value. A new table sized
	 * by nextPowerOfTwo(count) is made only when none is passed.
	 */
	static final NodeTable readOpList(PacketBuffer buffer, NodeTable table, int ignored) {
		int count = buffer.readUByte((byte) -115);

		if (table == null) {
			table = new NodeTable(FileStorage.nextPowerOfTwo(count, 856409372));
		}

		for (int index = 0; index < count; ++index) {
			boolean flag = buffer.readUByte((byte) -52) == 1;
			int key = buffer.readUMedium(837625922);
			// a set flag means a string value, otherwise an int value
			Node node = flag ? new ParamValue(buffer.readCString(262864078)) : new IntParam(buffer.readInt((byte) -127));
			table.insert(
					node,
					key
			);
		}

		return table;
	}

	SpotAnimation(int spotAnimId, int type, int rotation, int plane, int tileX, int tileY, int sequence, boolean randomize, RenderNode previous) {
		this.spotAnimId = spotAnimId;
		this.type = type;
		this.rotation = rotation;
		this.plane = plane;
		this.tileX = tileX;
		this.tileY = tileY;
		if (sequence != -1) {
			this.sequence = ConfigLoader.loadConfig(sequence, 1796267338);
			this.frameIndex = 0;
			// Starting one cycle back means the first getChild sees one elapsed cycle.
			this.startCycle = client.cycle - 1;
			// continue the previous animation when it plays the same sequence
			if (this.sequence.restartMode == 0 && (null != previous && previous instanceof SpotAnimation)) {
				SpotAnimation other = (SpotAnimation)previous;
				if (this.sequence == other.sequence) {
					this.frameIndex = other.frameIndex;
					this.startCycle = other.startCycle;
					return;
				}
			}
			// In frame-list mode, picks a random frame and a random part of its length; otherwise
			// picks a random offset within the span.
			if (randomize && this.sequence.frameStep != -1) {
				if (!this.sequence.hasModel(-884877368)) {
					this.frameIndex = (int)(Math.random() * (double)this.sequence.frameIds.length);
					this.startCycle -= (int)(Math.random() * (double)this.sequence.frameLengths[this.frameIndex]);
				} else {
					this.frameIndex = (int)(Math.random() * (double)this.sequence.getOffsetSpan((byte) -85));
				}
			}
		}
	}

	/**
	 * Returns the index of the node after the found one, or -1 when none is found or when the next
	 * link is the list head.
	 */
	static int getLinkedValue(int index, int ignored) {
		Message node = (Message)FontCache.bufferCache.find(index);
		if (null == node) {
			return -1;
		} else {
			return node.next == FontCache.sharedBuffer.head ? -1 : ((Message)node.next).index;
		}
	}
}
