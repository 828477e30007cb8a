/*
 * Holds small static helpers: checking that text is a decimal integer, popping a typed value off
 * the script stacks, and storing archives, a detail flag and a rasterizer into shared static
 * fields.
 */
package unnamed;

import java.util.HashMap;

public class GeneralUtil {

	static {
		new HashMap();
	}

	public static boolean isValidInteger(CharSequence sequence, int unused) {
		return RadixParser.isValidRadixInt(sequence, 10, true, -1246263736);
	}

	static Object popValueOfType2(VarType type, byte unused) {
		if (null == type) {
			throw new IllegalStateException("popValueOfType() failure - null baseVarType");
		} else {
			switch(type.typeId) {
				case 0:
					// Type id 0 pops from the int stack. The size is decremented before the read,
					// so the value returned is the last one pushed; that stack's size counter
					// lives in FileSystem.
					return ScriptStack.intStack[--FileSystem.intStackSize];
				case 1:
					return ScriptStack.stringStack[--ScriptStack.stringStackSize];
				default:
					throw new IllegalStateException("popValueOfType() failure - unsupported type");
			}
		}
	}

	public static void initContext(IndexedArchive archive, IndexedArchive cacheArchive, boolean highDetail, ClippedRasterizer rasterizer, int unused) {
		ComponentDef.archive = archive;
		CacheFiles.archive = cacheArchive;
		NodeUtil.highDetail = highDetail;
		// This must come after the archive is assigned, because it reads through
		// ComponentDef.archive. getFileCount returns the slot count of group 10, which is the
		// largest file id plus one.
		ComponentDef.fileCount = ComponentDef.archive.getFileCount(10, (byte) -101);
		Actor2.pathing = rasterizer;
	}
}
