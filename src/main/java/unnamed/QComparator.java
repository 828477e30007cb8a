/*
 * Orders Renderable objects by their order field and fills a CacheRegion's model id, object index
 * and object type from the scene tile it names. The comparison direction is fixed at construction.
 */
package unnamed;

import java.util.Comparator;

public class QComparator implements Comparator {

	final boolean descending;

	public QComparator(boolean descending) {
		this.descending = descending;
	}

	@Override
	public int compare(Object o1, Object o2) {
		return compareKeys((Renderable) o1, (Renderable) o2, 1724042479);
	}

	@Override
	public boolean equals(Object other) {
		return super.equals(other);
	}

	int compareKeys(Renderable a, Renderable b, int ignored) {
		// With descending true a smaller order sorts first; with false a larger one does, so
		// orders 3 and 7 give -4 or 4.
		return descending ? a.order - b.order : b.order - a.order;
	}

	static final void resolveRegion(CacheRegion object, byte ignored) {
		long packedWorldTileId = 0L;
		int modelId = -1;
		int objectIndex = 0;
		int objectType = 0;
		// Kinds 0 to 3 select the wall, decoration, game object or ground decoration tag. Any
		// other kind, or a zero tag, leaves modelId at -1 and both index and type at 0.
		if (object.kind == 0) {
			packedWorldTileId = SceneHolder.scene.getWallTag(object.plane, object.tileX, object.tileY);
		}
		if (object.kind == 1) {
			packedWorldTileId = SceneHolder.scene.getDecorationTag(object.plane, object.tileX, object.tileY);
		}
		if (2 == object.kind) {
			packedWorldTileId = SceneHolder.scene.getGameObjectTag(object.plane, object.tileX, object.tileY);
		}
		if (3 == object.kind) {
			packedWorldTileId = SceneHolder.scene.getGroundDecorationTag(object.plane, object.tileX, object.tileY);
		}
		if (packedWorldTileId != 0L) {
			int packedObjectIndexData = SceneHolder.scene.getObjectConfig(object.plane, object.tileX, object.tileY, packedWorldTileId);
			modelId = ResourceLoader2.upperBits(packedWorldTileId);
			// The low five bits give the index and bits 6 and 7 give the type, so config 149 gives
			// index 21 and type 2.
			objectIndex = packedObjectIndexData & 31;
			objectType = packedObjectIndexData >> 6 & 3;
		}
		object.modelId = modelId;
		object.objectIndex = objectIndex;
		object.objectType = objectType;
	}

}
