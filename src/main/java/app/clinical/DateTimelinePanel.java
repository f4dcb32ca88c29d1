/*
 * Draws a vertical date scale from the current moment at the top towards lastDate, lets the user
 * click a position to pick a date, and marks the selected date and a set of highlight dates. Each
 * paint recomputes the same grid from the panel height and the font: tick spacing, tick count and
 * a minutes-per-tick gradient. dateToX and yToDateOnGrid then convert between dates and vertical
 * pixel positions on that grid. referenceDate is refreshed on each paint and reused by clicks, so
 * a click maps onto the grid last drawn. Mouse motion and exit only trigger repaints, and the
 * hover readout is drawn inside paintComponent from getMousePosition.
 */
package app.clinical;

import java.awt.Color;
import java.awt.Dimension;
import java.awt.Graphics;
import java.awt.Graphics2D;
import java.awt.Point;
import java.awt.RenderingHints;
import java.awt.event.MouseEvent;
import java.awt.event.MouseListener;
import java.awt.event.MouseMotionListener;
import java.awt.geom.Rectangle2D;
import java.text.SimpleDateFormat;
import java.util.Calendar;

import app.ui.windows.screen.widget.BasePanel;
import app.ui.windows.screen.widget.WidgetUtils;

public class DateTimelinePanel extends BasePanel implements MouseListener,MouseMotionListener
{
    /**
     * Shared by all instances and used only to build the sample text that sizes labels and ticks.
     */
    private static final SimpleDateFormat DATE_FORMAT = new SimpleDateFormat("dd-MM-yyyy");
    /**
     * Extra vertical pixels added to the text height to give the spacing between ticks.
     */
    private static final int TICK_PADDING = 40;
    /**
     * Used for the line at selectedDate, not for the current time.
     */
    private static final Color NOW_LINE_COLOR = new Color(255,   0,   0, 100);
    private static final Color HOVER_COLOR    = new Color(255, 255, 255,  50);
    private static final Color BACKGROUND_COLOR    = new Color( 80,  80,  80, 255);
    private static final Color HIGHLIGHT_COLOR    = new Color(255,  251,  198,  50); 
    
    /**
     * Static cache, so the sample text is formatted once and reused by every panel.
     */
    private static String todayText = null;
    
    /**
     * Top of the scale; replaced with the current time on every paint.
     */
    private FuzzyDate referenceDate = FuzzyDate.now();
	
    /**
     * Far end of the scale, taken from the first entry of the highlight list.
     */
    private FuzzyDate lastDate = FuzzyDate.now();
    private FuzzyDate selectedDate = FuzzyDate.now();
	private DateSelectionListener listener = null;
    
    private DataList highlightDates = new DataList();
    

	/**
	 * Create the panel.
	 */
	public DateTimelinePanel()
	{
	    /*
	     ** Set Font...
	     */
	    WidgetUtils.setFontSize(this, 11F);
	    
	    // Asks for a fixed 80-pixel width; the drawing scales to whatever height the panel is
	    // given.
	    setPreferredSize(new Dimension(80,1));

	    /*
	    	*	Listener used to trap mouse events...
	    */
	    this.addMouseMotionListener(this);
	    this.addMouseListener(this);			
	}

	
	public FuzzyDate getLastDate()
	{
		return lastDate;
	}
	

	public FuzzyDate getSelectedDate()
	{
		return selectedDate;
	}

	
	/**
	 * Does not repaint, so the selected-date line moves only on the next paint.
	 */
	public void setSelectedDate(FuzzyDate datDate)
	{
		selectedDate = datDate;
	}
		

	public DateSelectionListener getListener()
	{
		return listener;
	}
	
	
	public void setListener(DateSelectionListener obListener)
	{
		listener = obListener;
	}
	
    public void setHighlightDates(DataList datDates)
    {
        highlightDates = datDates;
        CollectionUtils.trimToSize2(datDates);
	    // The first entry, not necessarily the earliest, becomes lastDate; an empty list falls
	    // back to today.
	    lastDate = (FuzzyDate)datDates.getFirstOrNull();
    	if(lastDate == null)
    	{
    		lastDate = FuzzyDate.today();
    	}
    }
    
