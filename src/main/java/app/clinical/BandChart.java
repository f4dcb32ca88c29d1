/*
 * Draws stacked horizontal colour bands, one per row of unique answers, and lays score markers,
 * trend lines, link segments, notes and a hover cursor over them. create() builds the row and band
 * lists, stores the caller's maps, then calls populate(), which walks each scored item's records
 * to fill scoreMap with vertical positions, labelMap with display text, noteMap with per-column
 * notes and linkMap with positions of alternative values. layout() later reads those maps together
 * with columnOffsets and cursorX, which the owner sets. populate must therefore run before
 * drawing, and columnOffsets must hold an entry for every column index that has a cell.
 */
package app.clinical;

import java.util.List;

/**
 * Draws a chart of one or more rows of colour bands with markers for the scores at each column.
 */
public class BandChart
implements Layout
{
	public static final int minimumHeight= 12 * 3;
	/**
	 * Set from the number of band rows; bounds every row loop and the preferred height.
	 */
	private int rowCount= 0;
	/**
	 * Set from the number of column labels; bounds every column loop.
	 */
	private int columnCount= 0;
	//noinspection MismatchedQueryAndUpdateOfCollection
	private DataList columnOffsets= new DataList();
	/**
	 * Pixel height of one row; cellPoint scales fractional positions by it, so 3 rows at 8 give a
	 * chart 24 high.
	 */
	private float bandHeight= 8;
	private ActionState context= null;
	/** The score definition whose items are charted. */
	private ScoreDefinition series= null;
	/**
	 * Whether links between cells and trend lines are drawn.
	 */
	private boolean showLinks;
	/** Linked cells map a (column, row) {@link Pair} to a Float position within the band. */
	private KeyValueMap linkMap;
	/** Score cells map a (column, row) {@link Pair} to a Float position within the band. */
	private KeyValueMap scoreMap= new KeyValueMap();
	/**
	 * Maps a (column, row) Pair to the text built in populate, shown only for the column under the
	 * cursor.
	 */
	private KeyValueMap labelMap= new KeyValueMap();
	private DataList bands= new DataList();
	/**
	 * Each entry is a DataList of scored items; rowIndexOf returns the first entry containing an
	 * item.
	 */
	private DataList bandRows= null;
	private String title= null;
	/**
	 * Replaced in populate with the texts of bandRows and drawn down the left edge, one per row.
	 */
	private DataList columnLabels= null;
	/**
	 * Filled by setColumnLabels; columnIndexOf finds a record's column by the record's key's
	 * position here.
	 */
	private ExtendedList columnKeys= null;
	private KeyValueMap itemMap= null;
	private KeyValueMap altMap= null;
	/**
	 * Keyed by column index, so a later note in the same column overwrites an earlier one.
	 */
	private KeyValueMap noteMap= new KeyValueMap();
	private KeyValueMap keyMap= new KeyValueMap();
	private KeyValueMap valueMap= new KeyValueMap();
	private static final float cursorLineWidth= 3.0f;
	public static final int labelMargin= 16;
	public static final int firstRow= 1;
	public static final int headerHeight= 13;
	private static final int bandLayer= Colour.MID_GREY;
	private static final int linkLayer= Colour.STEEL_BLUE;
	private static final int linkColor= Colour.withAlpha(Colour.STEEL_BLUE, .4f);
	private static final int defaultLines= 3;
	/**
	 * Fraction of the drawing width; -1 means no cursor, and it also selects the hovered column.
	 */
	private float cursorX= -1;

	/** Builds a chart for the given score definition and fills its cells. */
	public static BandChart create(ActionState context,
										   ScoreDefinition series,
										   ExtendedList columnLabels,
										   KeyValueMap itemMap,
										   KeyValueMap altMap,
										   KeyValueMap keyMap,
										   KeyValueMap valueMap)
	{
		DataList bandRows= ChartUtil.uniqueAnswers(series);
		DataList bands= ChartUtil.firstItemValues(bandRows);
		// Links and trend lines are only computed and drawn when the series is mandatory.
		boolean highRes= series.isMandatory();
		int rowCount= bandRows.size();
		int colCount= columnLabels.size();
		BandChart chart= new BandChart();
		chart.setBandRows(bandRows);
		chart.setBands(bands);
		chart.setShowLinks(highRes);
		chart.setRowCount(rowCount);
		chart.setColumnCount(colCount);
		chart.setContext(context);
		chart.setSeries(series);
		chart.setColumnLabels(columnLabels);
		chart.setItemMap(itemMap);
		chart.setAltMap(altMap);
		chart.setKeyMap(keyMap);
		chart.setValueMap(valueMap);
		// Must come last because it reads bandRows, showLinks, columnKeys and all four maps set
		// above.
		chart.populate();
		return chart;
	}

	@Override
	public void layout(Renderer renderer, PxRect rect)
	{
		// Works on a copy so the caller's rectangle is left unchanged.
		PxRect masterBounds= rect.copy();
		float myHeight= getPreferredHeight();
		masterBounds.setHeight(myHeight);
		// With no scores and no notes only a message is drawn, in the 16-pixel height
		// getPreferredHeight returns for this case.
		if(!hasData())
		{
			String msg= TranslationCalls.translateWithArg("No data for {0}", getTitle());
			TextRenderer.drawText(renderer, msg, masterBounds, Colour.BLACK_60, 10, false, TextAlign.LEFT);
			return;
		}
		drawBands(renderer, masterBounds);
		drawRowLabels(renderer, masterBounds);
		// Bands and row labels span the full width; everything after is shifted past the 50-pixel
		// label area and leaves 5 pixels on the right, e.g. left 0 width 400 becomes left 55 width
		// 340.
		masterBounds.moveX(55);
		masterBounds.growWidth(-60);
		// Links, then notes, then the cursor, so each later layer paints over the earlier ones.
		drawLinks(renderer, masterBounds);
		drawNotes(renderer, masterBounds);
		drawCursor(renderer, masterBounds, myHeight);
	}

	private void drawNotes(Renderer renderer, PxRect rect)
	{
		for(int col= 0; col < columnCount; col++)
		{
			// A short stroke of length 6 at the vertical centre marks each column that has a note.
			String note= (String) noteMap.getObjectByInt(col);
			if(note != null)
			{
				float left= columnX(rect, col);
				float middle= rect.getCenterY();
				int length= 6;
				TextRenderer.drawStrokedLine(renderer, left, middle, length, linkLayer, 1);
			}
		}
	}

	private void drawCursor(Renderer renderer, PxRect rect, float height)
	{
		// Draw vertical cursor line
		if(cursorX > -1)
		{
			float left= rect.getLeft();
			float offset= rect.getWidth() * cursorX;
			float position= left + offset;
			PointF top= rect.getOrigin();
			PointF bottom= top.copy();
			top.setX(position);
			bottom.setX(position);
			bottom.offsetY(height);
			// The line runs from the rectangle's top down the full chart height.
			renderer.drawPath(Colour.BLACK_60, top, bottom, null, 1);
		}
	}

	private void drawRowLabels(Renderer renderer, PxRect rect)
	{
		// Labels are stacked one per band height in a 50-pixel-wide strip left of the columns.
		PxRect leftBounds= rect.copy();
		leftBounds.setHeight(bandHeight);
		leftBounds.setWidth(50);
		leftBounds.extendLeft(-2);
		for(int i= 0; i < columnLabels.size(); i++)
		{
			String label= (String) columnLabels.get(i);
			TextRenderer.drawText(renderer, label, leftBounds, Colour.BLACK_60, 12, false, TextAlign.LEFT);
			leftBounds.moveY(bandHeight);
		}
	}

	@Override
	public float getPreferredHeight()
	{ return hasData() ? rowCount * bandHeight : 16; }

	@Override
	public float getPreferredWidth()
	{ return 0; }

	private void drawBands(Renderer renderer, PxRect leftBounds)
	{
		// Expects bands to hold a colour for every one of rowCount rows.
		int bandCount= rowCount;
		PxRect bandBounds= leftBounds.copy();
		bandBounds.setHeight(bandHeight);
		// The whole area is filled first, then each row is drawn in its own colour one band height
		// lower than the last.
		renderer.fillRect(bandLayer, leftBounds);
		for(int i= 0; i < bandCount; i++)
		{
			renderer.drawRect(bands.getInt(i), bandBounds);
			bandBounds.moveY(bandHeight);
		}
	}

	private void drawLinks(Renderer renderer, PxRect rect)
	{
		// Link segments, link trend line and link markers go first so score markers and labels
		// paint on top.
		if(linkMap != null)
		{
			drawCursorColumn(renderer, linkColor, rect);
			drawLinkSet(renderer, linkMap, linkColor, rect);
			drawCellMarkers(renderer, rect, linkMap, linkColor);
		}
		drawLinkSet(renderer, scoreMap, linkLayer, rect);
		drawCellMarkers(renderer, rect, scoreMap, linkLayer);
		drawColumnValues(renderer, rect, scoreMap);
	}

	private void drawColumnValues(Renderer renderer, PxRect rect, KeyValueMap markerMap)
	{
		// draw column text labels
		int hoverColumn= CrosstabPanel.findBand(cursorX, columnOffsets);
		// findBand returns -1 when the cursor is not over any column, in which case no values or
		// note are shown.
		if(hoverColumn > -1)
		{
			//noinspection RedundantExplicitVariableType
			Pair cell= Pair.of(0, 0);
			for(int row= 0; row < rowCount; row++)
			{
				cell.setBoth(hoverColumn, row);
				String value= (String) labelMap.get(cell);
				if(value != null)
				{
					PointF location= cellPoint(cell, rect, markerMap);
					TextRenderer.drawLabel(renderer, value, rect,
												  CrosstabPanel.LOW_THRESHOLD,
												  Colour.BLACK_60,
												  10,
												  false,
												  location,
												  3);
				}
			}
			String note= (String) noteMap.getObjectByInt(hoverColumn);
			if(note != null)
			{
				float left= columnX(rect, hoverColumn);
				float middle= rect.getCenterY();
				PointF location= new PointF(left, middle);
				TextRenderer.drawLabel(renderer, note, rect,
											  CrosstabPanel.LOW_THRESHOLD,
											  Colour.BLACK_60,
											  10,
											  false,
											  location,
											  3);
			}
		}
	}

	/** Draw a line through the first cell of each column in the given cell map. */
	private void drawLinkSet(Renderer renderer,
									 KeyValueMap cells,
									 int layer,
									 PxRect rect)
	{
		// Nothing is drawn when links are off, the map is absent, or the series' maximum score
		// lacks the bit tested by intersectsBits.
		if(!showLinks || cells == null || !MathUtils.intersectsBits(series.getMaxScore(), 16L))
		{ return; }
		// One point per column that has any cell, so the line joins across empty columns.
		DataList cellPoints= collectCellPoints(cells, rect);
		TextRenderer.drawPolyline(renderer, cellPoints, false, layer, 3f);
	}

	/** Draw a small marker for each of the cells in the provided cell map. */
	private void drawCellMarkers(Renderer renderer,
										  PxRect rect,
										  KeyValueMap cells,
										  int layer)
	{
		//noinspection RedundantExplicitVariableType
		Pair cell= Pair.of(0, 0);
		for(int col= 0; col < columnCount; col++)
		{
			for(int row= 0; row < rowCount; row++)
			{
				cell.setBoth(col, row);
				if(cells.containsKey(cell))
				{
					PointF location= cellPoint(cell, rect, cells);
					// Each marker is a 3 by 3 square centred on the cell position.
					PxRect cellRect= PxRect.fromCenter(location, 3, 3);
					renderer.strokeRect(layer, cellRect);
				}
			}
		}
	}

	/** Find the actual x, y screen coordinates for a column and row.  For score values, y is offset from top */
	private PointF cellPoint(Pair cell,
									 PxRect rect,
									 KeyValueMap cells)
	{
		float x= columnX(rect, cell.getFirstInt());
		int row= cell.getSecondInt();
		// The row's band top plus the stored fraction of one band, e.g. top 0, row 2, band height
		// 8, fraction 0.25 gives 16 + 2 = 18; the cell must be present in the map.
		float y= rect.getTop() + row * bandHeight + (Float) cells.get(cell) * bandHeight;
		return new PointF(x, y);
	}

	/** Work out absolute position given a column index. */
	private float columnX(PxRect rect,
								 int col)
	{
		// Offsets are fractions of the width, e.g. 0.5 with left 55 and width 340 gives 225.
		float relativeOffset= columnOffsets.getFloat(col);
		float masterWidth= rect.getWidth();
		return rect.getLeft() + relativeOffset * masterWidth;
	}

	/** Draw the segments joining score cells to the linked cells below them. */
	private void drawCursorColumn(Renderer renderer,
										  int layer,
										  PxRect rect)
	{
		if(!showLinks || linkMap == null)
		{ return; }
		// Segments run from the topmost score cell to each linked cell below it in the same
		// column.
		DataList segments= collectLinkSegments(rect);
		TextRenderer.drawSegments(renderer, segments, true, layer, 3f);
	}

	/**
	 Collect, for each column, segments from the first score cell to each linked cell further down the column.
	 */
	private DataList collectLinkSegments(PxRect rect)
	{
		DataList segments= new DataList();
		//noinspection RedundantExplicitVariableType
		Pair cell= Pair.of(0, 0);
		// top is reset per column; once the first score cell is found, every later row with a
		// linked cell adds a segment from it.
		for(int col= 0; col < columnCount; col++)
		{
			PointF top= null;
			for(int row= 0; row < rowCount; row++)
			{
				cell.setBoth(col, row);
				if(top == null)
				{
					if(hasCell(cell, scoreMap))
					{
						top= cellPoint(cell, rect, scoreMap);
					}
				}
				else
				{
					if(hasCell(cell, linkMap))
					{
						PointF bottom= cellPoint(cell, rect, linkMap);
						segments.add(new Pair(top, bottom));
					}
				}
			}
		}
		return segments;
	}

	/** Whether the cell map holds a value for a cell. */
	public boolean hasCell(Pair cell,
								  KeyValueMap cells)
	{
		// A key mapped to null counts as absent.
		return cells.get(cell) != null;
	}

	public String getTitle()
	{
		// Taken from the series summary on first use and kept afterwards.
		if(title == null)
		{ title= series.getSummary(); }
		return title;
	}

	public DataList getBands()
	{
		return bands;
	}

	public void setBands(DataList bands)
	{
		this.bands= bands;
	}

	public int getRowCount()
	{
		return rowCount;
	}

	public void setRowCount(int rowCount)
	{
		this.rowCount= rowCount;
	}

	public int getColumnCount()
	{
		return columnCount;
	}

	public void setColumnCount(int columnCount)
	{
		this.columnCount= columnCount;
	}

	public ActionState getContext()
	{
		return context;
	}

	public void setContext(ActionState context)
	{
		this.context= context;
	}

	public ScoreDefinition getSeries()
	{
		return series;
	}

	public void setSeries(ScoreDefinition series)
	{
		this.series= series;
	}

	public boolean isShowLinks()
	{
		return showLinks;
	}

	public void setShowLinks(boolean showLinks)
	{
		this.showLinks= showLinks;
	}

	public DataList getBandRows()
	{
		return bandRows;
	}

	public void setBandRows(DataList bandRows)
	{
		this.bandRows= bandRows;
	}

	public ExtendedList getColumnLabels()
	{
		return columnKeys;
	}

	public void setColumnLabels(ExtendedList columnKeys)
	{
		this.columnKeys= columnKeys;
	}

	public KeyValueMap getItemMap()
	{
		return itemMap;
	}

	public void setItemMap(KeyValueMap itemMap)
	{
		this.itemMap= itemMap;
	}

	public KeyValueMap getAltMap()
	{
		return altMap;
	}

	public void setAltMap(KeyValueMap altMap)
	{
		this.altMap= altMap;
	}

	public KeyValueMap getKeyMap()
	{
		return keyMap;
	}

	public void setKeyMap(KeyValueMap keyMap)
	{
		this.keyMap= keyMap;
	}

	public KeyValueMap getValueMap()
	{
		return valueMap;
	}

	public void setValueMap(KeyValueMap valueMap)
	{
		this.valueMap= valueMap;
	}

	public boolean hasData()
	{
		// Notes alone are enough to draw the chart instead of the no-data message.
		return scoreMap.size() > 0 || noteMap.size() > 0;
	}

	private void populate()
	{
		// For each scored item in series order, its records come from itemMap; items with no
		// records are skipped.
		List allScores= series.getItems();
		for(int i= 0; i < allScores.size(); i++)
		{
			ScoredItem2 theScore= (ScoredItem2) allScores.get(i);
			DataList traits= (DataList) itemMap.get(theScore);
			if(traits != null)
			{
				int row= rowIndexOf(theScore);
				for(int k= 0; k < traits.size(); k++)
				{
					SortKeyProvider record= (SortKeyProvider) traits.get(k);
					int col= columnIndexOf(record);
					// Records whose key is not among the column keys get no cell.
					if(col != -1)
					{
						Pair cell= Pair.of(col, row);
						Annotation primaryValue= (Annotation) valueMap.get(record);
						String entered= record.getRecord().getDate().toDisplayString();
						// A note record only sets the column note and gets no score marker or
						// label.
						if(primaryValue instanceof NoteStub)
						{
							String primaryDisplay= StringUtils.join(entered, primaryValue.getSubtitle(), "\n");
							noteMap.put(col, primaryDisplay);
						}
						else
						{
							// Display text is the entry date, a line break, then the formatted
							// score, with the alternative value appended after " / " when one
							// exists.
							String primaryDisplay= StringUtils.join(entered,
																				 ChartUtil.displayScore(primaryValue,
																												theScore),
																				 "\n");
							Annotation altValue= (Annotation) altMap.get(primaryValue);
							if(altValue != null)
							{
								String altDisplay= ChartUtil.displayScore(altValue, null);
								primaryDisplay= StringUtils.join(primaryDisplay, altDisplay, " / ");
							}
							String override= (String) labelMap.get(cell);
							// When a second record lands in the same cell, the earlier text is
							// kept first, separated by a blank line, unless both texts are equal.
							if(override != null && !primaryDisplay.equals(override))
							{
								primaryDisplay= StringUtils.join(override, primaryDisplay, "\n\n");
							}
							if(ChartUtil.hasNote(primaryValue))
							{ primaryDisplay= TempBuffers.concatAll(primaryDisplay, "*"); }
							labelMap.put(cell, primaryDisplay);
							// assign a position for this cell
							float rawScore= .5f;
							if(showLinks && primaryValue != null)
							{
								rawScore= scoreFraction(theScore, primaryValue);
								// Also place the alternative value on the row of the score that holds it
								addLinkedScores(allScores, primaryValue, col, altMap);
							}
							scoreMap.put(cell, rawScore);
						}
					}
				}
			}
		}
		// Row label texts are read only after all cells are placed.
		columnLabels= ChartUtil.itemTexts(bandRows);
	}

	/** see {@link #populate()} */
	private void addLinkedScores(List orderedItems,
											 Annotation primaryValue,
											 int col,
											 KeyValueMap altMap)
	{
		// The first record, in item order, whose value equals the alternative value fixes the
		// link's row and position, and the search stops there.
		Annotation altValue= (Annotation) altMap.get(primaryValue);
		if(altValue != null)
		{
			for(int l= 0; l < orderedItems.size(); l++)
			{
				ScoredItem2 linkPoint= (ScoredItem2) orderedItems.get(l);
				DataList traits2= (DataList) itemMap.get(linkPoint);
				for(int m= 0; m < DataList.sizeSafe(traits2); m++)
				{
					SortKeyProvider record2= (SortKeyProvider) traits2.get(m);
					Annotation value2= (Annotation) valueMap.get(record2);
					if(value2 != null && value2.equals(altValue))
					{
						float rawScore= scoreFraction(linkPoint, altValue);
						addLink(col, linkPoint, rawScore);
						return;
					}
				}
			}
			// With no matching record, the row comes from the item EscalationRules chooses; if it
			// finds none, no link is added.
			ScoredItem2 item= EscalationRules.findScoreForDiagnosis(altValue, primaryValue, series.getItems());
			if(item == null)
			{ return; }
			float rawScore= scoreFraction(item, altValue);
			addLink(col, item, rawScore);
		}
	}


	public void addLink(int column,
							  ScoredItem2 linkRow,
							  float score)
	{
		// The link row is the band holding the item, and a later link for the same cell overwrites
		// the earlier one.
		int row= rowIndexOf(linkRow);
		//noinspection RedundantExplicitVariableType
		Pair cell= Pair.of(column, row);
		if(linkMap == null)
		{ linkMap= new KeyValueMap(); }
		linkMap.put(cell, score);
	}


	public void setBandHeight(float bandHeight)
	{
		this.bandHeight= bandHeight;
	}

	public void setCursorX(float cursorX)
	{
		this.cursorX= cursorX;
	}

	public void setColumnOffsets(DataList columnOffsets)
	{
		this.columnOffsets= columnOffsets;
	}


	/**
	 Work out a fractional position of a score within its item's range, counted down from the top of the band.
	 Positions outside the open range (0, 1) fall back to '.5'.
	 */
	private float scoreFraction(ScoredItem2 theScore,
											 Annotation primaryValue)
	{
		float recordedValue= primaryValue.getScore();
		float scoreMin= theScore.getWeight();
		float scoreSpan= theScore.getMaxScore() - scoreMin;
		// Normalised within the item's range and inverted so higher scores sit nearer the top,
		// e.g. min 0, max 10, score 7 gives 0.7 and then 0.3; a score at either end gives 1 or 0
		// and falls back to .5, as does an equal min and max, whose infinite or NaN result fails
		// the range test.
		float normalized= (recordedValue - scoreMin) / scoreSpan;
		float rawScore= 1 - normalized;
		if(rawScore > 0 && rawScore < 1)
		{ return rawScore; }
		return .5f;
	}

	/** Find the row index to position a results field on Y axis. */
	private int rowIndexOf(ScoredItem2 theScore)
	{
		int size= bandRows.size();
		for(int i= 0; i < size; i++)
		{
			DataList band= (DataList) bandRows.get(i);
			if(band.contains(theScore))
			{ return i; }
		}
		// Returns -1 after logging when no band contains the item.
		Log.debug("Asked to find a row for an itemScore that isn't in our bands vector.");
		return -1;
	}

	/**
	 * Find the column index to position a results field on X axis.
	 */
	private int columnIndexOf(SortKeyProvider record)
	{
		final ActionContext item= (ActionContext) keyMap.get(record);
		// Yields the record's column key's position among the column keys, -1 when it is not
		// there.
		return columnKeys.indexOf(item);
	}

	/**
	 * Collect the screen position of the first cell in each column
	 * to draw the trend line.
	 */
	private DataList collectCellPoints(KeyValueMap cells, PxRect rect)
	{
		//noinspection RedundantExplicitVariableType
		DataList points= new DataList();
		//noinspection RedundantExplicitVariableType
		Pair cell= Pair.of(0, 0);
		for(int col= 0; col < columnCount; col++)
		{
			// found stops later rows once the topmost cell of the column is taken, so each column
			// adds at most one point.
			boolean found= false;
			for(int row= 0; row < rowCount; row++)
			{
				if(!found)
				{
					cell.setBoth(col, row);
					if(cells.containsKey(cell))
					{
						points.add(cellPoint(cell, rect, cells));
						found= true;
					}
				}
			}
		}
		return points;
	}
}
