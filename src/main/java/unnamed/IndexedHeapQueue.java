/*
 * Implements a binary min-heap priority queue. Each element is wrapped in a HeapNode that records
 * its current array slot, and a HashMap from element to node lets contains and remove find an
 * element without scanning. siftUp and siftDown keep each moved node's index field equal to its
 * slot. Order comes from the comparator when one is given, otherwise from the elements'
 * Comparable. Every structural change bumps modCount, which HeapIterator checks.
 */
package unnamed;

import java.util.AbstractQueue;
import java.util.Arrays;
import java.util.Comparator;
import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;

public class IndexedHeapQueue extends AbstractQueue
{

	int modCount;
	/**
	 * Maps each element to its HeapNode; offer refuses duplicates, so an element is present at
	 * most once.
	 */
	Map nodeIndex;
	int size;
	HeapNode[] heap;
	final Comparator comparator;

	public IndexedHeapQueue(int n)
	{
		this(n, (Comparator)null);
	}

	public int size()
	{
		return size;
	}

	public Object poll()
	{
		if (0 == size) return null;
		modCount++;
		Object val = heap[0].value;
		nodeIndex.remove(val);
		size--;
		if (size == 0)
		{
			heap[size] = null;
			return val;
		}

		// Moves the last node into the root and sifts it down to restore heap order.
		heap[0] = heap[size];
		heap[0].index = 0;
		heap[size] = null;
		siftDown(0, (byte) 0);
		return val;
	}

	void siftUp(int k, byte dumm)
	{
		HeapNode node = heap[k];
		int parent;
		for (; k > 0; k = parent)
		{
			// The parent of slot k is (k - 1) / 2, so slots 1 and 2 both map to 0.
			parent = k - 1 >>> 1;
			HeapNode po = heap[parent];
			boolean cmp;
			if (comparator != null)
			{
				cmp = comparator.compare(node.value, po.value) >= 0;
			} else
			{
				cmp = ((Comparable) node.value).compareTo(po.value) >= 0;
			}
			// Stops once the node is not smaller than its parent, so equal values do not move up.
			if (cmp) break;
			heap[k] = po;
			heap[k].index = k;
		}

		heap[k] = node;
		heap[k].index = k;
	}

	void siftDown(int k, byte dumm)
	{
		HeapNode record = heap[k];
		// Only slots below size / 2 have a child; for example, size 5 gives slots 0 and 1.
		int p = size >>> 1;
		int c;
		for (; k < p; k = c)
		{
			int best = 1 + (k << 1);
			HeapNode r1 = heap[best];
			int mid = 2 + (k << 1);
			HeapNode r2 = heap[mid];
			if (comparator != null)
			{
				// Picks the smaller child; the right child at 2k + 2 counts only when it is below
				// size, and ties go to the left.
				if (mid < size && comparator.compare(r1.value, r2.value) > 0)
				{
					c = mid;
				} else
				{
					c = best;
				}
			} else if (mid < size && ((Comparable) r1.value).compareTo(r2.value) > 0)
			{
				c = mid;
			} else
			{
				c = best;
			}
			boolean cmp;
			if (null != comparator)
			{
				cmp = comparator.compare(record.value, heap[c].value) <= 0;
			} else
			{
				cmp = ((Comparable) record.value).compareTo(heap[c].value) <= 0;
			}
			if (cmp) break;
			heap[k] = heap[c];
			heap[k].index = k;
		}

		heap[k] = record;
		heap[k].index = k;
	}

	public boolean contains(Object obj)
	{
		return nodeIndex.containsKey(obj);
	}

	public Object[] toArray()
	{
		// Returns the elements sorted, unlike the iterator, which walks heap order.
		Object[] arr = super.toArray();
		if (null != comparator)
		{
			Arrays.sort(arr, comparator);
		} else
		{
			Arrays.sort(arr);
		}
		return arr;
	}

	public boolean remove(Object obj)
	{
		HeapNode node = (HeapNode) nodeIndex.remove(obj);
		if (node == null)
		{
			return false;
		}
		modCount++;
		size--;
		// When the removed node held the last slot, clearing that slot is enough.
		if (size == node.index)
		{
			heap[size] = null;
			return true;
		} else
		{
			HeapNode substitute = heap[size];
			heap[size] = null;
			heap[node.index] = substitute;
			heap[node.index].index = node.index;
			siftDown(node.index, (byte) 0);
			// If siftDown left the substitute in place, it may be smaller than its new parent, so
			// it is sifted up instead.
			if (substitute == heap[node.index])
			{
				siftUp(node.index, (byte) -77);
			}

		}
		return true;
	}

	void growHeap(int dumm)
	{
		// Capacity grows to 2n + 1, for example 10 to 21, which also lets a zero-capacity queue
		// grow to 1.
		int newCap = 1 + (heap.length << 1);
		heap = Arrays.copyOf(heap, newCap);
	}

	public Iterator iterator()
	{
		return new HeapIterator(this);
	}

	public Object peek()
	{
		return size == 0 ? null : heap[0].value;
	}

	public boolean offer(Object obj)
	{
		// Rejects an element already present, with an empty exception message.
		if (nodeIndex.containsKey(obj))
		{
			throw new IllegalArgumentException("");
		} else
		{
			modCount++;
			int pos = size;
			if (pos >= heap.length)
			{
				growHeap(-417662224);
			}
			size++;
			if (pos == 0)
			{
				heap[0] = new HeapNode(obj, 0);
				nodeIndex.put(obj, heap[0]);
			} else
			{
				heap[pos] = new HeapNode(obj, pos);
				nodeIndex.put(obj, heap[pos]);
				siftUp(pos, (byte) -128);
			}
			return true;
		}
	}

	public IndexedHeapQueue(int n, Comparator comp)
	{
		modCount = 0;
		heap = new HeapNode[n];
		nodeIndex = new HashMap();
		comparator = comp;
	}

}
