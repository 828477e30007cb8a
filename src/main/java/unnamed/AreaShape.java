/*
 * Holds an anchor point and a pair of positions, and tests whether a point lies inside the shape.
 * A point counts as inside if it falls in the aligned area or in the definition box. Subclasses
 * supply the definition id, the definition, the width and the vertical extent. The aligned area
 * uses the layout that ShapeLookup returns for that id.
 */
package unnamed;

public abstract class AreaShape {

	public final PackedPosition posA;
	/**
	 * baseX and baseY are the anchor both checks measure from; they are not set in this class.
	 */
	int baseY;
	int baseX;
	public final PackedPosition posB;

	AreaShape(PackedPosition posA, PackedPosition posB) {
		this.posA = posA;
		this.posB = posB;
	}

	boolean containsPoint(int x, int y, int unused) {//returns whether the given point is inside the shape

		if(this.checkArea(x, y, 949717302)) {
			return true;
		}
		if(this.checkBox(x, y, (byte) 74)) {
			return true;
		}
		return false;
	}

	abstract int getWidth(int unused);

	/**
	 * Box is centred on baseX with half-width flags / 2 and runs up from baseY by index; e.g.
	 * baseX 100, flags 20 gives x 90..110 inclusive.
	 */
	boolean checkBox(int x, int y, byte unused) {

		NamedOption definition = this.getDefinition(849546905);
		if(null == definition) {
			return false;
		}
		if(x >= this.baseX - definition.flags / 2 && x <= this.baseX + definition.flags / 2) {
			if(y >= this.baseY && y <= this.baseY + definition.index) {
				return true;
			}
			return false;
		}
		return false;
	}

	/**
	 * Horizontal mode 0 places the area right of baseX, 1 centres it and 2 places it left.
	 * Vertical mode 0 ends the area at baseY, 1 starts it there and 2 centres it. Any other mode
	 * leaves that axis unconstrained.
	 */
	boolean checkArea(int x, int y, int unused) {

		if(!this.hasSize((short) 28464)) {
			return false;
		}
		EventQueue2 layout = ShapeLookup.lookup(this.getDefinitionId(1487930061), -2112328472);
		int width = this.getWidth(-520723785);
		int offset = this.getOffset(1290081241);
		switch(layout.horizontalAlign.mode) {
		case 0:
			if(x < this.baseX || x >= this.baseX + width) {
				return false;
			}
			break;
		case 1:
			if(x < this.baseX - width / 2 || x > this.baseX + width / 2) {
				return false;
			}
			break;
		case 2:
			if(x <= this.baseX - width || x > this.baseX) {
				return false;
			}
			break;
		}

		switch(layout.verticalAlign.mode) {
		case 0:
			if(y <= this.baseY - offset || y > this.baseY) {
				return false;
			}
			break;
		case 1:
			if(y < this.baseY || y >= this.baseY + offset) {
				return false;
			}
			break;
		case 2:
			if(y < this.baseY - offset / 2 || y > this.baseY + offset / 2) {
				return false;
			}
			break;
		}

		return true;
	}

	/**
	 * A negative definition id means there is no layout, so checkArea rejects every point before
	 * ShapeLookup is consulted.
	 */
	boolean hasSize(short unused) {
		return this.getDefinitionId(1840351120) >= 0;
	}

	public abstract int getDefinitionId(int unused);

	abstract NamedOption getDefinition(int unused);

	abstract int getOffset(int unused);

}
