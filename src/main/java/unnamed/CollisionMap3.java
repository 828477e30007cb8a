/*
 * Builds and caches square byte masks, eight shape slots by four rotations, and passes the
 * matching one to RasterBuffer.drawMask when an object is added. The constructor only stores the
 * side length, and addObject does nothing until initMasks has filled masks. Each initializer fills
 * one slot with -1 for covered cells and leaves 0 elsewhere, storing cells row by row so that
 * index = stored row * size + stored column. The four rotations of a slot differ in their
 * inequality or in which loops run backwards, and a reversed loop mirrors the pattern vertically,
 * horizontally or both.
 */
package unnamed;

public class CollisionMap3 {
	/**
	 * Side length in cells of every mask; each mask holds size * size bytes, and zero makes
	 * addObject return early.
	 */
	int size;
	/**
	 * Indexed [slot][rotation]; null until initMasks runs, and the slot used is shapeToSlot(shape)
	 * - 1.
	 */
	byte[][][] masks;
	static Widget widget;
	/**
	 * Shape 0 is skipped; for any other shape the orientation and slot are adjusted, and the
	 * chosen mask, the side length and the coordinates go to RasterBuffer.drawMask.
	 */
	void addObject(int x, int y, int z, int w, int u, int v, int shape, int orientation, int extra) {
		if (shape != 0 && this.size != 0 && null != this.masks) {
			int rotation = this.rotateOrientation(orientation, shape, -1830475597);
			int slot = this.shapeToSlot(shape, 1701036761);
			// slot - 1 turns the 1-based slot into an array index: shape 4 reads masks[3], shapes
			// 9 and 10 read masks[0], shape 11 reads masks[7].
			RasterBuffer.drawMask(x,y,u,v,z,w,masks[slot - 1][rotation],this.size,true);
		}
	}
	/**
	 * Adds 1 for shape 9 and 3 for shapes 10 and 11, wrapping with & 3 so the result stays in
	 * 0..3: shape 9 with orientation 3 gives 0, shape 10 with orientation 0 gives 3. Other shapes
	 * return the orientation unchanged, so it must already be 0..3 to index a rotation.
	 */
	int rotateOrientation(int orientation,int shape,int unused) {
		if (shape == 9) {
			orientation = orientation + 1 & 3;
		}
		if (10 == shape) {
			orientation = orientation + 3 & 3;
		}
		if (shape == 11) {
			orientation = orientation + 3 & 3;
		}
		return orientation;
	}
	// Builds the masks for every shape slot and rotation once
	void initMasks(int unused) {
		// Returning when masks already exists keeps repeated calls from rebuilding the masks.
		if (null != this.masks) {
			return;
		}
		// Only the outer two levels are allocated here. Each initializer below creates its own
		// size * size arrays and writes a different slot, 0 through 7, so their order does not
		// change the result.
		this.masks = new byte[8][4][];
		this.initFloorMasks(408672170);
		this.initWallMasksA(-763406203);
		this.initCurvedMasks(2025599610);
		this.initWallMasksB(2134142049);
		this.initRoofMasks((byte) 16);
		this.initSquareMasks(-1618697148);
		this.initCornerMasks(-1697937567);
		this.initDiagonalMasks(-1123547765);
	}
	/**
	 * Slot 1 uses halved and doubled row thresholds, a slope of one column per two rows or two
	 * columns per row. For size 4, rotation 0 stores rows 3, 2, 1, 0 and fills columns up to row
	 * >> 1, so its rows hold 2, 2, 1, 1 cells; rotation 1 fills col >= row << 1, giving 4, 2, 0,
	 * 0.
	 */
	void initWallMasksA(int unused) {
		byte[] mask = (this.masks[1][0] = new byte[this.size * this.size]);
		int index = 0;
		for (int row = this.size - 1; row >= 0; row--) {
			for (int col = 0; col < this.size; col++) {
				if (col <= row >> 1) {
					mask[index] = -1;
				}
				index++;
			}
		}
		byte[] mask1 = (this.masks[1][1] = new byte[this.size * this.size]);
		int index1 = 0;
		for (int row = 0; row < this.size; row++) {
			for (int col = 0; col < this.size; col++) {
				if (index1 < 0 || index1 >= mask1.length) {
					index1++;
					continue;
				}
				if (col >= row << 1) {
					mask1[index1] = -1;
				}
				index1++;
			}
		}
		byte[] mask2 = (this.masks[1][2] = new byte[this.size * this.size]);
		int index2 = 0;
		for (int row = 0; row < this.size; row++) {
			// Running columns from size - 1 down mirrors the pattern left to right while index
			// still advances in storage order.
			for (int col = this.size - 1; col >= 0; col--) {
				if (col <= row >> 1) {
					mask2[index2] = -1;
				}
				index2++;
			}
		}
		byte[] mask3 = (this.masks[1][3] = new byte[this.size * this.size]);
		int index3 = 0;
		for (int row = this.size - 1; row >= 0; row--) {
			for (int col = this.size - 1; col >= 0; col--) {
				if (col >= row << 1) {
					mask3[index3] = -1;
				}
				index3++;
			}
		}
	}
	/**
	 * Slot 6 fills cells with col <= row - size / 2, so the first size / 2 rows of the unmirrored
	 * pattern stay empty: for size 4, rows 0 to 3 hold 0, 0, 1, 2 cells. Rotations 1 to 3 reverse
	 * the row loop, both loops, or the column loop.
	 */
	void initCornerMasks(int unused) {
		byte[] mask = new byte[this.size * this.size];
		int index = 0;
		byte[] mask1 = (this.masks[6][0] = new byte[this.size * this.size]);
		int index1 = 0;
		for (int row = 0; row < this.size; row++) {
			for (int col = 0; col < this.size; col++) {
				if (col <= row - this.size / 2) {
					mask1[index1] = -1;
				}
				index1++;
			}
		}
		byte[] mask2 = (this.masks[6][1] = new byte[this.size * this.size]);
		int index2 = 0;
		for (int row = this.size - 1; row >= 0; row--) {
			for (int col = 0; col < this.size; col++) {
				if (col <= row - this.size / 2) {
					mask2[index2] = -1;
				}
				index2++;
			}
		}
		byte[] mask3 = (this.masks[6][2] = new byte[this.size * this.size]);
		int index3 = 0;
		for (int row = this.size - 1; row >= 0; row--) {
			for (int col = this.size - 1; col >= 0; col--) {
				if (col <= row - this.size / 2) {
					mask3[index3] = -1;
				}
				index3++;
			}
		}
		byte[] mask4 = (this.masks[6][3] = new byte[this.size * this.size]);
		int index4 = 0;
		for (int row = 0; row < this.size; row++) {
			for (int col = this.size - 1; col >= 0; col--) {
				if (col <= row - this.size / 2) {
					mask4[index4] = -1;
				}
				index4++;
			}
		}
	}
	/**
	 * Slot 7 uses the opposite test, and each of its rotations runs its loops the same way as the
	 * matching rotation of slot 6. It therefore covers the complement of slot 6 plus the shared
	 * boundary cells where col equals row - size / 2; for size 4, rows 0 to 3 hold 4, 4, 4, 3
	 * cells.
	 */
	void initDiagonalMasks(int unused) {
		byte[] mask = new byte[this.size * this.size];
		int index = 0;
		byte[] mask1 = (this.masks[7][0] = new byte[this.size * this.size]);
		int index1 = 0;
		for (int row = 0; row < this.size; row++) {
			for (int col = 0; col < this.size; col++) {
				if (col >= row - this.size / 2) {
					mask1[index1] = -1;
				}
				index1++;
			}
		}
		byte[] mask2 = (this.masks[7][1] = new byte[this.size * this.size]);
		int index2 = 0;
		for (int row = this.size - 1; row >= 0; row--) {
			for (int col = 0; col < this.size; col++) {
				if (col >= row - this.size / 2) {
					mask2[index2] = -1;
				}
				index2++;
			}
		}
		byte[] mask3 = (this.masks[7][2] = new byte[this.size * this.size]);
		int index3 = 0;
		for (int row = this.size - 1; row >= 0; row--) {
			for (int col = this.size - 1; col >= 0; col--) {
				if (col >= row - this.size / 2) {
					mask3[index3] = -1;
				}
				index3++;
			}
		}
		byte[] mask4 = (this.masks[7][3] = new byte[this.size * this.size]);
		int index4 = 0;
		for (int row = 0; row < this.size; row++) {
			for (int col = this.size - 1; col >= 0; col--) {
				if (col >= row - this.size / 2) {
					mask4[index4] = -1;
				}
				index4++;
			}
		}
	}
	/**
	 * Each rotation of slot 3 uses the same loop directions as the matching rotation of slot 1 but
	 * the opposite inequality, so it covers the complement of that mask plus the boundary cells.
	 * For size 4, rotation 0 stores rows holding 3, 3, 4, 4 cells against slot 1's 2, 2, 1, 1.
	 */
	void initWallMasksB(int unused) {
		byte[] mask = (this.masks[3][0] = new byte[this.size * this.size]);
		int index = 0;
		for (int row = this.size - 1; row >= 0; row--) {
			for (int col = 0; col < this.size; col++) {
				if (col >= row >> 1) {
					mask[index] = -1;
				}
				index++;
			}
		}
		byte[] mask1 = (this.masks[3][1] = new byte[this.size * this.size]);
		int index1 = 0;
		for (int row = 0; row < this.size; row++) {
			for (int col = 0; col < this.size; col++) {
				if (col <= row << 1) {
					mask1[index1] = -1;
				}
				index1++;
			}
		}
		byte[] mask2 = (this.masks[3][2] = new byte[this.size * this.size]);
		int index2 = 0;
		for (int row = 0; row < this.size; row++) {
			for (int col = this.size - 1; col >= 0; col--) {
				if (col >= row >> 1) {
					mask2[index2] = -1;
				}
				index2++;
			}
		}
		byte[] mask3 = (this.masks[3][3] = new byte[this.size * this.size]);
		int index3 = 0;
		for (int row = this.size - 1; row >= 0; row--) {
			for (int col = this.size - 1; col >= 0; col--) {
				if (col <= row << 1) {
					mask3[index3] = -1;
				}
				index3++;
			}
		}
	}
	/**
	 * Slot 0 splits the square along its main diagonal. col <= row keeps the triangle that holds
	 * the first cell of each row, and col >= row keeps the one holding the last cell. Both include
	 * the diagonal, so for size 4 each mask fills 10 of 16 cells. Rotations 1 and 3 reverse only
	 * the row loop, mirroring rotations 0 and 2 top to bottom.
	 */
	void initFloorMasks(int unused) {
		byte[] mask = (this.masks[0][0] = new byte[this.size * this.size]);
		int index = 0;
		for (int row = 0; row < this.size; row++) {
			for (int col = 0; col < this.size; col++) {
				if (col <= row) {
					mask[index] = -1;
				}
				index++;
			}
		}
		byte[] mask1 = (this.masks[0][1] = new byte[this.size * this.size]);
		int index1 = 0;
		for (int row = this.size - 1; row >= 0; row--) {
			for (int col = 0; col < this.size; col++) {
				if (col <= row) {
					mask1[index1] = -1;
				}
				index1++;
			}
		}
		byte[] mask2 = (this.masks[0][2] = new byte[this.size * this.size]);
		int index2 = 0;
		for (int row = 0; row < this.size; row++) {
			for (int col = 0; col < this.size; col++) {
				if (col >= row) {
					mask2[index2] = -1;
				}
				index2++;
			}
		}
		byte[] mask3 = (this.masks[0][3] = new byte[this.size * this.size]);
		int index3 = 0;
		for (int row = this.size - 1; row >= 0; row--) {
			for (int col = 0; col < this.size; col++) {
				if (col >= row) {
					mask3[index3] = -1;
				}
				index3++;
			}
		}
	}
	/**
	 * Shapes 9 and 10 share slot 1 and shape 11 uses slot 8; any other shape is returned as it is,
	 * so only results 1 to 8 index a built slot after addObject subtracts 1.
	 */
	int shapeToSlot(int shape,int unused) {
		if (9 != shape && shape != 10) {
			if (11 == shape) {
				return 8;
			}
			return shape;
		}
		return 1;
	}
	/**
	 * Slot 4 uses slot 3's tests rotation for rotation (col >= row >> 1 for 0 and 2, col <= row <<
	 * 1 for 1 and 3) with other loop directions: rotation 0 reverses both loops, 1 only the rows,
	 * 2 neither, and 3 only the columns.
	 */
	void initRoofMasks(byte unused) {
		byte[] mask = (this.masks[4][0] = new byte[this.size * this.size]);
		int index = 0;
		for (int row = this.size - 1; row >= 0; row--) {
			for (int col = this.size - 1; col >= 0; col--) {
				if (col >= row >> 1) {
					mask[index] = -1;
				}
				index++;
			}
		}
		byte[] mask1 = (this.masks[4][1] = new byte[this.size * this.size]);
		int index1 = 0;
		for (int row = this.size - 1; row >= 0; row--) {
			for (int col = 0; col < this.size; col++) {
				if (col <= row << 1) {
					mask1[index1] = -1;
				}
				index1++;
			}
		}
		byte[] mask2 = (this.masks[4][2] = new byte[this.size * this.size]);
		int index2 = 0;
		for (int row = 0; row < this.size; row++) {
			for (int col = 0; col < this.size; col++) {
				if (col >= row >> 1) {
					mask2[index2] = -1;
				}
				index2++;
			}
		}
		byte[] mask3 = (this.masks[4][3] = new byte[this.size * this.size]);
		int index3 = 0;
		for (int row = 0; row < this.size; row++) {
			for (int col = this.size - 1; col >= 0; col--) {
				if (col <= row << 1) {
					mask3[index3] = -1;
				}
				index3++;
			}
		}
	}
	/**
	 * Slot 5 covers half the square: rotations 0 and 2 test the column against size / 2, rotations
	 * 1 and 3 test the row, and no loop runs backwards. Both sides include size / 2, so for size 4
	 * rotation 0 fills columns 0 to 2 and rotation 2 fills columns 2 and 3.
	 */
	void initSquareMasks(int unused) {
		byte[] mask = new byte[this.size * this.size];
		int index = 0;
		byte[] mask1 = (this.masks[5][0] = new byte[this.size * this.size]);
		int index1 = 0;
		for (int row = 0; row < this.size; row++) {
			for (int col = 0; col < this.size; col++) {
				if (col <= this.size / 2) {
					mask1[index1] = -1;
				}
				index1++;
			}
		}
		byte[] mask2 = (this.masks[5][1] = new byte[this.size * this.size]);
		int index2 = 0;
		for (int row = 0; row < this.size; row++) {
			for (int col = 0; col < this.size; col++) {
				if (row <= this.size / 2) {
					mask2[index2] = -1;
				}
				index2++;
			}
		}
		byte[] mask3 = (this.masks[5][2] = new byte[this.size * this.size]);
		int index3 = 0;
		for (int row = 0; row < this.size; row++) {
			for (int col = 0; col < this.size; col++) {
				if (col >= this.size / 2) {
					mask3[index3] = -1;
				}
				index3++;
			}
		}
		byte[] mask4 = (this.masks[5][3] = new byte[this.size * this.size]);
		int index4 = 0;
		for (int row = 0; row < this.size; row++) {
			for (int col = 0; col < this.size; col++) {
				if (row >= this.size / 2) {
					mask4[index4] = -1;
				}
				index4++;
			}
		}
	}
	/**
	 * Stores only the side length; masks stays null until initMasks runs.
	 */
	CollisionMap3(int size) {
		this.size = size;
	}
	/**
	 * Slot 2 uses slot 1's tests rotation for rotation (col <= row >> 1 for 0 and 2, col >= row <<
	 * 1 for 1 and 3) with other loop directions: rotation 0 reverses both loops, 1 only the rows,
	 * 2 neither, and 3 only the columns.
	 */
	void initCurvedMasks(int unused) {
		byte[] mask = (this.masks[2][0] = new byte[this.size * this.size]);
		int index = 0;
		for (int row = this.size - 1; row >= 0; row--) {
			for (int col = this.size - 1; col >= 0; col--) {
				if (col <= row >> 1) {
					mask[index] = -1;
				}
				index++;
			}
		}
		byte[] mask1 = (this.masks[2][1] = new byte[this.size * this.size]);
		int index1 = 0;
		for (int row = this.size - 1; row >= 0; row--) {
			for (int col = 0; col < this.size; col++) {
				if (col >= row << 1) {
					mask1[index1] = -1;
				}
				index1++;
			}
		}
		byte[] mask2 = (this.masks[2][2] = new byte[this.size * this.size]);
		int index2 = 0;
		for (int row = 0; row < this.size; row++) {
			for (int col = 0; col < this.size; col++) {
				if (col <= row >> 1) {
					mask2[index2] = -1;
				}
				index2++;
			}
		}
		byte[] mask3 = (this.masks[2][3] = new byte[this.size * this.size]);
		int index3 = 0;
		for (int row = 0; row < this.size; row++) {
			for (int col = this.size - 1; col >= 0; col--) {
				if (col >= row << 1) {
					mask3[index3] = -1;
				}
				index3++;
			}
		}
	}
}
