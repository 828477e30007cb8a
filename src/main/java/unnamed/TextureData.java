/*
 * Holds one texture's header, built pixels and scroll settings. The constructor reads the header.
 * build decodes each frame's sprite through the static fields filled by decodeSprites, tints it,
 * applies brightness and scales it into a square pixel array. shiftPixels then scrolls that array
 * in place by swapping it with a scratch buffer that all instances share.
 */
package unnamed;

public class TextureData extends Node {

	int[] pixels;

	int transform;

	int width;

	int[] frameIds;

	int[] frameOffsets;

	int[] frameFlags;

	int[] frameColors;

	boolean tiled;

	int scale;

	/**
	 * Set when the pixels are handed out and cleared after each animate step, so only textures in
	 * use get scrolled.
	 */
	boolean ready = false;

	/**
	 * This scratch buffer is shared by all instances and swaps roles with pixels after every
	 * shift.
	 */
	static int[] scratchPixels;

	/**
	 * Fields are read in stream order: width, tiled flag, frame count (1 to 4, else an exception),
	 * frame ids, count - 1 offsets, count - 1 flags, one colour per frame, then transform and
	 * scale.
	 */
	TextureData(PacketBuffer buffer) {
		this.width = buffer.readUShort((byte) -116);
		this.tiled = buffer.readUByte((byte) -108) == 1;
		int count = buffer.readUByte((byte) -50);
		if (count >= 1 && count <= 4) {
			this.frameIds = new int[count];

			for (int i = 0; i < count; ++i) {
				this.frameIds[i] = buffer.readUShort((byte) 85);
			}

			if (count > 1) {
				this.frameOffsets = new int[count - 1];

				for (int i = 0; i < count - 1; ++i) {
					this.frameOffsets[i] = buffer.readUByte((byte) -24);
				}
			}

			if (count > 1) {
				this.frameFlags = new int[count - 1];

				for (int i = 0; i < count - 1; ++i) {
					this.frameFlags[i] = buffer.readUByte((byte) -112);
				}
			}

			this.frameColors = new int[count];

			for (int i = 0; i < count; ++i) {
				this.frameColors[i] = buffer.readInt((byte) -62);
			}

			this.transform = buffer.readUByte((byte) -1);
			this.scale = buffer.readUByte((byte) -35);
			this.pixels = null;
		} else {
			throw new RuntimeException();
		}
	}

	void shiftPixels(int steps) {
		if (this.pixels == null) {
			return;
		}

		// Transforms 1 and 3 move whole rows in opposite directions. Masking with length - 1 wraps
		// correctly only because both sizes are powers of two.
		if (transform == 1 || transform == 3) {
			if (scratchPixels == null || scratchPixels.length != pixels.length) {
				scratchPixels = new int[pixels.length];
			}

			int rowSize;
			if (pixels.length == 4096) {
				rowSize = 64;
			} else {
				rowSize = 128;
			}

			int length = pixels.length;
			// For example, with 4096 pixels (64 per row), steps 1 and scale 2, the shift is 128.
			// Under transform 3 each pixel takes the value from two rows later.
			int shift = rowSize * steps * scale;
			int mask = length - 1;
			if (transform == 1) {
				shift = -shift;
			}

			for (int idx = 0; idx < length; ++idx) {
				scratchPixels[idx] = pixels[idx + shift & mask];
			}

			int[] tmp = pixels;
			this.pixels = scratchPixels;
			scratchPixels = tmp;
		}

		if (transform == 2 || transform == 4) {
			if (scratchPixels == null || scratchPixels.length != pixels.length) {
				scratchPixels = new int[pixels.length];
			}

			int rowSize;
			if (pixels.length == 4096) {
				rowSize = 64;
			} else {
				rowSize = 128;
			}

			int length = pixels.length;
			// Transforms 2 and 4 shift columns within each row. With row size 64 and shift 2,
			// column 63 reads column (65 & 63) = 1.
			int shift = steps * scale;
			int mask = rowSize - 1;
			if (transform == 2) {
				shift = -shift;
			}

			for (int rowStart = 0; rowStart < length; rowStart += rowSize) {
				for (int col = 0; col < rowSize; ++col) {
					scratchPixels[rowStart + col] = pixels[rowStart + (col + shift & mask)];
				}
			}

			int[] tmp = pixels;
			this.pixels = scratchPixels;
			scratchPixels = tmp;
		}
	}

