/*
 * Serves texture pixels by id from the TextureData records read from the archive at construction.
 * Built textures are kept in a most-recently-used queue limited to capacity entries, and the
 * oldest one's pixels are dropped when a new one is built. animate scrolls only the textures
 * fetched since the previous animate call.
 */
package unnamed;

public class TextureProvider implements TextureSource {

	IndexedArchive loader;

	/**
	 * The most recently fetched texture is at the front, and eviction takes from the back.
	 */
	EntityQueue cache = new EntityQueue();

	int maxSize;

	/**
	 * Free cache slots. Eviction starts once this reaches 0.
	 */
	int pending = 0;

	double scale = 1.0;

	TextureData[] textures;

	int capacity;

	static int instanceCount;

	public void reset(int ignored) {
		for (int i = 0; i < textures.length; ++i) {
			if (null != textures[i]) {
				textures[i].clearPixels();
			}
		}

		cache = new EntityQueue();
		// Every built texture is dropped, so all slots are free again.
		pending = capacity;
	}

	public int getLoadedPercent(byte ignored) {
		int total = 0;
		int loaded = 0;
		TextureData[] textures = this.textures;

		for (int i = 0; i < textures.length; ++i) {
			TextureData texture = textures[i];
			if (null != texture && texture.frameIds != null) {
				total += texture.frameIds.length;
				int[] frameIds = texture.frameIds;

				for (int j = 0; j < frameIds.length; ++j) {
					int frameId = frameIds[j];
					if (this.loader.isSoleFileReady(frameId, 578203362)) {
						++loaded;
					}
				}
			}
		}

		if (0 == total) {
			return 0;
		} else {
			// Integer percentage of frame files ready: for example, 3 of 8 gives 37.
			return loaded * 100 / total;
		}
	}

	public void setScale(double factor) {
		scale = factor;
		// Brightness is baked in by build, so every texture must be rebuilt.
		reset(-1603750090);
	}

	@Override
	public int[] getPixels(int id, int ignored) {
		TextureData texture = textures[id];
		if (texture != null) {
			if (null != texture.pixels) {
				cache.addFirst(texture);
				texture.ready = true;
				return texture.pixels;
			}

			if (texture.build(scale, maxSize, loader)) {
				// When the cache is full, the least recently used texture loses its pixels before
				// this one joins the front.
				if (0 == pending) {
					((TextureData) cache.removeLast()).clearPixels();
				} else {
					pending--;
				}

				cache.addFirst(texture);
				texture.ready = true;
				return texture.pixels;
			}
		}

		return null;
	}

	@Override
	public boolean isFlagged(int id, int ignored) {
		return textures[id].tiled;
	}

	@Override
	public boolean isFull(int id, int ignored) {
		// Depends only on maxSize, not on the id.
		return maxSize == 64;
	}

	@Override
	public int getWidth(int id, byte ignored) {
		if (textures[id] != null) {
			return textures[id].width;
		}

		return 0;
	}

	public void animate(int steps, byte ignored) {
		for (int i = 0; i < textures.length; ++i) {
			TextureData texture = textures[i];
			// Texture with transform 0 never scroll.
			if (texture != null && (0 != texture.transform && texture.ready)) {
				texture.shiftPixels(steps);
				texture.ready = false;
			}
		}
	}

	public TextureProvider(IndexedArchive archive, IndexedArchive loader, int capacity, double scale, int maxSize) {
		this.maxSize = 128;
		this.loader = loader;
		this.capacity = capacity;
		pending = this.capacity;
		this.scale = scale;
		this.maxSize = maxSize;
		int[] ids = archive.getFileIds(0, 1272729135);
		int length = ids.length;
		// Sized by file count and indexed by file id, so ids with no file stay null.
		textures = new TextureData[archive.getFileCount(0, (byte) -11)];

		for (int i = 0; i < length; ++i) {
			PacketBuffer buffer = new PacketBuffer(archive.getFileBytes(0, ids[i], (byte) 1));
			textures[ids[i]] = new TextureData(buffer);
		}
	}

	static boolean isReady(int ignored) {
		return client.ready;
	}
}