    /**
     * getStringBounds measures the text relative to its baseline, so its Y is negative and the
     * negation gives the text height above the baseline in pixels.
     */
    private int getBaselineOffset(Graphics g) 
    {
        return -1 * (int)getFontMetrics(getFont()).getStringBounds(getTodayText(), g).getY(); 
    }
    
    /**
     * Sample string used only for measuring width and height; it is never drawn.
     */
    private String getTodayText()
    {
    	if(todayText == null)
    	{
        	todayText = FuzzyDate.maxValue().format(DATE_FORMAT);
    	}
    	
    	return todayText;
    }
    
    private int getTextWidth(Graphics g)
    {
        return (int)getFontMetrics(getFont()).getStringBounds(getTodayText(), g).getWidth();
    }
    
    /**
     * Returns the vertical pixel position for datDate: minutes from referenceDate times
     * tickSize/gradient pixels per minute, plus half the text height so it lines up with the tick
     * marks. With tickSize 50 and gradient -100 the scale is 0.5, so a minutesBetween result of
     * 200 and baseOffset 10 give 200*0.5+5 = 105.
     */
    private int dateToX(FuzzyDate datDate,int baseOffset, int tickSize, long gradient) 
    {
        final long minutesBetween = FuzzyDate.minutesBetween(datDate, referenceDate, 60 * 1000L);
        return (int) (minutesBetween * (-1f * tickSize / gradient)) + (baseOffset / 2); 
    }
    
    /**
     * Rebuilds the grid exactly as paintComponent does, so a click converts with the spacing that
     * was drawn; the two calculations must stay in step.
     */
    private FuzzyDate yToDate(int y,Graphics g)
    {
        final int height = getHeight();
        final int baseOffset = getBaselineOffset(g);
        final int baseTick = TICK_PADDING;
        final int tickSize = baseOffset + baseTick;
        final int ticks = (height + baseTick) / tickSize;
        final long minutesPerTick = FuzzyDate.minutesBetween(lastDate, referenceDate, 60 * 1000L) / ticks;        
        final long gradient = -1 * (int)minutesPerTick;        
        
        return yToDateOnGrid(y, baseOffset, tickSize, gradient);
    }
    
    /**
     * Inverse of dateToX: removes the half-text offset, divides by the pixels-per-minute scale to
     * get minutes, and adds the negated count to a copy of referenceDate. With the numbers above,
     * y 105 gives (105-5)/0.5 = 200 and adds -200 minutes; the copy leaves referenceDate
     * unchanged.
     */
    private FuzzyDate yToDateOnGrid(int y, int baseOffset, int tickSize, long gradient) 
    {
        final int ticks = (int) ((y - (baseOffset / 2)) / (-1f * tickSize / gradient));
        final FuzzyDate datDate = FuzzyDate.copyOf(referenceDate);
        datDate.add(-1 * ticks, Calendar.MINUTE);
    	return datDate;
    }
    
