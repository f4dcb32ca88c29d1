package app.clinical;

/**
 * The editor of a medical (body map) drawing: coloured dots placed over the template image.
 * Drawing adds dots in the chosen palette colour, erasing removes the dots under the pen.
 */
final class DrawingWidget2 extends DrawingWidget
{
	private static final int DOT_RADIUS = 4;
	private static final String COLOUR_PREFIX = "Colour:";

	/** The drawing's own point list, so edits land in the model. */
	private DataList points = new DataList();
	private String colour = (String) MedicalDrawing.getColourPalette().first();

	DrawingWidget2(MobileScreen screen, MedicalDrawing drawing)
	{
		super(screen, drawing);
		bindPoints(drawing);
	}

	private void bindPoints(MedicalDrawing drawing)
	{
		if (drawing.getSummaryItems() == null)
			drawing.setSummaryItems(new DataList());
		points = drawing.getSummaryItems();
	}

	@Override
	public boolean hasContent()
	{
		return !DataList.isNullOrEmpty(points);
	}

	@Override
	protected void addEditControls(MobileScreen screen, BoxLayout2 layout)
	{
		BoxLayout2 row = screen.newFlexRow(Orientation.HORIZONTAL);
		layout.add(row, Alignment.CENTRED);
		row.add(screen.newButton(ButtonEmphasis.MEDIUM_EMPHASIS, "Draw", "Draw"), Alignment.CENTRED);
		row.add(screen.newButton(ButtonEmphasis.MEDIUM_EMPHASIS, "Erase", "Erase"), Alignment.CENTRED);
		row.add(screen.newButton(ButtonEmphasis.MEDIUM_EMPHASIS, "drawing_clear", "Clear"), Alignment.CENTRED);

		BoxLayout2 palette = screen.newFlexRow(Orientation.HORIZONTAL);
		layout.add(palette, Alignment.CENTRED);
		DataList colours = MedicalDrawing.getColourPalette();
		for (int i = 0; i < colours.size(); i++)
		{
			String c = (String) colours.get(i);
			palette.add(screen.newButton(ButtonEmphasis.LOW_EMPHASIS, c, COLOUR_PREFIX + c), Alignment.CENTRED);
		}
	}

	@Override
	protected void addReadOnlyControls(MobileScreen screen, BoxLayout2 layout)
	{
		// A read-only drawing has no controls.
	}

	@Override
	public boolean handleAction(String tag)
	{
		if (tag.equals("Draw"))
			setMode(MODE_DRAW);
		else if (tag.equals("Erase"))
			setMode(MODE_ERASE);
		else if (tag.equals("Clear"))
			redraw();
		else if (tag.startsWith(COLOUR_PREFIX))
			colour = tag.substring(COLOUR_PREFIX.length());
		else
			return super.handleAction(tag);
		return true;
	}

	@Override
	protected void startStroke(PointF point)
	{
		addDot(point);
	}

	@Override
	protected void addStrokePoint(PointF point)
	{
		addDot(point);
	}

	@Override
	protected void setStrokes(DataList drawingPoints)
	{
		for (int i = 0; i < drawingPoints.size(); i++)
			addDot((PointF) drawingPoints.get(i));
	}

	private void addDot(PointF point)
	{
		if (!isInsideDrawing(point))
			return;
		BodyPoint dot = new BodyPoint((int) point.getX(), (int) point.getY(), DOT_RADIUS, colour);
		// A dot at the same place in the same colour is kept once.
		if (!points.contains(dot))
			points.add(dot);
	}

	/** Removes every dot the point touches. */
	@Override
	protected void eraseAt(PointF point)
	{
		for (int i = points.size() - 1; i >= 0; i--)
		{
			BodyPoint dot = (BodyPoint) points.get(i);
			if (dot.toPoint().distanceTo(point) <= dot.getRadius() * 2)
				points.remove(i);
		}
	}

	@Override
	protected void replaceStrokes(DataList drawingPoints)
	{
		for (int i = 0; i < drawingPoints.size(); i++)
			eraseAt((PointF) drawingPoints.get(i));
	}

	@Override
	protected void eraseStroke(PointF point)
	{
		eraseAt(point);
	}

	/** Clears every dot. */
	@Override
	public void redraw()
	{
		points.clear();
		refreshCanvas();
	}

	/** Moves the dots so they keep their place on an image of another size. */
	@Override
	protected void rescale(PxRect oldSize, PxRect newSize)
	{
		for (int i = 0; i < points.size(); i++)
		{
			BodyPoint dot = (BodyPoint) points.get(i);
			dot.setPoint(dot.toPoint().mapToRange(oldSize, newSize));
		}
	}

	@Override
	protected void paintContent(Renderer renderer)
	{
		for (int i = 0; i < DataList.sizeSafe(points); i++)
		{
			BodyPoint dot = (BodyPoint) points.get(i);
			float width = dot.getRadius() * 2.0f;
			PathBuilder path = TextRenderer.obtainPath();
			TextRenderer.drawBar(path, dot.toPoint(), width);
			renderer.drawShapeWidth(Colour.parseRgb(dot.getColour()), PointF.ORIGIN, toViewRect(path), width);
		}
	}

	@Override
	protected String getImageKey()
	{
		return ((MedicalDrawing) getDrawing()).getName();
	}

	@Override
	protected float getDrawingWidth()
	{
		return MedicalDrawing.IMAGE_WIDTH;
	}

	@Override
	protected float getDrawingHeight()
	{
		return MedicalDrawing.IMAGE_HEIGHT;
	}

	/** Takes over the given drawing, showing its dots. */
	@Override
	protected AbstractClinicalEntry copyDrawing(AbstractClinicalEntry entry)
	{
		bindPoints((MedicalDrawing) entry);
		return entry;
	}
}
