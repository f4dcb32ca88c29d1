/*
 * Draws a strip of small flag-shaped markers, one per dated entry inside a time span, and a
 * tooltip listing the entries near the hover position. addMarkers turns each entry's date into a
 * 0–1 fraction of the span and keeps only those inside it; layout places each marker at that
 * fraction of the width and, when hoverX is set, lists the markers whose position lies within one
 * marker width to the left of it.
 */
package app.clinical;

public class MarkerLayer
implements Layout
{
	private static final float halfRowHeight2= 8;

	private static final float halfRowHeight= 16;
	private static final float lineWidth= 1f;
	/**
	 * Built once and shared by every instance.
	 */
	private static final PathBuilder markerShape= createMarkerShape();

	private DataList markers= new DataList();
	private float hoverX= -1;

	@Override
	public void layout(Renderer renderer, PxRect rect)
	{
		drawMarkers(renderer, rect);
		drawTooltip(renderer, rect);
	}

	private void drawMarkers(Renderer renderer, PxRect rect)
	{
		float masterLeft= rect.getLeft();
		float masterWidth= rect.getWidth();
		PointF location= rect.getOrigin();
		for(int i= 0; i < markers.size(); i++)
		{
			MarkerItem mi= (MarkerItem) markers.get(i);
			// Only x changes per marker; all sit on the strip's top edge, e.g. fraction 0.25 of
			// width 400 from left 0 gives 100.
			location.setX(mi.getPosition() * masterWidth + masterLeft);
			renderer.drawShape(mi.getColour(), location, markerShape);
		}
	}

	private void drawTooltip(Renderer renderer, PxRect rect)
	{
		if(hoverX > -1 && !markers.isEmpty())
		{
			float masterWidth= rect.getWidth();
			DataList details= findMarkersAt(masterWidth);
			if(!DataList.isNullOrEmpty(details))
			{
				float masterLeft= rect.getLeft();
				PointF location= rect.getOrigin();
				MarkerItem first= (MarkerItem) details.firstItem();
				// The tooltip is anchored 16 pixels right of and below the first matching marker.
				location.setX(first.getPosition() * masterWidth + masterLeft + halfRowHeight);
				location.offsetY(halfRowHeight);
				StringBuilder text= TempBuffers.borrowBuilder();
				for(int i= 0; i < details.size(); i++)
				{
					MarkerItem mi= (MarkerItem) details.get(i);
					StringUtils.appendLine(text, mi.getLabel());
				}
				String issues= TempBuffers.finishBuilder(text);
				PxRect textArea= rect.copy();
				textArea.trimLeft(-textArea.getLeft());
				textArea.setHeight(100);
				TextRenderer.drawLabel(renderer, issues, textArea, CrosstabPanel.HIGH_THRESHOLD, Colour.BLACK_87, 12, false, location, 2f);
			}
		}
	}

	private DataList findMarkersAt(float masterWidth)
	{
		// Converts the 16-pixel marker width into a fraction, e.g. width 320 gives 0.05, so a
		// hover at 0.52 matches markers from 0.47 to 0.52.
		float tolerance= halfRowHeight / masterWidth;
		DataList details= null;
		for(int i= 0; i < markers.size(); i++)
		{
			MarkerItem mi= (MarkerItem) markers.get(i);
			float mx= mi.getPosition();
			if(mx <= hoverX && mx + tolerance >= hoverX)
			{
				if(details == null)
				{ details= new DataList(); }
				details.add(mi);
			}
		}
		// Stays null when no marker is near, which drawTooltip treats as nothing to show.
		return details;
	}

	@Override
	public float getPreferredHeight()
	{ return markers.isEmpty() ? 0 : halfRowHeight; }

	@Override
	public float getPreferredWidth()
	{ return 0; }

	public void addMarkers(Patient details,
								  ActionState context,
								  long spanFrom,
								  long spanTo)
	{
		DataList items= ChartUtil.buildEntries(details, context);
		// Sorted by date so markers and tooltip lines come in date order.
		items.sortBy(EscalationRules.obsDateComparator);
		for(int i= 0; i < items.size(); i++)
		{
			ScoringGroupPerform item= (ScoringGroupPerform) items.get(i);
			FuzzyDate date= item.getDate();
			float pos= CrosstabPanel.scoreFraction(date, spanFrom, spanTo);
			// Entries whose fraction lies outside 0 to 1 are outside the span and get no marker.
			if(pos >= 0 && pos <= 1)
			{
				String label= StringUtils.join(date.toDisplayString(), item.getScoreText(), ": ");
				int colour= item.getColour();
				MarkerItem mi= new MarkerItem(colour, label, pos);
				markers.add(mi);
			}
		}
	}

	public void setHoverX(float pos)
	{ hoverX= pos; }

	private static PathBuilder createMarkerShape()
	{
		// Traces a flag from the origin out to (16, 8), back to the 1-pixel pole at (1, 8), down
		// to (1, 16), then across to (0, 16).
		PathBuilder shape= TextRenderer.obtainPath();
		//noinspection RedundantExplicitVariableType
		PointF m= new PointF(0, 0);
		shape.moveTo(m);
		m= new PointF(halfRowHeight, halfRowHeight2);
		shape.lineTo(m);
		m= new PointF(lineWidth, halfRowHeight2);
		shape.lineTo(m);
		m= new PointF(lineWidth, halfRowHeight);
		shape.lineTo(m);
		m= new PointF(0, halfRowHeight);
		shape.lineTo(m);
		return shape;
	}


}
