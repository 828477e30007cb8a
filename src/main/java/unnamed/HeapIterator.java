/*
 * Iterates an IndexedHeapQueue's backing array in slot order, which is heap order rather than
 * sorted order. It fails fast when the queue's modCount changes after the iterator is made. A
 * separate static routine handles script opcodes 1927, 1928, 2927 and 2928, which pop operands
 * from ScriptStack.intStack. These either queue an IntBox action or schedule a CallbackTask one
 * level deeper.
 */
package unnamed;

import java.util.ConcurrentModificationException;
import java.util.Iterator;
import java.util.NoSuchElementException;

public class HeapIterator implements Iterator
{

	IndexedHeapQueue Q;
	int cursor;
	int expectedModCount;
	static int GCC;

	HeapIterator(IndexedHeapQueue queue)
	{
		cursor = 0;
		Q = queue;
		// This snapshot of modCount makes next() throw once any offer, poll or remove has run
		// since construction.
		expectedModCount = Q.modCount;
	}

	public boolean hasNext()
	{
		return cursor < Q.size;
	}

	public Object next()
	{
		if (Q.modCount != expectedModCount)
		{
			throw new ConcurrentModificationException();
		}
		if (cursor < Q.size)
		{
			Object value = Q.heap[cursor].value;
			cursor++;
			return value;
		}
		throw new NoSuchElementException();
	}

	public void remove()
	{
		throw new UnsupportedOperationException();
	}

	static int handleScriptOp(int opcode, Context context, boolean useAlternate, int unused)
	{
		// Returns 2 for any opcode not handled here, 1 when handled, and 0 when the chosen widget
		// has no argsL.
		if (opcode != 1927 && opcode != 2927)
		{
			if (opcode == 1928)
			{

				Widget target = useAlternate ? RadixParser.stringCache : SceneLoader.activeLoader;
				// Pops one int; a slot outside 1 to 10 throws.
				int slot = ScriptStack.intStack[--FileSystem.intStackSize];
				if (slot >= 1 && slot <= 10)
				{
					IntBox node = new IntBox(slot, target.idBase, target.childIndex, target.flags);
					ScriptStack.pendingActions.add(node);
					return 1;
				}
				throw new RuntimeException();
			}
			if (2928 == opcode)
			{

				// Pops three ints at once and reads them back in push order: widget id, child
				// index, slot.
				FileSystem.intStackSize -= 3;
				int widgetId = ScriptStack.intStack[FileSystem.intStackSize];
				int childIndex = ScriptStack.intStack[1 + FileSystem.intStackSize];
				int slot = ScriptStack.intStack[FileSystem.intStackSize + 2];
				if (slot >= 1 && slot <= 10)
				{
					IntBox node = new IntBox(slot, widgetId, childIndex, DefinitionProvider.getWidget(widgetId, -734122511).flags);
					ScriptStack.pendingActions.add(node);
					return 1;
				}
				throw new RuntimeException();
			}
			return 2;
		}
		// Nested script callbacks are capped at depth 10.
		if (ScriptStack.depth >= 10)
		{
			throw new RuntimeException();
		}
		Widget base;
		// The 2xxx form pops a widget id from the stack; the 1xxx form uses the current widget
		// chosen by useAlternate.
		if (opcode >= 2000)
		{
			base = DefinitionProvider.getWidget(ScriptStack.intStack[--FileSystem.intStackSize], 2098599602);
		} else
		{
			base = useAlternate ? RadixParser.stringCache : SceneLoader.activeLoader;
		}
		if (base.argsL == null)
		{
			return 0;
		}
		CallbackTask task = new CallbackTask();
		task.source = base;
		task.args = base.argsL;
		task.depth = 1 + ScriptStack.depth;
		client.scriptQueue.addLast(task);
		return 1;
	}

}
