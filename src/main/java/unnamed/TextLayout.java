/*
 * Lays out text as a list of GlyphCell positions for a BitmapFont. Each cell holds its character,
 * its x along its line, and the y of that line, with lines spaced by margin. Inserts, removals and
 * settings changes call reflow over the affected range. Reflow places each cell after the one
 * before it and wraps when a cell would pass maxWidth, either per character or, with wrapMode 1,
 * by moving the word after the last space or tab. Hit tests, vertical caret moves and line counts
 * read the stored positions back. Measuring needs a font; reflow does nothing without one.
 */
package unnamed;

import java.util.ArrayList;

public class TextLayout
{
	int maxWidth;
	int margin;
	boolean wrapWords;
	boolean enabled;
	BitmapFont font;
	ArrayList cells;
	int wrapMode;
	int mode;
	static Widget sharedState;

	public TextLayout()
	{
		// maxWidth starts unbounded, so nothing wraps until setWidth narrows it.
		maxWidth = Integer.MAX_VALUE;
		margin = 0;
		wrapWords = true;
		enabled = true;
		cells = new ArrayList();
		wrapMode = 0;
		mode = 0;
	}

	public GlyphCell getCell(int place, int unused)
	{
		return (GlyphCell) cells.get(place);
	}

	GlyphCell lastCell(byte shrek)
	{
		if (cells.size() == 0) return null;
		return (GlyphCell) cells.get(cells.size() - 1);
	}

	/**
	 * Repositions the cells from locA up to locB, starting from the cell before locA. With view
	 * set, reaching a newline shifts that newline and every later cell in the range by the same y
	 * difference and stops, since the lines below keep their layout. If the newline is already in
	 * place, it stops at once.
	 */
	void reflow(int locA, int locB, boolean view, int unused)
	{
		if (isEmpty(2105838175) || null == font) return;
		GlyphCell point = cellBefore(locA, -1148752706);
		// offX is the advance width of the previous cell, so the next cell starts at point.x +
		// offX.
		int offX = widthBefore(locA, -1068307177);

		for (int idx = locA; idx < locB; idx++)
		{
			GlyphCell spot = (GlyphCell) cells.get(idx);
			boolean placed = false;
			if (spot.character == '\n')
			{
				int pad = point.y + getMargin(-1721029439);
				if (view)
				{
					if (spot.y == pad)
					{
						return;
					}
					int change = pad - spot.y;

					for (int relay = idx; relay < locB; relay++)
					{
						((GlyphCell) cells.get(relay)).y += change;
					}
					return;
				}
				// A newline opens a line one margin below the previous cell and resets the running
				// x to 0.
				spot.y = pad;
				offX = 0;
			} else
			{
				spot.x = offX + point.x;
				spot.y = point.y;
				offX = measureCell(spot, false, (byte) -3);
				if (wrapWords && spot.x + offX > maxWidth)
				{
					placed = false;
					if (1 == wrapMode)
					{
						int shift = idx;

						// Walks back along the same line, looking for a space or tab; shift ends
						// on the first cell after it.
						do
						{
							if (shift <= 0) break;
							GlyphCell slot = (GlyphCell) cells.get(shift - 1);
							if (spot.y != slot.y)
							{
								break;
							}
							if (' ' == slot.character || '\t' == slot.character)
							{
								placed = true;
								break;
							}
							shift--;
						} while (true);
						if (placed)
						{
							GlyphCell entry = (GlyphCell) cells.get(shift);
							int wordX = entry.x;
							int nextLineY = entry.y + getMargin(1520905287);
							// Moves the word start through the current cell onto the next line,
							// shifting x so the word begins at 0; cells at x 80 and 92 land at 0
							// and 12.
							for (int index = shift; index <= idx; index++)
							{
								GlyphCell obj = (GlyphCell) cells.get(index);
								obj.x -= wordX;
								obj.y = nextLineY;
							}
						}
					}
					// With no space on the line, or in per-character mode, only this cell moves to
					// the start of the next line.
					if (!placed)
					{
						spot.x = 0;
						spot.y += getMargin(414816294);
					}
				}
			}
			point = spot;
			// Re-measures because the placed cell's width sets where the next cell starts.
			offX = measureCell(spot, false, (byte) 88);
		}

	}

	public int cellCount(int clown)
	{
		return cells.size();
	}

	/**
	 * A width below twice the font height is treated as unbounded; with font height 12, any width
	 * under 24 disables wrapping. Relayout happens only when the width or the wrap flag actually
	 * changes.
	 */
	public void setWidth(int width, boolean wrap, int unused)
	{
		if (null != font && width < font.height * 2)
		{
			width = Integer.MAX_VALUE;
		}
		if (maxWidth != width || wrap != wrapWords)
		{
			maxWidth = width;
			wrapWords = wrap;
			reflow(0, cells.size(), false, 177216138);
		}
	}

