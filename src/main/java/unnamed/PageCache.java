/*
 * Lazily loads numbered pages of one archive table into PathSearcher objects. Each page is parsed
 * once and kept in a RecordCache of 64 entries. Lookups and clear lock the cache, so concurrent
 * requests for an uncached page load it only once.
 */
package unnamed;

import java.util.Iterator;

public class PageCache extends PropertyNode implements PageIterable {
	final int tableId;
	final IndexedArchive store;

	final RecordCache pageCache = new RecordCache(64);

	public Iterator iterator() {
		return new NodeIterator2(this);
	}

	public PageCache(Game2 game, int tableId, Registry registry,
			IndexedArchive store) {
		// With no archive the page count is 0.
		super(game, registry, null != store ? store.getFileCount(tableId,
				(byte) -35) : 0);
		this.store = store;
		this.tableId = tableId;
	}

	public void clear(int garbage) {
		synchronized (pageCache) {
			pageCache.clear();
		}
	}

	PathSearcher loadPage(int page, int garbage) {
		byte[] bytes = store.getFileBytes(tableId, page, (byte) 1);
		PathSearcher ps = new PathSearcher(page);
		// When the archive has no bytes for the page, an empty PathSearcher is still returned and
		// cached.
		if (null != bytes) {
			ps.read(new PacketBuffer(bytes), (byte) 1);
		}
		return ps;
	}

	protected PageRef findProperty(int page, int garbage) {
		PathSearcher ps;
		synchronized (pageCache) {
			ps = (PathSearcher) pageCache.get(page);
			if (null == ps) {
				ps = loadPage(page, 1730899339);
				pageCache.put(ps, page);
			}
		}
		return ps;
	}

	/**
	 * Returns a new array of the same length holding the same bytes.
	 */
	public static byte[] copyBytes(byte[] bytes, int garbage) {
		int length = bytes.length;
		byte[] copy = new byte[length];
		System.arraycopy(bytes, 0, copy, 0, length);
		return copy;
	}
}
