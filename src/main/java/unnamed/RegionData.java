/*
 * Decodes one region's header and its 64 by 64 tile grid from a PacketBuffer, and treats two
 * regions as equal when their regionX and regionY match. decodeHeader must run first, because
 * decodeTiles sizes its arrays from planeCount and rejects the data unless the packed coordinates
 * match the regionX and regionY read by the header. handleMenuAction takes a chosen menu option
 * and runs it by opcode. Most branches record click state and queue an outgoing packet whose field
 * order and write variants are fixed for that message type. Other branches change widget, var or
 * selection state locally, and a shared cleanup at the end clears item selection and redraws the
 * clicked widget.
 */
package unnamed;

/**
 * The fields written here (minPlane, planeCount, origin, region coordinates, ids and the tile
 * arrays) are inherited from ArchiveHeader. This class only supplies the decoding order and the
 * identity rules.
 */
public class RegionData extends ArchiveHeader
{

	/**
	 * Reads the header in a fixed order: a marker byte, two unsigned bytes (range 0 to 255), four
	 * unsigned shorts (range 0 to 65535) and two nullable smarts. Each read advances the buffer,
	 * so changing the order would store every later value in the wrong field.
	 */
	void decodeHeader(PacketBuffer packet, int dummy) {
		// A wrong marker throws before any field is assigned, so a rejected header leaves the
		// object's previous values untouched. The exception carries an empty message.
		if (packet.readUByte((byte) -110) != SortHelper.ZERO.id) {
			throw new IllegalStateException("");
		}

		this.minPlane = packet.readUByte((byte) -40);
		// planeCount can be as large as 255 at this point. decodeTiles clamps it to 4 before
		// allocating any arrays.
		this.planeCount = packet.readUByte((byte) -24);
		this.originX = packet.readUShort((byte) -75);
		this.originY = packet.readUShort((byte) -104);
		// These header coordinates are read as unsigned shorts, but decodeTiles compares them with
		// single unsigned bytes. Any regionX or regionY above 255 can therefore never pass that
		// check.
		this.regionX = packet.readUShort((byte) 78);
		this.regionY = packet.readUShort((byte) -26);
		// The two ids close the header, so they must stay the last reads.
		this.groupId = packet.readNullableSmart(-693251076);
		this.fileId = packet.readNullableSmart(2075031822);
	}

	@Override
	public int hashCode() {
		// Shift binds tighter than |, so this is regionX | (regionY << 8). For example, regionX 50
		// and regionY 53 give 50 | 13568 = 13618. Values of regionX at 256 or above overlap
		// regionY's bits, so distinct regions can share a hash, and equals still tells them apart.
		// Both methods use only regionX and regionY, so equal objects always hash the same.
		return this.regionX | this.regionY << 8;
	}

	@Override
	public boolean equals(Object other) {
		// instanceof is false for null, so equals(null) returns false instead of throwing.
		if (!(other instanceof RegionData)) {
			return false;
		} else {
			ArchiveHeader header = (RegionData) other;
			// Only the region coordinates are compared. Two objects with different planes, origins
			// or group and file ids still count as equal.
			return this.regionX == header.regionX && header.regionY == this.regionY;
		}
	}

	@Override
	void decodeTiles(PacketBuffer packet, int dummy) {
		// Clamps the plane count before it sizes the arrays. A header planeCount of 6 becomes 4,
		// and a value of 2 stays 2. The clamped value is written back to the field.
		this.planeCount = Math.min(this.planeCount, 4);
		// Underlays always get a single plane, whatever planeCount is. The other per-tile arrays
		// get one plane each.
		this.underlays = new short[1][64][64];
		this.overlays = new short[this.planeCount][64][64];
		this.rotations = new byte[this.planeCount][64][64];
		this.shapes = new byte[this.planeCount][64][64];
		// Only the first three dimensions are allocated, so every tile's TileCell array starts as
		// null.
		this.cells = new TileCell[this.planeCount][64][64][];

		// The arrays above are replaced before this marker is checked. A failed check therefore
		// leaves the object holding fresh, empty arrays, not its old tiles.
		int magic = packet.readUByte((byte) -82);

		if (ShapeFlag.ZERO_FLAG.value != magic) {
			throw new IllegalStateException("");
		}

		// The region coordinates are repeated in the tile data as one unsigned byte each. This
		// ties the tile data to the header that was decoded earlier.
		int compactX = packet.readUByte((byte) -87);
		int compactY = packet.readUByte((byte) -76);

		// A coordinate mismatch throws before any tile is read, so the buffer position stays just
		// after these two bytes.
		if (this.regionX == compactX && this.regionY == compactY) {
			// Tiles are read column by column, x outer and y inner, 64 * 64 = 4096 calls. The loop
			// order must follow the order in which decodeTile consumes the buffer.
			for (int tileX = 0; tileX < 64; ++tileX) {
				for (int tileY = 0; tileY < 64; ++tileY) {
					this.decodeTile(tileX, tileY, packet, -2009986284);
				}
			}
		} else {
			throw new IllegalStateException("");
		}
	}

	/**
	 * Package-private no-argument constructor. The fields stay at their defaults until
	 * decodeHeader and decodeTiles fill them.
	 */
	RegionData() {
	}

	/**
	 * Resets ParamDefinition's shared cache, keyed by the current client.cacheKey.
	 */
	static void resetSelection(int dummy) {
		ParamDefinition.sharedCache.reset(client.cacheKey, -1027292403);
	}

