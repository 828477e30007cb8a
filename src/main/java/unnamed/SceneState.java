/*
 * Decodes a scene from two buffers and tracks the bounds of the squares it touches. decodeScene
 * passes the first buffer to the inherited decode. It then reads two counted header lists from the
 * second buffer into npcKeys and locKeys, skipping entries whose header throws
 * IllegalStateException, and ends with a counted list of spawns. processRegions and processObjects
 * read those sets, so they must run after decodeScene. updateActorMovement is a static helper that
 * submits a visible, idle player to the scene.
 */
package unnamed;

import java.util.HashSet;
import java.util.LinkedList;
import java.util.List;

public class SceneState extends MapZone {
	HashSet npcKeys;
	HashSet locKeys;
	List spawns;
	SceneState() {
	}
	/**
	 * Widens the zone bounds, in 64-tile regions, to every square with tile data.
	 */
	void processRegions(int unused) {
		for (Object key : this.npcKeys) {
			this.include(((ArchiveHeader) key).regionX, ((ArchiveHeader) key).regionY);
		}
	}
	/**
	 * Widens the zone bounds to every square that chunk copies are placed on.
	 */
	void processObjects(byte unused) {
		for (Object key : this.locKeys) {
			this.include(((ArchiveHeader) key).regionX, ((ArchiveHeader) key).regionY);
		}
	}
	/**
	 * Only widens the bounds: with minX 5 and maxX 7, include(3, y) sets minX to 3 and leaves maxX
	 * at 7.
	 */
	void include(int regionX, int regionY) {
		this.minX = Math.min(this.minX, regionX);
		this.maxX = Math.max(this.maxX, regionX);
		this.minY = Math.min(this.minY, regionY);
		this.maxY = Math.max(this.maxY, regionY);
	}
	/**
	 * Each entry is a nullable smart index, a packed position int and a flag byte. All three are
	 * read even for dropped entries, which keeps the stream aligned. Entries flagged 1 are kept
	 * only when freeToPlayNoPlaytimeCheck is true.
	 */
	void readSpawns(PacketBuffer buffer,boolean freeToPlayNoPlaytimeCheck,byte unused) {
		this.spawns = new LinkedList();
		int count = buffer.readUShort((byte) 60);
		for (int i = 0; i < count; i++) {
			int index = buffer.readNullableSmart(-1175966372);
			int packedPosition = buffer.readInt((byte) -40);
			PackedPosition localPosition = new PackedPosition(packedPosition);
			int inMembersOnlyArea = buffer.readUByte((byte) -52);
			boolean isMembersOnly = inMembersOnlyArea == 1;
			if (freeToPlayNoPlaytimeCheck || !isMembersOnly) {
				this.spawns.add(new LabelArea(null,localPosition,index,null));
			}
		}
	}
	void decodeScene(PacketBuffer buf1,PacketBuffer buf2,int someValue,boolean freeToPlayNoPlaytimeCheck,int unused) {
		this.decode(buf1,someValue,(byte) -53);
		int npcCount = buf2.readUShort((byte) -36);
		this.npcKeys = new HashSet<>(npcCount);
		for (int i = 0; i < npcCount; i++) {
			RegionData key = new RegionData();
			try {
				key.decodeHeader(buf2,106235772);
			} catch (IllegalStateException e) {
				continue;
			}
			this.npcKeys.add(key);
		}
		int locCount = buf2.readUShort((byte) 52);
		// RegionKey.equals compares region and chunk, so repeated headers collapse and locKeys can
		// end up smaller than locCount.
		this.locKeys = new HashSet<>(locCount);
		for (int i = 0; i < locCount; i++) {
			RegionKey key = new RegionKey();
			try {
				key.readHeader(buf2,(byte) 16);
			} catch (IllegalStateException e) {
				continue;
			}
			this.locKeys.add(key);
		}
		this.readSpawns(buf2,freeToPlayNoPlaytimeCheck,(byte) 31);
	}
	static void updateActorMovement(Player player,boolean boolInput,byte unused) {
		// Runs only for a non-null player whose isIdle returns true and who is not hidden.
		if (null != player && player.isIdle(-220518852)) {
			if (!player.hidden) {
				player.simplified = false;
				// && binds tighter than ||, so this is (reducedDetail and over 50 active) or over
				// 200 active.
				if (client.reducedDetail && ClientFlags.activeCount > 50 || ClientFlags.activeCount > 200) {
					if (boolInput && player.movementSequence == player.idleSequence) {
						player.simplified = true;
					}
				}
				// Shifting by 7 gives tile coordinates at 128 fine units per tile: fineX 6464 is
				// tile 50, and tiles outside 0 to 103 are skipped.
				int chunkX = player.fineX >> 7;
				int chunkY = player.fineY >> 7;
				if (chunkX >= 0 && chunkX < 104 && chunkY >= 0 && chunkY < 104) {
					long y = GameApplet.packParams(0,0, 0,false, player.index,(byte) -90);
					// While client.cycle lies within the model's start and end cycles, the player
					// goes to the scene with its bounds through addEntityInArea instead of submit.
					if (null != player.model && client.cycle >= player.modelStartCycle && client.cycle < player.modelEndCycle) {
						player.simplified = false;
						player.height = SpotDefinition.interpolateHeight(player.fineX,player.fineY, ValueComparator.sharedValue,-1022792858);
						player.sceneCycle = client.cycle;
						SceneHolder.scene.addEntityInArea(ValueComparator.sharedValue,player.fineX,player.fineY,player.height,60,player,player.orientation,y,player.minX,player.minY,player.maxX,player.maxY);
					} else {
						// Only one centred actor is added per tile each frame
						if ((player.fineX & 127) == 64 && 64 == (player.fineY & 127)) {
							// A tile stamped with the current tileMark already holds a centred
							// player this pass, so a second one returns here without being
							// submitted.
							if (client.tileMarks[chunkX][chunkY] == client.tileMark) {
								return;
							}
							client.tileMarks[chunkX][chunkY] = client.tileMark;
						}
						player.height = SpotDefinition.interpolateHeight(player.fineX,player.fineY, ValueComparator.sharedValue,-1246832274);
						player.sceneCycle = client.cycle;
						SceneHolder.scene.submit(ValueComparator.sharedValue,player.fineX,player.fineY,player.height,60,player,player.orientation,y,player.moving);
					}
				}
			}
		}
	}
}
