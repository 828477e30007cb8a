/*
 * Gets or creates the type's MessageBuilder in FontCache.cache and adds a message through it. The
 * message is then stored in bufferCache by key and in sharedBuffer, and globalSeq advances into
 * chatCount.
 */
package unnamed;

public class MessageSender
{
	static void enqueueMessage(int type, String target,
			String fileName, String sourceName, int group)
	{
		MessageBuilder claimed = (MessageBuilder) FontCache.cache.get(type);

		if (claimed == null)
		{
			claimed = new MessageBuilder();
			FontCache.cache.put(type, claimed);
		}

		Message temp = claimed.addMessage(type, target, fileName, sourceName, 1717245391);
		FontCache.bufferCache.insert(temp, temp.key);
		FontCache.sharedBuffer.addLast(temp);
		client.chatCount = ++client.globalSeq;
	}
}