	/**
	 * firstArg and secondArg change meaning by opcode. Scene branches use them as a local tile x
	 * and y, and widget branches use them as a child or slot index and a widget id. identifier
	 * indexes client.players or client.npcs, or names an object. Each branch is a separate if, but
	 * opcode holds one value, so normally a single branch runs before the common cleanup at the
	 * end. Only opcodes 38 and 25 return early and skip that cleanup.
	 */
	static final void handleMenuAction(int firstArg, int secondArg, int opcode, int identifier, int itemId, String option, String target, int mouseX, int mouseY, int extra) {
		// Fold the 2000+ variants onto their base opcode
		if (opcode >= 2000) {
			// The subtraction happens only once. 2020 becomes 20 and 3001 becomes 1001, which
			// still reaches the 1001 branch.
			opcode -= 2000;
		}

		Npc npc;

		Widget widget;
		// The packet's scene field is the buffer that each write appends to, in call order.
		PoolNode packet;

		// Click blocks share one pattern. The mouse position and clickState 2 are recorded, the
		// local tile becomes the destination, and the packet carries world coordinates (local +
		// Camera.baseX, local + Camera.originY) plus a 1/0 flag from key 82. The field order
		// and each write variant must match what the receiver decodes for that message type.
		if (3 == opcode) {
			client.clickX = mouseX;
			client.clickY = mouseY;
			client.clickState = 2;
			client.clickCycle = 0;
			client.destinationX = firstArg;
			client.destinationY = secondArg;
			// Type70 layout: flag byte, world x (mixed), world y (add), identifier (plain short).
			// For example, firstArg 20 with Camera.baseX 3200 sends x = 3220.
			packet = PacketFactory.create(MessageType.type70, client.packetWriter.cipher, (byte) 99);
			packet.scene.writeByte(client.keyHandler.isPressed(82, (byte) 0) ? 1 : 0, -1777053565);
			packet.scene.writeShortMixed(firstArg + Camera.baseX, -115425452);
			packet.scene.writeShortAdd(secondArg + Camera.originY, (byte) 57);
			packet.scene.writeShort(identifier, 332323399);
			client.packetWriter.queuePacket(packet, (short) 32310);
		}

		// Widget blocks such as this one write secondArg as the widget id and firstArg as the
		// child index, in type-specific variants. After queuing, they zero clickedWidgetCycle and
		// store the widget in MixerStream.defaultNode, which the cleanup at the end then
		// invalidates.
		if (43 == opcode) {
			packet = PacketFactory.create(MessageType.type64, client.packetWriter.cipher, (byte) -1);
			packet.scene.writeShort(itemId, -1387028736);
			packet.scene.writeShortAdd(firstArg, (byte) 83);
			packet.scene.writeIntLE(secondArg, (short) 21278);
			client.packetWriter.queuePacket(packet, (short) 7158);
			client.clickedWidgetCycle = 0;
			// getWidget may give null here. The final check skips invalidation when defaultNode is
			// null.
			MixerStream.defaultNode = DefinitionProvider.getWidget(secondArg, 1296978599);
			client.clickedChildIndex = firstArg;
		}

		if (34 == opcode) {
			packet = PacketFactory.create(MessageType.type54, client.packetWriter.cipher, (byte) -1);
			packet.scene.writeShortMixed(itemId, -572660002);
			packet.scene.writeIntLE(secondArg, (short) -3657);
			packet.scene.writeShortLE(firstArg, -204899699);
			client.packetWriter.queuePacket(packet, (short) 24528);
			client.clickedWidgetCycle = 0;
			MixerStream.defaultNode = DefinitionProvider.getWidget(secondArg, 1660265534);
			client.clickedChildIndex = firstArg;
		}

		// The players[identifier] guard means a vanished player sends nothing and leaves the click
		// state unchanged. identifier must still be inside the array's bounds, or the lookup
		// throws.
		if (opcode == 47 && client.players[identifier] != null) {
			client.clickX = mouseX;
			client.clickY = mouseY;
			client.clickState = 2;
			client.clickCycle = 0;
			client.destinationX = firstArg;
			client.destinationY = secondArg;
			packet = PacketFactory.create(MessageType.type47, client.packetWriter.cipher, (byte) -90);
			packet.scene.writeShort(identifier, -104822483);
			packet.scene.writeByteSubtract(client.keyHandler.isPressed(82, (byte) 0) ? 1 : 0, -1968285834);
			client.packetWriter.queuePacket(packet, (short) 16225);
		}

		// This block sends the current spell fields (spellChildIndex, spellWidgetId, spellItemId)
		// together with the clicked tile's world coordinates and the identifier.
		if (opcode == 17) {
			client.clickX = mouseX;
			client.clickY = mouseY;
			client.clickState = 2;
			client.clickCycle = 0;
			client.destinationX = firstArg;
			client.destinationY = secondArg;
			packet = PacketFactory.create(MessageType.type17, client.packetWriter.cipher, (byte) 89);
			packet.scene.writeShort(Camera.originY + secondArg, -781215462);
			packet.scene.writeShort(client.spellChildIndex, -1309333801);
			packet.scene.writeIntMixedB(SpellState.spellWidgetId, -1398121021);
			packet.scene.writeShortMixed(Camera.baseX + firstArg, 1042819668);
			packet.scene.writeShort(identifier, -703007951);
			packet.scene.writeByteAdd(client.keyHandler.isPressed(82, (byte) 0) ? 1 : 0, -753505303);
			packet.scene.writeShort(client.spellItemId, -58559148);
			client.packetWriter.queuePacket(packet, (short) 8967);
		}

		// This block sends both the clicked widget slot and the item selection that opcode 38
		// stores: ActiveState.nextIndex holds the source widget id, SelectionHolder.selectedSlot
		// the source slot, and Bounds.selectedItem the item id.
		if (31 == opcode) {
			packet = PacketFactory.create(MessageType.type84, client.packetWriter.cipher, (byte) -19);
			packet.scene.writeIntMixedB(secondArg, -1398121021);
			packet.scene.writeIntLE(ActiveState.nextIndex, (short) -12627);
			packet.scene.writeShort(itemId, 162072302);
			packet.scene.writeShortLE(SelectionHolder.selectedSlot, -1675423894);
			packet.scene.writeShortLE(firstArg, 237184340);
			packet.scene.writeShort(Bounds.selectedItem, -796051986);
			client.packetWriter.queuePacket(packet, (short) 6867);
			client.clickedWidgetCycle = 0;
			MixerStream.defaultNode = DefinitionProvider.getWidget(secondArg, 282373661);
			client.clickedChildIndex = firstArg;
		}

		// This block sends the opcode 38 item selection together with the NPC index, and only when
		// that NPC slot is occupied.
		if (7 == opcode && client.npcs[identifier] != null) {
			client.clickX = mouseX;
			client.clickY = mouseY;
			client.clickState = 2;
			client.clickCycle = 0;
			client.destinationX = firstArg;
			client.destinationY = secondArg;
			packet = PacketFactory.create(MessageType.type35, client.packetWriter.cipher, (byte) 6);
			packet.scene.writeIntMixedA(ActiveState.nextIndex, -1265966586);
			packet.scene.writeByteSubtract(client.keyHandler.isPressed(82, (byte) 0) ? 1 : 0, -1925660230);
			packet.scene.writeShortMixed(identifier, 1508087345);
			packet.scene.writeShortAdd(SelectionHolder.selectedSlot, (byte) 38);
			packet.scene.writeShortAdd(Bounds.selectedItem, (byte) 95);
			client.packetWriter.queuePacket(packet, (short) 30346);
		}

		if (21 == opcode) {
			client.clickX = mouseX;
			client.clickY = mouseY;
			client.clickState = 2;
			client.clickCycle = 0;
			client.destinationX = firstArg;
			client.destinationY = secondArg;
			packet = PacketFactory.create(MessageType.type36, client.packetWriter.cipher, (byte) -6);
			packet.scene.writeShortAdd(firstArg + Camera.baseX, (byte) 2);
			packet.scene.writeByteSubtract(client.keyHandler.isPressed(82, (byte) 0) ? 1 : 0, -1769999027);
			packet.scene.writeShort(Camera.originY + secondArg, -2130126744);
			packet.scene.writeShort(identifier, -1933050548);
			client.packetWriter.queuePacket(packet, (short) 20541);
		}

		// No packet is sent when getWidgetChild finds no child. When the child carries argsK, a
		// script task built from the widget, identifier and target runs first, and the packet is
		// queued after it.
		if (58 == opcode) {
			widget = ButtonKind.getWidgetChild(secondArg, firstArg, -1318941452);
			if (null != widget) {
				if (null != widget.argsK) {
					CallbackTask callback = new CallbackTask();
					callback.source = widget;
					callback.opIndex = identifier;
					callback.opBase = target;
					callback.args = widget.argsK;
					// The script runs before the packet is queued, so any state it changes is
					// already in place by the time the spell fields are written below.
					EventQueue2.runScript(callback, (byte) 31);
				}

				// The spell fields are sent alongside the widget id, the child index and the item
				// id.
				packet = PacketFactory.create(MessageType.type15, client.packetWriter.cipher, (byte) -24);
				packet.scene.writeShortLE(client.spellItemId, -1939806490);
				packet.scene.writeInt(secondArg, (byte) 95);
				packet.scene.writeIntMixedB(SpellState.spellWidgetId, -1398121021);
				packet.scene.writeShortMixed(client.spellChildIndex, 1950405065);
				packet.scene.writeShortLE(firstArg, -876582297);
				packet.scene.writeShortMixed(itemId, -1750827141);
				client.packetWriter.queuePacket(packet, (short) 12777);
			}
		}

		if (opcode == 51 && null != client.players[identifier]) {
			client.clickX = mouseX;
			client.clickY = mouseY;
			client.clickState = 2;
			client.clickCycle = 0;
			client.destinationX = firstArg;
			client.destinationY = secondArg;
			packet = PacketFactory.create(MessageType.type73, client.packetWriter.cipher, (byte) -64);
			packet.scene.writeShortMixed(identifier, 198295358);
			packet.scene.writeByteAdd(client.keyHandler.isPressed(82, (byte) 0) ? 1 : 0, 1493829587);
			client.packetWriter.queuePacket(packet, (short) 12211);
		}

		if (1 == opcode) {
			client.clickX = mouseX;
			client.clickY = mouseY;
			client.clickState = 2;
			client.clickCycle = 0;
			client.destinationX = firstArg;
			client.destinationY = secondArg;
			packet = PacketFactory.create(MessageType.type45, client.packetWriter.cipher, (byte) -17);
			packet.scene.writeShortLE(identifier, -2133748360);
			packet.scene.writeShortLE(Camera.originY + secondArg, 829004877);
			packet.scene.writeShortLE(SelectionHolder.selectedSlot, -215882745);
			packet.scene.writeShortAdd(Bounds.selectedItem, (byte) 25);
			packet.scene.writeIntLE(ActiveState.nextIndex, (short) 5789);
			packet.scene.writeShortAdd(firstArg + Camera.baseX, (byte) 62);
			packet.scene.writeByte(client.keyHandler.isPressed(82, (byte) 0) ? 1 : 0, -1397975470);
			client.packetWriter.queuePacket(packet, (short) 3219);
		}

		// Sends the widget id as a plain int, then, for widgets whose first option type is 5,
		// flips the var named in optionIds[0][1] locally. For example, 0 becomes 1 and 1 becomes
		// 0, but 3 would become -2.
		if (28 == opcode) {
			packet = PacketFactory.create(MessageType.type65, client.packetWriter.cipher, (byte) -21);
			packet.scene.writeInt(secondArg, (byte) 40);
			client.packetWriter.queuePacket(packet, (short) 23319);
			widget = DefinitionProvider.getWidget(secondArg, -890790333);
			// optionIds[0] is read directly, so a widget with optionIds present must have at least
			// one row.
			if (null != widget && widget.optionIds != null && widget.optionIds[0][0] == 5) {
				int varpIndex = widget.optionIds[0][1];
				BitTables.secondaryTable[varpIndex] = 1 - BitTables.secondaryTable[varpIndex];
				// onVarChanged runs after the table is updated, so anything it triggers reads the
				// new value.
				ByteBuffer2.onVarChanged(varpIndex, (byte) -40);
			}
		}

		// Sends the same message type as opcode 28, but here the var is set to optionValues[0]
		// rather than flipped.
		if (29 == opcode) {
			packet = PacketFactory.create(MessageType.type65, client.packetWriter.cipher, (byte) 6);
			packet.scene.writeInt(secondArg, (byte) 60);
			client.packetWriter.queuePacket(packet, (short) 26712);
			widget = DefinitionProvider.getWidget(secondArg, 252127711);
			if (null != widget && null != widget.optionIds && 5 == widget.optionIds[0][0]) {
				int varpIndex = widget.optionIds[0][1];
				// The notification fires only on an actual change. If the var already holds
				// optionValues[0], for example 2 and 2, nothing further happens.
				if (BitTables.secondaryTable[varpIndex] != widget.optionValues[0]) {
					BitTables.secondaryTable[varpIndex] = widget.optionValues[0];
					ByteBuffer2.onVarChanged(varpIndex, (byte) 40);
				}
			}
		}

		if (opcode == 49 && client.players[identifier] != null) {
			client.clickX = mouseX;
			client.clickY = mouseY;
			client.clickState = 2;
			client.clickCycle = 0;
			client.destinationX = firstArg;
			client.destinationY = secondArg;
			packet = PacketFactory.create(MessageType.type19, client.packetWriter.cipher, (byte) -2);
			packet.scene.writeByteSubtract(client.keyHandler.isPressed(82, (byte) 0) ? 1 : 0, -1781744212);
			packet.scene.writeShort(identifier, 245228647);
			client.packetWriter.queuePacket(packet, (short) 25662);
		}

		// No packet is sent here. The whole effect comes from ScreenMode.resetWorldState.
		if (26 == opcode) {
			ScreenMode.resetWorldState(-1176729619);
		}

		if (14 == opcode && client.players[identifier] != null) {
			client.clickX = mouseX;
			client.clickY = mouseY;
			client.clickState = 2;
			client.clickCycle = 0;
			client.destinationX = firstArg;
			client.destinationY = secondArg;
			packet = PacketFactory.create(MessageType.type83, client.packetWriter.cipher, (byte) 22);
			packet.scene.writeByteSubtract(client.keyHandler.isPressed(82, (byte) 0) ? 1 : 0, -1618370773);
			packet.scene.writeIntMixedB(ActiveState.nextIndex, -1398121021);
			packet.scene.writeShortMixed(SelectionHolder.selectedSlot, 1671630236);
			packet.scene.writeShortMixed(Bounds.selectedItem, 2135135807);
			packet.scene.writeShortAdd(identifier, (byte) 53);
			client.packetWriter.queuePacket(packet, (short) 1836);
		}

		// The five world map opcodes are passed on unchanged. Both args are wrapped as
		// PackedPosition values.
		if (opcode == 1008 || 1009 == opcode || opcode == 1010 || opcode == 1011 || opcode == 1012) {
			ArchiveRefs.worldMapLoader.handleMenuOption(opcode, identifier, new PackedPosition(firstArg), new PackedPosition(secondArg), 334077152);
		}

		if (46 == opcode && null != client.players[identifier]) {
			client.clickX = mouseX;
			client.clickY = mouseY;
			client.clickState = 2;
			client.clickCycle = 0;
			client.destinationX = firstArg;
			client.destinationY = secondArg;
			packet = PacketFactory.create(MessageType.type87, client.packetWriter.cipher, (byte) -8);
			packet.scene.writeByte(client.keyHandler.isPressed(82, (byte) 0) ? 1 : 0, -1700764652);
			packet.scene.writeShortMixed(identifier, 1125889595);
			client.packetWriter.queuePacket(packet, (short) 28495);
		}

		if (opcode == 39) {
			packet = PacketFactory.create(MessageType.type91, client.packetWriter.cipher, (byte) 103);
			packet.scene.writeInt(secondArg, (byte) 45);
			packet.scene.writeShortAdd(itemId, (byte) 2);
			packet.scene.writeShortMixed(firstArg, -543615197);
			client.packetWriter.queuePacket(packet, (short) 25692);
			client.clickedWidgetCycle = 0;
			MixerStream.defaultNode = DefinitionProvider.getWidget(secondArg, 1432169117);
			client.clickedChildIndex = firstArg;
		}

		Widget clickedWidget;
		if (37 == opcode) {
			packet = PacketFactory.create(MessageType.type57, client.packetWriter.cipher, (byte) 33);
			packet.scene.writeIntMixedB(secondArg, -1398121021);
			packet.scene.writeShort(itemId, 236822061);
			packet.scene.writeShortAdd(firstArg, (byte) 43);
			client.packetWriter.queuePacket(packet, (short) 11396);
			client.clickedWidgetCycle = 0;
			MixerStream.defaultNode = DefinitionProvider.getWidget(secondArg, 1062100604);
			client.clickedChildIndex = firstArg;
		}

		if (41 == opcode) {
			packet = PacketFactory.create(MessageType.type69, client.packetWriter.cipher, (byte) 104);
			packet.scene.writeIntMixedA(secondArg, -1478461386);
			packet.scene.writeShortMixed(firstArg, 1988149524);
			packet.scene.writeShortAdd(itemId, (byte) 114);
			client.packetWriter.queuePacket(packet, (short) 8520);
			client.clickedWidgetCycle = 0;
			MixerStream.defaultNode = DefinitionProvider.getWidget(secondArg, -1186433075);
			client.clickedChildIndex = firstArg;
		}

		SceneObjectDef definition;
		// Uses the item from opcode 38 on a tile: it sends the identifier, both world coordinates,
		// the flag, and the selected slot, widget and item.
		if (opcode == 16) {
			client.clickX = mouseX;
			client.clickY = mouseY;
			client.clickState = 2;
			client.clickCycle = 0;
			client.destinationX = firstArg;
			client.destinationY = secondArg;
			packet = PacketFactory.create(MessageType.type6, client.packetWriter.cipher, (byte) -91);
			packet.scene.writeShort(identifier, -2139265634);
			packet.scene.writeShortAdd(Camera.originY + secondArg, (byte) 20);
			packet.scene.writeByteNegate(client.keyHandler.isPressed(82, (byte) 0) ? 1 : 0, (short) -13626);
			packet.scene.writeShortMixed(SelectionHolder.selectedSlot, -1392705829);
			packet.scene.writeInt(ActiveState.nextIndex, (byte) 15);
			packet.scene.writeShortMixed(Bounds.selectedItem, -2073480122);
			packet.scene.writeShortAdd(firstArg + Camera.baseX, (byte) 61);
			client.packetWriter.queuePacket(packet, (short) 15349);
		}

		if (18 == opcode) {
			client.clickX = mouseX;
			client.clickY = mouseY;
			client.clickState = 2;
			client.clickCycle = 0;
			client.destinationX = firstArg;
			client.destinationY = secondArg;
			packet = PacketFactory.create(MessageType.type16, client.packetWriter.cipher, (byte) -50);
			packet.scene.writeShortLE(secondArg + Camera.originY, -150892507);
			packet.scene.writeByte(client.keyHandler.isPressed(82, (byte) 0) ? 1 : 0, -1917095604);
			packet.scene.writeShortMixed(identifier, 100406219);
			packet.scene.writeShortLE(firstArg + Camera.baseX, -285755929);
			client.packetWriter.queuePacket(packet, (short) 3278);
		}

		if (opcode == 48 && client.players[identifier] != null) {
			client.clickX = mouseX;
			client.clickY = mouseY;
			client.clickState = 2;
			client.clickCycle = 0;
			client.destinationX = firstArg;
			client.destinationY = secondArg;
			packet = PacketFactory.create(MessageType.type41, client.packetWriter.cipher, (byte) 4);
			packet.scene.writeShortLE(identifier, -164871388);
			packet.scene.writeByteSubtract(client.keyHandler.isPressed(82, (byte) 0) ? 1 : 0, -1853456794);
			client.packetWriter.queuePacket(packet, (short) 9388);
		}

		// Layout here is world y (mixed), world x (plain), identifier (add) and a flag byte (add).
		// The order differs from the other tile blocks, so each message type must keep its own
		// sequence.
		if (opcode == 1001) {
			client.clickX = mouseX;
			client.clickY = mouseY;
			client.clickState = 2;
			client.clickCycle = 0;
			client.destinationX = firstArg;
			client.destinationY = secondArg;
			packet = PacketFactory.create(MessageType.type72, client.packetWriter.cipher, (byte) 68);
			packet.scene.writeShortMixed(Camera.originY + secondArg, -354404952);
			packet.scene.writeShort(Camera.baseX + firstArg, -1899660130);
			packet.scene.writeShortAdd(identifier, (byte) 89);
			packet.scene.writeByteAdd(client.keyHandler.isPressed(82, (byte) 0) ? 1 : 0, 159475859);
			client.packetWriter.queuePacket(packet, (short) 16747);
		}

		// The NPC guard works like the player guard: an empty npcs slot sends nothing and leaves
		// the click state as it was.
		if (9 == opcode && client.npcs[identifier] != null) {
			client.clickX = mouseX;
			client.clickY = mouseY;
			client.clickState = 2;
			client.clickCycle = 0;
			client.destinationX = firstArg;
			client.destinationY = secondArg;
			packet = PacketFactory.create(MessageType.type90, client.packetWriter.cipher, (byte) -5);
			packet.scene.writeShortLE(identifier, 504816817);
			packet.scene.writeByteAdd(client.keyHandler.isPressed(82, (byte) 0) ? 1 : 0, 743003204);
			client.packetWriter.queuePacket(packet, (short) 16429);
		}

		if (opcode == 4) {
			client.clickX = mouseX;
			client.clickY = mouseY;
			client.clickState = 2;
			client.clickCycle = 0;
			client.destinationX = firstArg;
			client.destinationY = secondArg;
			packet = PacketFactory.create(MessageType.type53, client.packetWriter.cipher, (byte) 14);
			packet.scene.writeByteAdd(client.keyHandler.isPressed(82, (byte) 0) ? 1 : 0, -1659050222);
			packet.scene.writeShortLE(identifier, -1463721704);
			packet.scene.writeShortMixed(Camera.originY + secondArg, 954281871);
			packet.scene.writeShortLE(Camera.baseX + firstArg, -758296453);
			client.packetWriter.queuePacket(packet, (short) 18202);
		}

		if (opcode == 5) {
			client.clickX = mouseX;
			client.clickY = mouseY;
			client.clickState = 2;
			client.clickCycle = 0;
			client.destinationX = firstArg;
			client.destinationY = secondArg;
			packet = PacketFactory.create(MessageType.type33, client.packetWriter.cipher, (byte) -3);
			packet.scene.writeByteAdd(client.keyHandler.isPressed(82, (byte) 0) ? 1 : 0, -475849381);
			packet.scene.writeShortMixed(Camera.originY + secondArg, 1149710611);
			packet.scene.writeShortAdd(firstArg + Camera.baseX, (byte) 104);
			packet.scene.writeShortAdd(identifier, (byte) 95);
			client.packetWriter.queuePacket(packet, (short) 23871);
		}

		if (opcode == 15 && client.players[identifier] != null) {
			client.clickX = mouseX;
			client.clickY = mouseY;
			client.clickState = 2;
			client.clickCycle = 0;
			client.destinationX = firstArg;
			client.destinationY = secondArg;
			packet = PacketFactory.create(MessageType.type0, client.packetWriter.cipher, (byte) 61);
			packet.scene.writeShort(identifier, -672161846);
			packet.scene.writeByteAdd(client.keyHandler.isPressed(82, (byte) 0) ? 1 : 0, 1770121642);
			packet.scene.writeShortLE(client.spellChildIndex, -1548487971);
			packet.scene.writeInt(SpellState.spellWidgetId, (byte) 112);
			packet.scene.writeShortMixed(client.spellItemId, -231336493);
			client.packetWriter.queuePacket(packet, (short) 13694);
		}

		if (35 == opcode) {
			packet = PacketFactory.create(MessageType.type46, client.packetWriter.cipher, (byte) -53);
			packet.scene.writeInt(secondArg, (byte) 60);
			packet.scene.writeShortAdd(itemId, (byte) 30);
			packet.scene.writeShortAdd(firstArg, (byte) 66);
			client.packetWriter.queuePacket(packet, (short) 2505);
			client.clickedWidgetCycle = 0;
			MixerStream.defaultNode = DefinitionProvider.getWidget(secondArg, 81163244);
			client.clickedChildIndex = firstArg;
		}

		if (opcode == 6) {
			client.clickX = mouseX;
			client.clickY = mouseY;
			client.clickState = 2;
			client.clickCycle = 0;
			client.destinationX = firstArg;
			client.destinationY = secondArg;
			packet = PacketFactory.create(MessageType.type8, client.packetWriter.cipher, (byte) 27);
			packet.scene.writeShort(identifier, -1358231494);
			packet.scene.writeByteNegate(client.keyHandler.isPressed(82, (byte) 0) ? 1 : 0, (short) -16497);
			packet.scene.writeShortMixed(Camera.originY + secondArg, 835851189);
			packet.scene.writeShortLE(Camera.baseX + firstArg, -1944744321);
			client.packetWriter.queuePacket(packet, (short) 12100);
		}

		if (44 == opcode && null != client.players[identifier]) {
			client.clickX = mouseX;
			client.clickY = mouseY;
			client.clickState = 2;
			client.clickCycle = 0;
			client.destinationX = firstArg;
			client.destinationY = secondArg;
			packet = PacketFactory.create(MessageType.type44, client.packetWriter.cipher, (byte) -8);
			packet.scene.writeByte(client.keyHandler.isPressed(82, (byte) 0) ? 1 : 0, -1457578760);
			packet.scene.writeShort(identifier, -805425322);
			client.packetWriter.queuePacket(packet, (short) 3123);
		}

		// The pause is only started while no widget is paused. Once pausedWidget is set, further
		// opcode 30 clicks are ignored until the server next opens or closes an interface, or
		// sends the root one, or the logout, which clear it.
		if (opcode == 30 && client.pausedWidget == null) {
			// The command is sent before pausedWidget is set, and the widget is then invalidated
			// so it redraws in its paused state.
			Actor2.sendCommand(secondArg, firstArg, 1733231225);
			client.pausedWidget = ButtonKind.getWidgetChild(secondArg, firstArg, -1318941452);
			Ui.invalidate(client.pausedWidget, (byte) 96);
		}

		if (20 == opcode) {
			client.clickX = mouseX;
			client.clickY = mouseY;
			client.clickState = 2;
			client.clickCycle = 0;
			client.destinationX = firstArg;
			client.destinationY = secondArg;
			packet = PacketFactory.create(MessageType.type89, client.packetWriter.cipher, (byte) 12);
			packet.scene.writeShortAdd(Camera.baseX + firstArg, (byte) 99);
			packet.scene.writeShortLE(identifier, -487487843);
			packet.scene.writeShortLE(Camera.originY + secondArg, -764078313);
			packet.scene.writeByteAdd(client.keyHandler.isPressed(82, (byte) 0) ? 1 : 0, 1581116577);
			client.packetWriter.queuePacket(packet, (short) 31582);
		}

		// No packet is sent here. walkCancelMode chooses between cancelling through the scene and
		// walking to the clicked local tile.
		if (opcode == 23) {
			if (client.walkCancelMode) {
				SceneHolder.scene.cancel();
			} else {
				SceneHolder.scene.walkTo(ValueComparator.sharedValue, firstArg, secondArg, true);
			}
		}

		// 57 and 1007 share one path. The action packet is sent only if the child widget exists,
		// and it carries the identifier, the widget, the child, the item and the target text.
		if ((opcode == 57 || 1007 == opcode) && null != ButtonKind.getWidgetChild(secondArg, firstArg, -1318941452)) {
			ReflectionInvoker.sendActionPacket(identifier, secondArg, firstArg, itemId, target, 49295);
		}

		// Records an item selection. itemSelected becomes 1, and the slot, source widget id and
		// item id are stored for later item-use opcodes such as 1, 7, 14, 16 and 31, which send
		// these fields.
		if (opcode == 38) {
			Widget.handleSelect(-1685746715);
			widget = DefinitionProvider.getWidget(secondArg, 533438568);
			client.itemSelected = 1;
			SelectionHolder.selectedSlot = firstArg;
			ActiveState.nextIndex = secondArg;
			Bounds.selectedItem = itemId;
			Ui.invalidate(widget, (byte) 33);
			// The item's name is wrapped between two colour tags and stored for display while the
			// selection is active.
			client.selectedItemName = ByteBuffer2.colorTag(16748608, (byte) 75) + SceneObjectDef.loadSceneDef(itemId, -664337463).name + ByteBuffer2.colorTag(16777215, (byte) 21);
			if (null == client.selectedItemName) {
				client.selectedItemName = Strings.nullText;
			}

			// Returning here skips the cleanup at the end, which would otherwise reset
			// itemSelected to 0 and undo the selection just made.
			return;
		}

		if (opcode == 10 && null != client.npcs[identifier]) {
			client.clickX = mouseX;
			client.clickY = mouseY;
			client.clickState = 2;
			client.clickCycle = 0;
			client.destinationX = firstArg;
			client.destinationY = secondArg;
			packet = PacketFactory.create(MessageType.type21, client.packetWriter.cipher, (byte) 34);
			packet.scene.writeShortMixed(identifier, -1094129635);
			packet.scene.writeByte(client.keyHandler.isPressed(82, (byte) 0) ? 1 : 0, -1222111370);
			client.packetWriter.queuePacket(packet, (short) 22428);
		}

		if (33 == opcode) {
			packet = PacketFactory.create(MessageType.type48, client.packetWriter.cipher, (byte) 76);
			packet.scene.writeShortLE(firstArg, 576600914);
			packet.scene.writeIntMixedB(secondArg, -1398121021);
			packet.scene.writeShortAdd(itemId, (byte) 98);
			client.packetWriter.queuePacket(packet, (short) 7043);
			client.clickedWidgetCycle = 0;
			MixerStream.defaultNode = DefinitionProvider.getWidget(secondArg, -234090717);
			client.clickedChildIndex = firstArg;
		}

		// Large stacks are reported locally and not sent. A slot count of 150000 adds a type 27
		// message reading "150000 x " plus the item name, while a count of 99999 queues a type49
		// packet with the item id. firstArg must be a valid index into slotItemCounts.
		if (1005 == opcode) {
			clickedWidget = DefinitionProvider.getWidget(secondArg, -1984054495);
			if (clickedWidget != null && clickedWidget.slotItemCounts[firstArg] >= 100000) {
				ArchiveRefs.addMessage(27, "", clickedWidget.slotItemCounts[firstArg] + " x " + SceneObjectDef.loadSceneDef(itemId, -664337463).name, 1365388558);
			} else {
				packet = PacketFactory.create(MessageType.type49, client.packetWriter.cipher, (byte) -37);
				packet.scene.writeShortMixed(itemId, -1849037723);
				client.packetWriter.queuePacket(packet, (short) 7221);
			}

			// The clicked-widget fields are set on both paths, so the widget redraws whether the
			// count was shown or sent.
			client.clickedWidgetCycle = 0;
			MixerStream.defaultNode = DefinitionProvider.getWidget(secondArg, -456095592);
			client.clickedChildIndex = firstArg;
		}

		if (36 == opcode) {
			packet = PacketFactory.create(MessageType.type56, client.packetWriter.cipher, (byte) -66);
			packet.scene.writeIntMixedB(secondArg, -1398121021);
			packet.scene.writeShort(firstArg, -1470300805);
			packet.scene.writeShortMixed(itemId, 1271072420);
			client.packetWriter.queuePacket(packet, (short) 25070);
			client.clickedWidgetCycle = 0;
			MixerStream.defaultNode = DefinitionProvider.getWidget(secondArg, 557243358);
			client.clickedChildIndex = firstArg;
		}

		if (opcode == 32) {
			packet = PacketFactory.create(MessageType.type2, client.packetWriter.cipher, (byte) -109);
			packet.scene.writeShortLE(client.spellChildIndex, -324432196);
			packet.scene.writeShortMixed(itemId, 1043808492);
			packet.scene.writeIntMixedA(SpellState.spellWidgetId, -1663237379);
			packet.scene.writeShortMixed(firstArg, 2036018712);
			packet.scene.writeIntLE(secondArg, (short) -2371);
			client.packetWriter.queuePacket(packet, (short) 28057);
			client.clickedWidgetCycle = 0;
			MixerStream.defaultNode = DefinitionProvider.getWidget(secondArg, -1762591775);
			client.clickedChildIndex = firstArg;
		}

		if (opcode == 19) {
			client.clickX = mouseX;
			client.clickY = mouseY;
			client.clickState = 2;
			client.clickCycle = 0;
			client.destinationX = firstArg;
			client.destinationY = secondArg;
			packet = PacketFactory.create(MessageType.type59, client.packetWriter.cipher, (byte) -18);
			packet.scene.writeShortLE(identifier, 626310345);
			packet.scene.writeByteAdd(client.keyHandler.isPressed(82, (byte) 0) ? 1 : 0, 769401338);
			packet.scene.writeShort(secondArg + Camera.originY, -297381678);
			packet.scene.writeShortAdd(Camera.baseX + firstArg, (byte) 107);
			client.packetWriter.queuePacket(packet, (short) 234);
		}

		// A widget with a positive requirement must pass Npc.canActivate first. Otherwise nothing
		// is sent and designLook is not called.
		if (24 == opcode) {
			clickedWidget = DefinitionProvider.getWidget(secondArg, 922817988);
			if (null != clickedWidget) {
				boolean allowed = true;
				if (clickedWidget.requirement > 0) {
					allowed = Npc.canActivate(clickedWidget, 1009858394);
				}

				if (allowed) {
					packet = PacketFactory.create(MessageType.type65, client.packetWriter.cipher, (byte) 62);
					packet.scene.writeInt(secondArg, (byte) 9);
					client.packetWriter.queuePacket(packet, (short) 25896);
					// designLook runs only after the type65 packet is queued, so the outgoing
					// message comes before any local change it makes.
					client.designLook(clickedWidget, 0);
				}
			}
		}

		if (opcode == 12 && client.npcs[identifier] != null) {
			client.clickX = mouseX;
			client.clickY = mouseY;
			client.clickState = 2;
			client.clickCycle = 0;
			client.destinationX = firstArg;
			client.destinationY = secondArg;
			packet = PacketFactory.create(MessageType.type55, client.packetWriter.cipher, (byte) -9);
			packet.scene.writeByteNegate(client.keyHandler.isPressed(82, (byte) 0) ? 1 : 0, (short) -24954);
			packet.scene.writeShort(identifier, -347663347);
			client.packetWriter.queuePacket(packet, (short) 7539);
		}

		// Unlike most tile blocks, this one records the click but leaves destinationX and
		// destinationY unchanged, so the current destination stays as it was.
		if (opcode == 1004) {
			client.clickX = mouseX;
			client.clickY = mouseY;
			client.clickState = 2;
			client.clickCycle = 0;
			packet = PacketFactory.create(MessageType.type85, client.packetWriter.cipher, (byte) 95);
			packet.scene.writeShortAdd(firstArg + Camera.baseX, (byte) 35);
			packet.scene.writeShort(Camera.originY + secondArg, -175439562);
			packet.scene.writeShortMixed(identifier, 433743958);
			client.packetWriter.queuePacket(packet, (short) 4201);
		}

		if (13 == opcode && client.npcs[identifier] != null) {
			client.clickX = mouseX;
			client.clickY = mouseY;
			client.clickState = 2;
			client.clickCycle = 0;
			client.destinationX = firstArg;
			client.destinationY = secondArg;
			packet = PacketFactory.create(MessageType.type20, client.packetWriter.cipher, (byte) 5);
			packet.scene.writeShortMixed(identifier, -2122734983);
			packet.scene.writeByteNegate(client.keyHandler.isPressed(82, (byte) 0) ? 1 : 0, (short) -5418);
			client.packetWriter.queuePacket(packet, (short) 25614);
		}

		if (22 == opcode) {
			client.clickX = mouseX;
			client.clickY = mouseY;
			client.clickState = 2;
			client.clickCycle = 0;
			client.destinationX = firstArg;
			client.destinationY = secondArg;
			packet = PacketFactory.create(MessageType.type76, client.packetWriter.cipher, (byte) 73);
			packet.scene.writeShortMixed(Camera.originY + secondArg, -1586677175);
			packet.scene.writeShortLE(identifier, 91795885);
			packet.scene.writeByteAdd(client.keyHandler.isPressed(82, (byte) 0) ? 1 : 0, -1272718656);
			packet.scene.writeShortLE(Camera.baseX + firstArg, 794834625);
			client.packetWriter.queuePacket(packet, (short) 9295);
		}

		// This block sends the spell fields with the NPC index and flag, and only for an occupied
		// npcs slot.
		if (8 == opcode && client.npcs[identifier] != null) {
			client.clickX = mouseX;
			client.clickY = mouseY;
			client.clickState = 2;
			client.clickCycle = 0;
			client.destinationX = firstArg;
			client.destinationY = secondArg;
			packet = PacketFactory.create(MessageType.type14, client.packetWriter.cipher, (byte) 57);
			packet.scene.writeShortAdd(client.spellChildIndex, (byte) 24);
			packet.scene.writeShortMixed(identifier, -2143144222);
			packet.scene.writeIntMixedB(SpellState.spellWidgetId, -1398121021);
			packet.scene.writeShortAdd(client.spellItemId, (byte) 31);
			packet.scene.writeByteSubtract(client.keyHandler.isPressed(82, (byte) 0) ? 1 : 0, -1328311340);
			client.packetWriter.queuePacket(packet, (short) 8689);
		}

		if (opcode == 45 && client.players[identifier] != null) {
			client.clickX = mouseX;
			client.clickY = mouseY;
			client.clickState = 2;
			client.clickCycle = 0;
			client.destinationX = firstArg;
			client.destinationY = secondArg;
			packet = PacketFactory.create(MessageType.type100, client.packetWriter.cipher, (byte) 6);
			packet.scene.writeShortAdd(identifier, (byte) 53);
			packet.scene.writeByte(client.keyHandler.isPressed(82, (byte) 0) ? 1 : 0, -1879103998);
			client.packetWriter.queuePacket(packet, (short) 24131);
		}

		if (40 == opcode) {
			packet = PacketFactory.create(MessageType.type86, client.packetWriter.cipher, (byte) 15);
			packet.scene.writeShort(firstArg, -1156854973);
			packet.scene.writeInt(secondArg, (byte) 111);
			packet.scene.writeShortLE(itemId, -103402136);
			client.packetWriter.queuePacket(packet, (short) 18853);
			client.clickedWidgetCycle = 0;
			MixerStream.defaultNode = DefinitionProvider.getWidget(secondArg, 26525755);
			client.clickedChildIndex = firstArg;
		}

		if (25 == opcode) {
			clickedWidget = ButtonKind.getWidgetChild(secondArg, firstArg, -1318941452);
			if (null != clickedWidget) {
				Widget.handleSelect(-438556964);
				// The spell is chosen from the clicked widget and child, a field taken from the
				// widget's config, and itemId. itemSelected is then cleared, so an item selection
				// and a spell selection are not kept active together.
				SpellState.selectSpell(secondArg, firstArg, ChunkLoader.extractField(Config.getWidgetConfig(clickedWidget, (byte) 114), -205055612), itemId, 793909466);
				client.itemSelected = 0;
				client.selectedSpellAction = WidgetText.getWidgetText(clickedWidget, 1443383076);
				if (client.selectedSpellAction == null) {
					client.selectedSpellAction = Strings.nullText;
				}

				// New-format widgets use nameText followed by a closing colour tag. Older widgets
				// wrap tipText between two tags.
				if (clickedWidget.newFormat) {
					client.selectedSpellName = clickedWidget.nameText + ByteBuffer2.colorTag(16777215, (byte) 14);
				} else {
					client.selectedSpellName = ByteBuffer2.colorTag(65280, (byte) 114) + clickedWidget.tipText + ByteBuffer2.colorTag(16777215, (byte) 110);
				}
			}

			// Returning here skips the cleanup at the end, so the spell selection made above is
			// not cleared through Widget.handleSelect or the itemSelected reset.
			return;
		}

		// Like 1004, this block records the click without setting a destination, and sends only
		// the identifier.
		if (opcode == 1002) {
			client.clickX = mouseX;
			client.clickY = mouseY;
			client.clickState = 2;
			client.clickCycle = 0;
			packet = PacketFactory.create(MessageType.type60, client.packetWriter.cipher, (byte) -17);
			packet.scene.writeShortMixed(identifier, 2123260748);
			client.packetWriter.queuePacket(packet, (short) 25740);
		}

		// The NPC's definition may be swapped for its child definition. If that gives null, the
		// click is still recorded but no packet goes out. Otherwise the definition's modelKey is
		// sent.
		if (opcode == 1003) {
			client.clickX = mouseX;
			client.clickY = mouseY;
			client.clickState = 2;
			client.clickCycle = 0;
			npc = client.npcs[identifier];
			if (npc != null) {
				definition = npc.definition;
				if (definition.childIds != null) {
					definition = definition.getChildDef(-549841481);
				}

				if (null != definition) {
					packet = PacketFactory.create(MessageType.type104, client.packetWriter.cipher, (byte) 52);
					packet.scene.writeShortMixed(definition.modelKey, -974847396);
					client.packetWriter.queuePacket(packet, (short) 28357);
				}
			}
		}

		if (2 == opcode) {
			client.clickX = mouseX;
			client.clickY = mouseY;
			client.clickState = 2;
			client.clickCycle = 0;
			client.destinationX = firstArg;
			client.destinationY = secondArg;
			packet = PacketFactory.create(MessageType.type105, client.packetWriter.cipher, (byte) 45);
			packet.scene.writeShortMixed(Camera.baseX + firstArg, 1265348123);
			packet.scene.writeShortLE(client.spellChildIndex, 531154564);
			packet.scene.writeIntMixedA(SpellState.spellWidgetId, -1932480184);
			packet.scene.writeShortAdd(client.spellItemId, (byte) 15);
			packet.scene.writeShort(secondArg + Camera.originY, -1795189892);
			packet.scene.writeByteNegate(client.keyHandler.isPressed(82, (byte) 0) ? 1 : 0, (short) -26609);
			packet.scene.writeShortAdd(identifier, (byte) 39);
			client.packetWriter.queuePacket(packet, (short) 17121);
		}

		if (opcode == 11 && client.npcs[identifier] != null) {
			client.clickX = mouseX;
			client.clickY = mouseY;
			client.clickState = 2;
			client.clickCycle = 0;
			client.destinationX = firstArg;
			client.destinationY = secondArg;
			packet = PacketFactory.create(MessageType.type34, client.packetWriter.cipher, (byte) -63);
			packet.scene.writeShortAdd(identifier, (byte) 31);
			packet.scene.writeByte(client.keyHandler.isPressed(82, (byte) 0) ? 1 : 0, -1897087015);
			client.packetWriter.queuePacket(packet, (short) 16097);
		}

		// The field order here is child index, item id, then widget id, the reverse of several
		// other widget blocks.
		if (opcode == 42) {
			packet = PacketFactory.create(MessageType.type24, client.packetWriter.cipher, (byte) -54);
			packet.scene.writeShortLE(firstArg, 822711450);
			packet.scene.writeShortLE(itemId, 467045268);
			packet.scene.writeIntMixedB(secondArg, -1398121021);
			client.packetWriter.queuePacket(packet, (short) 16309);
			client.clickedWidgetCycle = 0;
			MixerStream.defaultNode = DefinitionProvider.getWidget(secondArg, -778203573);
			client.clickedChildIndex = firstArg;
		}

		if (50 == opcode && client.players[identifier] != null) {
			client.clickX = mouseX;
			client.clickY = mouseY;
			client.clickState = 2;
			client.clickCycle = 0;
			client.destinationX = firstArg;
			client.destinationY = secondArg;
			packet = PacketFactory.create(MessageType.type39, client.packetWriter.cipher, (byte) 62);
			packet.scene.writeShortMixed(identifier, 2085851566);
			packet.scene.writeByteSubtract(client.keyHandler.isPressed(82, (byte) 0) ? 1 : 0, -1640819931);
			client.packetWriter.queuePacket(packet, (short) 9573);
		}

		// Every opcode that reaches this point clears a pending item selection and redraws the
		// widget whose id opcode 38 stored in ActiveState.nextIndex.
		if (0 != client.itemSelected) {
			client.itemSelected = 0;
			Ui.invalidate(DefinitionProvider.getWidget(ActiveState.nextIndex, -1626285543), (byte) 87);
		}

		// selectMode is cleared or handled through handleSelect, just as opcodes 38 and 25 do
		// before they make a new selection.
		if (client.selectMode) {
			Widget.handleSelect(-302683648);
		}

		// Both fields persist between calls. If a widget block ran in this call, its widget is
		// redrawn, and values left from an earlier click can also trigger a redraw while
		// clickedWidgetCycle is still 0.
		if (null != MixerStream.defaultNode && 0 == client.clickedWidgetCycle) {
			Ui.invalidate(MixerStream.defaultNode, (byte) 48);
		}

	}

}
