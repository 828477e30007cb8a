/*
 * executeOp serves a few script opcodes by popping from or pushing to ScriptStack.intStack, whose
 * size is held in FileSystem.intStackSize, and returns 1 when it handled the opcode and 2
 * otherwise. sortPairs quicksorts a string key array and moves a parallel short array in step.
 */
package unnamed;

public class ClientScriptOps {
  public ClientScriptOps() {
  }

  static int executeOp(int opcode, Context ctx, boolean secondInvocation, int unused) {
    if (opcode == 5504) {
      // 5504 pops two values, with x being the one pushed first; the stack is consumed even when
      // client.trusted blocks the update.
      FileSystem.intStackSize -= 2;
      int x = ScriptStack.intStack[FileSystem.intStackSize];
      int y = ScriptStack.intStack[FileSystem.intStackSize + 1];
      if (!client.trusted) {
        client.destX = x;
        client.destY = y;
      }

      return 1;
    } else if (5505 == opcode) {
      // Pushing increments the size first and then writes at size - 1, the new top.
      ScriptStack.intStack[++FileSystem.intStackSize - 1] = client.destX;
      return 1;
    } else if (5506 == opcode) {
      ScriptStack.intStack[++FileSystem.intStackSize - 1] = client.destY;
      return 1;
    } else if (opcode == 5530) {
      int value = ScriptStack.intStack[--FileSystem.intStackSize];
      // Negative values are clamped to 0.
      if (value < 0) {
        value = 0;
      }

      client.scriptValue = value;
      return 1;
    } else if (opcode == 5531) {
      ScriptStack.intStack[++FileSystem.intStackSize - 1] = client.scriptValue;
      return 1;
    } else {
      return 2;
    }
  }

  /**
   * Sorts the inclusive range start..end. The middle element is swapped to end as the pivot, then
   * swapped into its final place before recursing on both sides.
   */
  public static void sortPairs(String[] keys, short[] values, int start, int end, byte unused) {
  if (start < end) {
      int pivot = (end + start) / 2;
      int store = start;
      String pivotKey = keys[pivot];
      keys[pivot] = keys[end];
      keys[end] = pivotKey;
      short pivotValue = values[pivot];
      values[pivot] = values[end];
      values[end] = pivotValue;

    for (int i = start; i < end; i++) {
        // A null pivot sends every element left. Otherwise null keys stay right, and (i & 1) lets
        // keys equal to the pivot go left only at odd indices, splitting duplicates.
        if (pivotKey == null || keys[i] != null && keys[i].compareTo(pivotKey) < (i & 1)) {
          String tmpKey = keys[i];
          keys[i] = keys[store];
          keys[store] = tmpKey;
          short tmpValue = values[i];
          values[i] = values[store];
          values[store] = tmpValue;
          ++store;
        }
      }

      keys[end] = keys[store];
      keys[store] = pivotKey;
      values[end] = values[store];
      values[store] = pivotValue;
      sortPairs(keys, values, start, store - 1, (byte) -16);
      sortPairs(keys, values, 1 + store, end, (byte) -8);
    }
  }
}
