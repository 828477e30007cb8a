/*
 * IntBox holds a rectangle given by minimum and maximum x and y, with getters. The static
 * hasVisibleModel checks whether an object definition, or one of its child definitions, has a map
 * icon.
 */
package unnamed;

public class IntBox {
  int minY;
  int maxX;
  int maxY;
  int minX;
  static ScaledSprite sharedSprite;


  int getMinX(int unused) {
    return this.minX;
  }

  int getMinY(byte unused) {
    return this.minY;
  }

  int getMaxX(int unused) {
    return this.maxX;
  }

  IntBox(int minX, int minY, int maxX, int maxY) {
    this.minX = minX;
    this.minY = minY;
    this.maxX = maxX;
    this.maxY = maxY;
  }

  int getMaxY(byte unused) {
    return this.maxY;
  }

  /**
   * When childIds is set, only the children are checked and the definition's own mapIconId is
   * ignored. -1 means no sprite.
   */
  static boolean hasVisibleModel(ObjectDefinition2 def, int unused) {
    if (def.childIds != null) {
      int[] childIds = def.childIds;

      for (int i = 0; i < childIds.length; ++i) {
        int childId = childIds[i];
        // Each child id loads its own definition, and the first one with an icon ends the search.
        if (-1 != DefinitionLoader2.get(childId, -2090034516).mapIconId) {
          return true;
        }
      }
    } else if (def.mapIconId != -1) {
      return true;
    }

    return false;
  }


}
