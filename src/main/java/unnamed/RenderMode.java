package unnamed;

public class RenderMode {

	static final RenderMode DEFAULT = new RenderMode();

	static final RenderMode LOW;

	static final RenderMode HIGH;

	static {
		LOW = new RenderMode();
		HIGH = new RenderMode();
	}

	RenderMode() {
	}

	static final void processPending(short unused) {
		for (int i = 0; i < ClientFlags.stackSize; ++i) {
			client.players[ClientFlags.stack[i]].update(1633072424);
		}

		PendingUpdates.process((byte) -107);
		if (null != SpriteSetE.current) {
			SpriteSetE.current.refresh(-1056288552);
		}

	}

	/**
	 * Records that the friend list changed, so widgets with a friend script run it on the next
	 * event pass.
	 */
	static void markFriendsChanged(short unused) {
		client.friendCount = ++client.globalSeq;
	}

	/**
	 * Caches are cleared only when the setting changes, so repeating the same value keeps cached
	 * sprites, models and fonts.
	 */
	public static void setHighDetail(boolean highDetail, int unused) {
		if (NodeUtil.highDetail != highDetail) {
			ComponentDef.spriteCache.clear();
			ComponentDef.modelCache.clear();
			ComponentDef.fontCache.clear();
			NodeUtil.highDetail = highDetail;
		}

	}
}