    @Override
    public void paintComponent(Graphics g)
    {
        // Keeps the top of the scale at the current time on every repaint.
        referenceDate = FuzzyDate.now();
        
        ((Graphics2D) g).setRenderingHint(RenderingHints.KEY_ANTIALIASING, RenderingHints.VALUE_ANTIALIAS_ON);
        
        g.setColor(BACKGROUND_COLOR);
        
        final int height = getHeight();
        final int width = getWidth();
        g.fillRect (0, 0, width, height);
        
        final int baseOffset = getBaselineOffset(g);
        final int textWidth = getTextWidth(g);
        final int baseTick = TICK_PADDING;
        int y = baseOffset;        
        final int xBase = (width - textWidth)/2;
        final int tickSize = y + baseTick;        
        // Example: text height 10 gives tickSize 50, so a 460-pixel panel fits (460+40)/50 = 10
        // ticks.
        final int ticks = (height + baseTick) / tickSize;
        // Splits the span from referenceDate to lastDate evenly over the ticks; gradient is the
        // negated per-tick step in minutes and is added to the tick date at each step.
        final long minutesPerTick = FuzzyDate.minutesBetween(lastDate, referenceDate, 60 * 1000L) / ticks;        
        final long gradient = -1 * (int)minutesPerTick;
        
        final int currentLineY = dateToX(selectedDate, baseOffset, tickSize, gradient);
        g.setColor(NOW_LINE_COLOR);
        g.drawLine(0, currentLineY , width, currentLineY);
        
        g.setColor(Color.WHITE);

        // Holds the previous label so consecutive ticks that format to the same text draw only one
        // label and one mark.
        String last = "";
        FuzzyDate datDate = FuzzyDate.copyOf(referenceDate);

        int x = xBase;
        FuzzyDate now = referenceDate;
        for (int i = 0; i < ticks; i++)
        {
            String formatted = datDate.formatWithReference(now, false);
            if (!formatted.equals(last)) 
            {
                // The tick mark sits at the vertical middle of the label, half the text height
                // above its baseline.
                x = y - (baseOffset / 2);
                g.drawLine(0, x, 5, x);
                g.drawString(formatted, xBase, y);
            }
            last = formatted;
            datDate.add((int) gradient, Calendar.MINUTE);
            
            y += tickSize;
   
            // Stops once the next tick date is before lastDate.
            boolean isLastDisplayed = !lastDate.isNotAfter(datDate);
            if (isLastDisplayed) 
            {
            	break;
            }
        }
        
        g.setColor(HIGHLIGHT_COLOR);
        int highlightCount = highlightDates.size();
        for (int cnt = 0; cnt < highlightCount; cnt++) 
        {
            FuzzyDate highlightDate = (FuzzyDate)highlightDates.get(cnt);
            // Each highlight date gets a 5-pixel mark at the right edge, placed with the same
            // mapping as the selected-date line.
            int highlightY = dateToX(highlightDate, baseOffset, tickSize, gradient);
            g.drawLine(width - 5, highlightY, width, highlightY);
        }
        
        Point mouse = null;
		try
		{
		    // getMousePosition returns null while the pointer is outside the panel, which hides
		    // the hover readout; a NullPointerException from the call is caught and treated the
		    // same way.
		    mouse = this.getMousePosition();
		}
		catch(NullPointerException e){};
		if(mouse != null)
		{
	        int mouseY = mouse.y;

	        g.setColor(HOVER_COLOR);
	        
	        String mouseText = yToDateOnGrid(mouseY, baseOffset, tickSize, gradient).formatWithReference(now, false);
	        
	        Rectangle2D bounds = getFontMetrics(getFont()).getStringBounds(mouseText, g);
	        // Bounds Y is negative, so half of it lifts the baseline by half the text height above
	        // the hover line.
	        int stringHeight = (int)(bounds.getY()/2);
	        g.drawString(mouseText, (width - (int)bounds.getWidth()) / 2, mouseY + stringHeight);
	        
	        g.drawLine(0, mouseY, width, mouseY);    
		}
    }

	//Implementation of: MouseListener, MouseMotionListener
	@Override public void mouseDragged(MouseEvent e) {}
	@Override
	public void mouseMoved(MouseEvent e)
	{
		/*
		**	Repaint the 'mouse over' details...
		**/
		repaint();
	}
	@Override public void mousePressed(MouseEvent e) {};
	@Override
	public void mouseClicked(MouseEvent e)
	{
		/*
		**	Obtain the Date from the position on the grid...
		**/
		Graphics g = this.getGraphics();
		// getGraphics returns a new context that must be disposed; it is needed only to measure
		// the font for yToDate, and the finally block disposes it even if the conversion throws.
		try
		{
			selectedDate = yToDate(e.getPoint().y,g);
		}
		finally
		{
			if(g != null)
			{
				g.dispose();
			}
		}

		// The listener sees the new date before the repaint is queued.
		if(listener != null)
		{
			listener.onDateSelected(selectedDate);
		}
		
		/*
		**	Repaint ...
		**/
		repaint();
	}
	@Override public void mouseReleased(MouseEvent e) {};
	@Override public void mouseEntered(MouseEvent e) {};
	@Override
	public void mouseExited(MouseEvent e)
	{
		/*
		**	Repaint should the mouse leave this Grid.  This will
		**	effectivly remove the Date that is appended next
		**	to the mouse position...
		**/
		repaint();
	}
	
}
