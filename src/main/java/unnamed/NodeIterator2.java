/*
 * Walks a PageCache's pages by index, returning the cached PathSearcher when present and otherwise
 * loading it through loadPage; removal is unsupported.
 */
package unnamed;

import java.util.Iterator;

class NodeIterator2 implements Iterator {

	final PageCache cache;
	int index;

	@Override
	public boolean hasNext() {
		return this.index < this.cache.getSize((byte) 50);
	}

	@Override
	public void remove() {
		throw new UnsupportedOperationException();
	}

	NodeIterator2(PageCache cache) {
		this.cache = cache;
	}

	@Override
	public Object next() {
		int current = ++this.index - 1;
		PathSearcher page = (PathSearcher) this.cache.pageCache.get(current);
		return page != null ? page : this.cache.loadPage(current, 1730899339);
	}

}