	/**
	 * A nonzero mode measures every character as '*', so a change relays out all cells.
	 */
	public void setMode(int mode, byte f)
	{
		if (this.mode != mode)
		{
			this.mode = mode;
			reflow(0, cells.size(), false, 177216138);
		}
	}

	/**
	 * Accepts the bounds in either order, removes the cells and relays out to the end, returning
	 * the lower bound. In word wrap mode, relayout starts at the last space or tab before the cut,
	 * so the word around the cut is placed again.
	 */
	public int removeRange(int start, int end, int unused)
	{
		if (end < start)
		{
			int temp = end;
			end = start;
			start = temp;
		}

		cells.subList(start, end).clear();
		int start2 = start;
		if (wrapWords && 1 == wrapMode)
		{
			int index = start;

			do
			{
				if (index <= 0) break;
				index--;
				char c = ((GlyphCell) cells.get(index)).character;
				if (' ' == c || c == '\t')
				{
					start2 = index;
					break;
				}
			} while (true);
		}
		reflow(start2, cells.size(), true, 177216138);
		return start;
	}

	public InsertResult insertChar(char c, int start, int limit, int minX, int unused)
	{
		return insertText(Character.toString(c), start, limit, minX, -1618815418);
	}

	/**
	 * A limit of 0 means no cap on the cell count, and a full layout returns start untouched.
	 * Characters are placed as in reflow. In word wrap mode, the first overflowing position is
	 * only recorded, and the later reflow from there does the word move. If minX is nonzero and
	 * the lines now exceed minX, the inserted characters are removed from the end until the lines
	 * fit or the run is gone.
	 */
	public InsertResult insertText(String text, int start, int limit, int minX, int unused)
	{
		if (limit == 0)
		{
			limit = Integer.MAX_VALUE;
		}
		if (cells.size() >= limit)
		{
			return new InsertResult(start, true);
		} else
		{
			cells.ensureCapacity(cells.size() + text.length());
			int marker = start;
			int savedX = 0;
			GlyphCell scan = cellBefore(marker, 187141060);
			int width = widthBefore(marker, 1721941194);
			int wrapIndex = -1;

			while (savedX < text.length() && cells.size() < limit)
			{
				GlyphCell newCell = new GlyphCell();
				newCell.character = text.charAt(savedX++);
				if (newCell.character == '\n')
				{
					newCell.y = scan.y + getMargin(-813202580);
					width = 0;
				} else
				{
					newCell.x = width + scan.x;
					newCell.y = scan.y;
					width = measureCell(newCell, false, (byte) 46);
					if (wrapWords && width + newCell.x > maxWidth)
					{
						if (wrapMode == 0)
						{
							newCell.x = 0;
							newCell.y += getMargin(-301114314);
						} else if (wrapIndex == -1)
						{
							wrapIndex = marker;
						}
					}
				}
				scan = newCell;
				cells.add(marker, newCell);
				marker++;
			}
			// Reflow runs from the first recorded wrap point, or else from just after the inserted
			// run, to the end, so the text that follows moves along.
			int updateStart = -1 == wrapIndex ? marker : wrapIndex;
			reflow(updateStart, cells.size(), true, 177216138);
			if (0 != minX && getLineNumber(-1524822501) > minX)
			{
				do
				{
					if (start == marker)
					{
						break;
					}
					marker--;
					removeChar(marker, 1482339891);
				} while (getLineNumber(-1009553702) > minX);
				return new InsertResult(marker, true);
			} else
			{
				return new InsertResult(marker, false);
			}
		}
	}

	InsertResult appendText(String text, int limit, int lineLimit, int unused)
	{
		return insertText(text, cells.size(), limit, lineLimit, 1284476051);
	}

	/**
	 * Replaces all text, with no cell or line cap.
	 */
	public InsertResult setText(String text, byte f)
	{
		clearCells((byte) -16);
		return appendText(text, 0, 0, 1594768119);
	}

	void clearCells(byte unused)
	{
		cells.clear();
	}

	public int removeChar(int index, int unused)
	{
		return removeRange(index, 1 + index, -2026613867);
	}

