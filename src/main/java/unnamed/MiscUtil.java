package unnamed;

public final class MiscUtil {

	static ResourceLoader3 pendingLoader;

	// Mouse picking in the 3D viewport: the cursor relative to the viewport, and the tags of the
	// entities found under it this frame.
	static int mouseX;
	static int mouseY;
	static boolean isInViewport;
	static boolean hasEntity;
	static int entityCount;
	static long[] tags = new long[1000];

	static final void sendMessage(byte unused) {
		Strings strings = (Strings) null;
		ArchiveRefs.addMessage(30, "", Strings.messageText, 1365388558);
	}

	static boolean isAllowedChar(char character, short unused) {
		// True only when the character appears in LoadScreen.allowedChars.
		return LoadScreen.allowedChars.indexOf(character) != -1;
	}
}
