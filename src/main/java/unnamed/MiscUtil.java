package unnamed;

public final class MiscUtil {

	static ResourceLoader3 pendingLoader;

	static final void sendMessage(byte unused) {
		Strings strings = (Strings) null;
		ArchiveRefs.addMessage(30, "", Strings.messageText, 1365388558);
	}

	static boolean isAllowedChar(char character, short unused) {
		// True only when the character appears in LoadScreen.allowedChars.
		return LoadScreen.allowedChars.indexOf(character) != -1;
	}
}