	/**
	 * Hit test at (x, y) from the layout's origin. No font or a negative coordinate gives 0.
	 */
	public int findCellIndex(int x, int y, int unused)
	{
		if (null == font || x < 0 || y < 0)
		{
			return 0;
		}
		// A point past the wrap width maps to the end.
		if (wrapWords && x > maxWidth)
		{
			return cells.size();
		}

		if (!cells.isEmpty())
		{
			// Scans for cells whose line band, from y to y + margin, reaches the point. Inside the
			// band, a point left of a cell maps to the cell before it. At the last cell of a line,
			// a point within that cell's width maps to the cell, otherwise to the index after it.
			for (int search = 0; search < cells.size(); search++)
			{
				GlyphCell cell = (GlyphCell) cells.get(search);
				if (y <= cell.y + getMargin(845637475))
				{
					if (y < cell.y)
					{
						break;
					}
					if (x < cell.x)
					{
						return search > 0 ? search - 1 : 0;
					}
					if (search + 1 == cells.size()
							|| ((GlyphCell) cells.get(search + 1)).y == cell.y)
					{
						continue;
					}
					int nextW = measureCell((GlyphCell) cells.get(search), false, (byte) -31);
					if (x < cell.x + nextW)
					{
						return search;
					}
					if (y <= cell.y + getMargin(-983676085))
					{
						return search + 1;
					}
				}
			}

			// After the scan, a point over the final cell's box selects that cell; anything else
			// maps to the end.
			GlyphCell tail = (GlyphCell) cells.get(cells.size() - 1);
			if (x >= tail.x)
			{
				if (x <= tail.x + lastCellWidth(-1139842629)
						&& (y >= tail.y
						&& y <= tail.y + getMargin(-1833865263)))
				{
					return cells.size() - 1;
				}
			}
		}
		return cells.size();
	}

	/**
	 * Finds the caret index delta lines below (positive) or above (negative) locus whose right
	 * edge is nearest the right edge of the cell before locus. It walks cell by cell, counting
	 * each y change as a line. On the target line it keeps the nearest index and stops once the
	 * distance grows or the walk passes that line.
	 */
	public int findLineBoundary(int locus, int delta, int unused)
	{
		if (null == font || isEmpty(2143819095)
				|| locus > cells.size())
		{
			return 0;
		}
		int sign;
		if (delta > 0)
		{
			sign = 1;
		} else
		{
			sign = -1;
			delta = -delta;
		}
		int baseX = 0;
		int baseLine = 0;
		if (locus > 0)
		{
			GlyphCell ref = (GlyphCell) cells.get(locus - 1);
			baseX = ref.x + cellWidth(locus - 1, -18349977);
			baseLine = ref.y;
		} else if (-1 == sign && 0 == locus)
		{
			return 0;
		}
		// bestDist still equal to 16777215 after the walk means no cell on the target line was
		// seen.
		int minDist = 16777215;
		int locusLine = 0;
		int bestPos = locus;
		int bestDist = 16777215;
		int limit = 1 == sign ? cells.size() + 1 : 0;

		for (int idx = locus + sign; idx != limit; idx += sign)
		{
			GlyphCell candidate = (GlyphCell) cells.get(idx - 1);
			if (candidate.y != baseLine)
			{
				baseLine = candidate.y;
				locusLine++;
				if (locusLine > delta)
				{
					return bestPos;
				}
			}
			if (locusLine == delta)
			{
				int d = Math.abs(candidate.x + cellWidth(idx - 1, -18349977) - baseX);
				if (d >= bestDist)
				{
					return bestPos;
				}
				bestDist = d;
				bestPos = idx;
			}
		}

		// Moving down past the last line ends at the end of the text.
		if (1 == sign) return cells.size();
		if (baseLine != 0) locusLine++;
		// Index 0 sits at x 0, so it wins when baseX is below the best distance on the target
		// line; it is also the result when nothing was found.
		if (16777215 == bestDist
				|| locusLine == delta
				&& baseX < bestDist)
		{
			return 0;
		} else
		{
			return bestPos;
		}
	}

	/**
	 * Returns the widest line. Walking backwards, the first cell seen for each new y is that
	 * line's last cell, and the largest x + width among them wins. With exactly one line, the last
	 * cell's right edge is used; empty text gives 0.
	 */
	public int computeHeight(int var)
	{
		if (cells.isEmpty() || getLineNumber(-1623495492) != 1)
		{
			int bestLineY = -1;
			int best = 0;

			for (int start = cells.size() - 1; start >= 0; start--)
			{
				GlyphCell cell = (GlyphCell) cells.get(start);
				if (cell.y != bestLineY)
				{
					int d = measureCell(cell, false, (byte) -85);
					best = Math.max(d + cell.x, best);
					bestLineY = cell.y;
				}
			}
			return best;
		} else
		{
			return cells.isEmpty() ? 0 :
					lastCellWidth(2117695027) + ((GlyphCell) cells.get(cells.size() - 1)).x;
		}
	}

