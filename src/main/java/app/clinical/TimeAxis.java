/*
 * Draws a horizontal time axis as a row of ranges, each a tick line at its start with a vertical
 * caption, plus an optional cursor line. addTicks picks a tick step from the span length, aligns
 * the first tick, then steps a date forward to the upper bound, adding one range per step whose
 * ends are fractions of the span. start and span stay available through the getters, and cursorX
 * is a fraction of the width set by the owner.
 */
package app.clinical;

import java.util.Calendar;

public class TimeAxis
implements Layout
{
	private static final float tickHeight= 20;
	private DataList ranges= new DataList();
	private long start= -1;
	private long span= -1;
	private long tickInterval= -1;
	private float cursorX= -1;


	public void addRange(String label, float begin, float end)
	{
		// Ranges are clamped to the axis, e.g. -0.2 to 0.3 becomes 0 to 0.3.
		begin= Math.max(0.f, begin);
		end= Math.min(1.f, end);
		Range range= new Range(label, begin, end);
		ranges.add(range);
	}

	@Override
	public void layout(Renderer renderer, PxRect rect)
	{
		// Draw ticks and their labels, then the cursor
		float top= rect.getTop();
		PointF upper= new PointF(0, top);
		PointF lower= new PointF(0, top + tickHeight);
		float left= rect.getLeft();
		float width= rect.getWidth();
		if(ranges.size() > 0)
		{
			PxRect spanRect= rect.copy();
			for(int i= 0; i < ranges.size(); i++)
			{
				Range range= (Range) ranges.get(i);
				// Fractions map to pixels across the width, e.g. begin 0.25 of width 400 from left
				// 0 puts the tick at 100.
				float start= left + width * range.getBegin();
				float end= left + width * range.getEnd();
				spanRect.setLeft(start);
				spanRect.setWidth(end - start);
				upper.setX(start);
				lower.setX(start);
				renderer.drawPath(Colour.BLACK_87, upper, lower, null, 1);
				String caption= range.getLabel();
				if(!StringUtils.isNullOrEmpty(caption))
				{
					// The shared rectangle is inset for the caption and then grown back so the
					// next range starts from the same size.
					spanRect.inflate(-2);
					TextRenderer.drawVerticalText(renderer, caption, spanRect, Colour.BLACK_87, 12, false, TextAlign.LEFT);
					spanRect.inflate(2);
				}
			}
		}
		if(cursorX > -1)
		{
			float position= left + width * cursorX;
			upper.setX(position);
			lower.setX(position);
			renderer.drawPath(Colour.BLACK_60, upper, lower, null, 1);
		}
	}

	@Override
	public float getPreferredHeight()
	{
		return tickHeight;
	}

	@Override
	public float getPreferredWidth()
	{
		return 0;
	}

	public void addTicks(FuzzyDate lowerDate, FuzzyDate upperDate)
	{
		// An end date still to come is replaced so the axis runs to one day from now.
		if(upperDate.isPast())
		{ upperDate= FuzzyDate.daysFromNow(1); }
		// start and span must be set before chooseTickStep, which reads span.
		start= lowerDate.position();
		span= upperDate.position() - start;
		tickInterval= chooseTickStep();
		FuzzyDate markerStamp= alignTick(lowerDate);
		while(markerStamp.isBefore(upperDate))
		{
			// The label and start fraction are taken before advanceTick changes markerStamp in
			// place, and the end fraction after it.
			String label= formatTick(markerStamp);
			float labelPos= CrosstabPanel.scoreFraction(markerStamp, start, span);
			advanceTick(markerStamp);
			float labelEnd= CrosstabPanel.scoreFraction(markerStamp, start, span);
			addRange(label, labelPos, labelEnd);
		}
	}

	private String formatTick(FuzzyDate markerStamp)
	{
		// Steps below the threshold use the full display string; longer steps use the short form.
		return tickInterval < 86400000L ? markerStamp.toDisplayString()
					   : markerStamp.toShortString();
	}

	private void advanceTick(FuzzyDate markerStamp)
	{
		// The largest step advances by a calendar unit; all other steps add a fixed number of
		// milliseconds.
		if(tickInterval == 2592000000L)
		{ markerStamp.addUnits(1, 2); }
		else
		{ markerStamp.addMillisChecked(tickInterval, false); }
	}

	private FuzzyDate alignTick(FuzzyDate lowerDate)
	{
		FuzzyDate markerStamp;
		if(tickInterval < 86400000L)
		{
			// Short steps start from the start instant after reset and return at once, without the
			// check against lowerDate.
			markerStamp= FuzzyDate.fromMillis(start);
			markerStamp.reset();
			return markerStamp;
		}
		else
		{
			markerStamp= FuzzyDate.dateOf(start);
			// Weekly-sized steps snap back to the locale's first day of the week, the largest step
			// to day 1 of the month with a changed precision.
			if(tickInterval == 604800000L)
			{
				markerStamp.set(Calendar.DAY_OF_WEEK, Calendar.getInstance().getFirstDayOfWeek());
			}
			else if(tickInterval == 2592000000L)
			{
				markerStamp.set(Calendar.DAY_OF_MONTH, 1);
				markerStamp.setPrecision((byte) 2);
			}
		}
		// Snapping can land before lowerDate, so one step is added to bring the first tick back
		// inside the range.
		if(markerStamp.isEarlierThan(lowerDate))
		{ advanceTick(markerStamp); }
		return markerStamp;
	}

	private long chooseTickStep()
	{
		// Thresholds are checked from largest down and each span takes the step of the first
		// threshold it exceeds, so longer spans get longer steps and fewer ticks.
		return span > 4838400000L ? 2592000000L
					   : span > 1209600000L ? 604800000L
								 : span > 172800000L ? 86400000L
										   : span > 86400000L ? 14400000L
												 : 3600000L;
	}

	public long getStart()
	{
		return start;
	}

	public long getSpan()
	{
		return span;
	}

	public void setCursorX(float cursorX)
	{
		this.cursorX= cursorX;
	}
}
