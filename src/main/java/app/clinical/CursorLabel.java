package app.clinical;

/**
 * Displays a coloured label for the column under the selected position.
 */
public class CursorLabel
implements Layout
{
	private float selectedFraction= -1;
	private DataList positions= new DataList();
	private DataList cells= new DataList();
	private static final float rowHeight= 20;
	private static final float labelHeight= 12;


	/**
	 Store a parallel index of labels to be matched to column positions in
	 other context widgets
	 */
	public void addKeys(DataList keyFields,
							  ActionState context)
	{
		ExtendedList colKeys= context.getPrimarySchedule();
		for(int i= 0; i < keyFields.size(); i++)
		{
			ActionContext record2= (ActionContext) keyFields.get(i);
			Pair label= keyOf(record2, colKeys);
			// One entry per key field, null for records without a result, so indexes stay aligned
			// with positions.
			cells.add(label);
		}
	}

	/**
	 Build the label text and colour pair for a record.
	 */
	private Pair keyOf(ActionContext record,
								 ExtendedList colKeys)
	{
		// Records without a result get no label
		if(record instanceof NotAvailableResult)
		{ return null; }
		Score score= record.getProfile();
		String dateTime= score.getText();
		Integer colour= score.getColour();
		return new Pair(dateTime, colour);
	}

	/**
	 Get the label of the column at the selected position.
	 */
	private Pair selectedKey()
	{
		// The index from positions is used directly on cells, so both lists must line up.
		int index= CrosstabPanel.findBand(selectedFraction, positions);
		if(index > -1)
		{ return (Pair) cells.get(index); }
		return null;
	}

	@Override
	public void layout(Renderer renderer, PxRect rect)
	{
		if(selectedFraction > -1)
		{
			Pair selected= selectedKey();
			// A column without a label draws nothing.
			if(selected == null)
			{ return; }
			String value= (String) selected.getFirstValue();
			int fill= selected.getSecondInt();
			int text= Colour.contrastText(fill);
			PxRect labelRect= rect.copy();
			int labelWidth= renderer.measureText(value, labelHeight, false);
			// Pad slightly
			labelWidth+= 5;
			labelRect.setWidth(labelWidth);
			// Same 55 px left and 5 px right inset as BandChart. With left 0, width 400 and
			// fraction 0.5, the label is centred at 55 + 340 * 0.5 = 225.
			float x= rect.getLeft() + 55;
			float width= rect.getWidth() - 55 - 5;
			x= x + width * selectedFraction - labelWidth / 2f;
			labelRect.setLeft(x);
			// Keeps the label inside the rect near either edge.
			labelRect.clampHorizontal(rect);
			renderer.drawRect(fill, labelRect);
			renderer.fillRect(Colour.MID_GREY, labelRect);
			TextRenderer.drawText(renderer, value, labelRect, text, labelHeight, false, TextAlign.CENTERED);
		}
	}

	public void setSelectedFraction(float fraction)
	{ selectedFraction= fraction; }

	@Override
	public float getPreferredHeight()
	{ return rowHeight;	}

	@Override
	public float getPreferredWidth()
	{ return 0;	}

	public void setPositions(DataList positions)
	{
		this.positions= positions;
	}


}