	int lastCellWidth(int unused)
	{
		return isEmpty(2117202593) ? 0 :
				measureCell((GlyphCell) cells.get(cells.size() - 1), false, (byte) 35);
	}

	public int getMaxWidth(int unused)
	{
		return maxWidth;
	}

	public int getWrapMode(int unused)
	{
		return wrapMode;
	}

	int cellWidth(int index, int unused)
	{
		return index < cells.size() ? measureCell((GlyphCell) cells.get(index), false, (byte) 15) : 0;
	}

	/**
	 * Returns the cell before index, clamped to the last cell past the end, or a fresh cell at (0,
	 * 0) at the start, so placement always has an origin.
	 */
	GlyphCell cellBefore(int index, int unused)
	{
		if (index > 0 && !cells.isEmpty())
		{
			return index >= cells.size() ?
					(GlyphCell) cells.get(cells.size() - 1) :
					(GlyphCell) cells.get(index - 1);
		} else
		{
			return new GlyphCell();
		}
	}

	/**
	 * Width of that same preceding cell, or 0 at the start.
	 */
	int widthBefore(int index, int unused)
	{
		if (index > 0 && !cells.isEmpty())
		{
			return index >= cells.size() ?
					cellWidth(cells.size() - 1, -18349977) :
					cellWidth(index - 1, -18349977);
		} else
		{
			return 0;
		}
	}

	/**
	 * Newlines take no width. A character with zero glyph width falls back to the space width, and
	 * a tab to three spaces; a space width of 4 gives a tab of 12.
	 */
	int measureCell(GlyphCell cell, boolean ignoreMask, byte unused)
	{
		if (cell.character == '\n') return 0;
		if (ignoreMask || 0 == mode)
		{
			int w = font.glyphWidths[cell.character];
			if (w == 0)
			{
				return '\t' == cell.character ? font.glyphWidths[32] * 3 :
						font.glyphWidths[32];
			} else
			{
				return w;
			}
		} else
		{
			// masked text measures every character as '*'
			return font.glyphWidths[42];
		}
	}

	public String getText(byte f)
	{
		if (isEmpty(2121169626))
		{
			return "";
		}

		StringBuilder acc = new StringBuilder(cellCount(-1188076711));

		for (int idx = 0; idx < cellCount(-99388357); idx++)
		{
			acc.append(getCell(idx, 2005209379).character);
		}

		return acc.toString();
	}

	/**
	 * Equal or out-of-range bounds give 0 to 0; reversed bounds are swapped.
	 */
	public TextRange getSubRange(int start, int end, byte f)
	{
		if (end == start)
		{
			return new TextRange(this, 0, 0);
		}
		if (start > cells.size() || end > cells.size())
		{
			return new TextRange(this, 0, 0);
		} else
		{
			return end < start ?
					new TextRange(this, end, start) :
					new TextRange(this, start, end);
		}
	}

	public boolean isEmpty(int unused)
	{
		return cells.size() == 0;
	}

	public int getMode(int unused)
	{
		return mode;
	}

	/**
	 * Adopts the font height as line spacing only while margin is still 0, so a margin set earlier
	 * is kept.
	 */
	public void setFont(BitmapFont font, int unused)
	{
		if (font != this.font)
		{
			this.font = font;
			if (null != this.font)
			{
				if (margin == 0)
				{
					margin = this.font.height;
				}
				if (!isEmpty(2131176873))
				{
					reflow(0, cells.size(), false, 177216138);
				}
			}
		}
	}

	public void setMargin(int margin, int unused)
	{
		if (margin != this.margin)
		{
			this.margin = margin;
			reflow(0, cells.size(), false, 177216138);
		}
	}

	public void setWrapMode(int wrapMode, short unused)
	{
		if (this.wrapMode != wrapMode)
		{
			this.wrapMode = wrapMode;
			reflow(0, cells.size(), false, 177216138);
		}
	}

	public int getMargin(int unused)
	{
		return margin;
	}

	/**
	 * Divides the total height by the font height; with margin equal to a font height of 12 and a
	 * last line at y 24, 36 / 12 gives 3.
	 */
	public int getLineNumber(int unused)
	{
		return getTotalHeight((short) -26492) / font.height;
	}

	/**
	 * Bottom of the last line: its y plus one font height, or 0 when empty.
	 */
	public int getTotalHeight(short unused)
	{
		return isEmpty(2110735930) ? 0 :
				font.height + ((GlyphCell) cells.get(cells.size() - 1)).y;
	}

}