	/**
	 * Returns false without allocating until every frame file is available. When it returns true,
	 * pixels holds size * size colours.
	 */
	boolean build(double factor, int size, IndexedArchive loader) {
		for (int i = 0; i < frameIds.length; ++i) {
			if (loader.getSoleFileData(frameIds[i], (byte) -88) == null) {
				return false;
			}
		}

		int area = size * size;
		this.pixels = new int[area];

		for (int frame = 0; frame < frameIds.length; ++frame) {
			byte[] bytes = loader.getSoleFileBytes(frameIds[frame], -264077320);
			int hasData;

			if (null == bytes) {
				hasData = 0;
			} else {
				// decodeSprites leaves its results in static fields. They are copied here and then
				// set to null, so each frame must be read before the next decode.
				DefinitionLoader2.decodeSprites(bytes, -1675521530);
				hasData = 1;
			}

			ScaledSprite sprite;
			if (hasData == 0) {
				sprite = null;
			} else {
				sprite = new ScaledSprite();
				sprite.fullWidth = XComparator.counter;
				sprite.fullHeight = SpriteHeader.fullHeight;
				sprite.offsetX = SpriteHeader.offsetsX[0];
				sprite.offsetY = StreamWrapper.scratch[0];
				sprite.width = ObjectBuilder.widths[0];
				sprite.height = ParamDefinition.indexCache[0];
				sprite.palette = PackedTuple.sharedBuffer;
				sprite.pixels = ActorMovement.palettes[0];
				SpriteHeader.offsetsX = null;
				StreamWrapper.scratch = null;
				ObjectBuilder.widths = null;
				ParamDefinition.indexCache = null;
				PackedTuple.sharedBuffer = null;
				ActorMovement.palettes = (byte[][]) null;
			}

			sprite.expandToFull();
			byte[] pixelIndices = sprite.pixels;
			int[] palette = sprite.palette;
			int color = frameColors[frame];
			// When the frame colour's top byte equals this value, grey palette entries are tinted
			// by it. Each entry with R, G and B equal is scaled per channel by its grey level /
			// 256.
			if ((color & ~0xffffff) == 50331648) {
				int maskRb = color & 0xff00ff;
				int greenBits = color >> 8 & 0xff;

				for (int k = 0; k < palette.length; ++k) {
					int p = palette[k];
					if ((p & 0xffff) == p >> 8) {
						int alpha = p & 0xff;
						// For example, green 0x80 with grey level 0x40 gives 0x80 * 0x40 = 0x2000,
						// so the green byte becomes 0x20.
						palette[k] = (maskRb * alpha >> 8 & 0xff00ff) | (greenBits * alpha & 0xff00);
					}
				}
			}

			for (int k = 0; k < palette.length; ++k) {
				palette[k] = Rasterizer.applyBrightness(palette[k], factor);
			}

			int offset;
			if (frame == 0) {
				offset = 0;
			} else {
				offset = frameOffsets[frame - 1];
			}

			// Only frames with offset 0 are written into pixels. Frame 0 always qualifies, and a
			// later frame with offset 0 overwrites it.
			if (offset == 0) {
				if (sprite.width == size) {
					for (int idx = 0; idx < area; ++idx) {
						this.pixels[idx] = palette[pixelIndices[idx] & 0xff];
					}
				} else if (sprite.width == 64 && size == 128) {
					int dst = 0;

					for (int row = 0; row < size; ++row) {
						for (int col = 0; col < size; ++col) {
							this.pixels[dst++] = palette[pixelIndices[(col >> 1) + (row >> 1 << 6)] & 0xff];
						}
					}
				} else {
					if (sprite.width != 128 || size != 64) {
						throw new RuntimeException();
					}

					int dst = 0;

					for (int row = 0; row < size; ++row) {
						for (int col = 0; col < size; ++col) {
							this.pixels[dst++] = palette[pixelIndices[(col << 1) + (row << 1 << 7)] & 0xff];
						}
					}
				}
			}
		}

		return true;
	}

	void clearPixels() {
		this.pixels = null;
	}
}
