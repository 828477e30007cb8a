/*
 * Orders renderable entries for sorting, where a negative result puts this entry first, and sends
 * public chat messages as queued packets.
 */
package unnamed;

public class PriorityEntity extends Renderable
{

    boolean members;
    boolean pinned;
    boolean flagged;

    /**
     * Tie-breaks in turn: priority equal to client.activePriority first, then nonzero priority
     * before zero, then pinned, then members. Remaining ties sort by order ascending when the
     * priority is nonzero and descending when it is zero. Example: orders 3 and 5 with priority 0
     * return 2, placing the order-5 entry first.
     */
    int compareEntities(PriorityEntity other, int dummy)
    {
        if (client.activePriority == this.priority && client.activePriority != other.priority)
        {
            return -1;
        }
        else if (client.activePriority == other.priority && client.activePriority != this.priority)
        {
            return 1;
        }
        else if (0 != this.priority && other.priority == 0)
        {
            return -1;
        }
        else if (other.priority != 0 && 0 == this.priority)
        {
            return 1;
        }
        else if (this.pinned && !other.pinned)
        {
            return -1;
        }
        else if (!this.pinned && other.pinned)
        {
            return 1;
        }
        else if (this.members && !other.members)
        {
            return -1;
        }
        else if (!this.members && other.members)
        {
            return 1;
        }
        else if (this.priority != 0)
        {
            return this.order - other.order;
        }
        else
        {
            return other.order - this.order;
        }
    }

    @Override
    public int compareKeys(SortableItem that, int dummy)
    {
        return this.compareEntities((PriorityEntity) that, -521360558);
    }

    @Override
    public int compareTo(Object o)
    {
        // A non-PriorityEntity argument fails here with ClassCastException.
        PriorityEntity priorityEntity = (PriorityEntity) o;
        return compareEntities(priorityEntity, -1480790073);
    }

    PriorityEntity()
    {
    }

    boolean isFlagged(int dummy)
    {
        return this.flagged;
    }

    static final void sendPublicChat(String message, byte dummy)
    {
        // An empty message sends nothing; otherwise the packet carries one byte from
        // nullTerminatedLength, then the message as a C string.
        if (!message.equals(""))
        {
            PoolNode chat = PacketFactory.create(MessageType.type98, client.packetWriter.cipher, (byte) 19);
            int len = SniTlsClient.nullTerminatedLength(message, 1914043257);
            chat.scene.writeByte(len, -2138948222);
            chat.scene.writeCString(message, (byte) 122);
            client.packetWriter.queuePacket(chat, (short) 4617);
        }
    }
}
