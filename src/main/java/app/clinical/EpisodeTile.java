/*
 * Shows one encounter as a clickable tile whose label gives the start time and length in minutes,
 * framed in the encounter's colour. bind must be called before use: it stores the encounter, ward
 * and listener that later mouse events rely on, and registers the tile as its own mouse listener.
 * Hovering turns the background mint, and leaving or clicking restores white. A click then passes
 * the stored encounter and ward to the listener.
 */
package app.clinical;

import java.awt.Color;
import java.awt.event.MouseEvent;
import java.awt.event.MouseListener;

import javax.swing.border.Border;

import app.ui.windows.screen.widget.BasePanel;
import app.ui.windows.screen.widget.ReusableLabel;
import app.ui.windows.screen.widget.WidgetUtils;

public class EpisodeTile extends BasePanel implements MouseListener
{
	public EpisodeTile()
	{
		try
		{
			buildLayout();
		}
		catch(Throwable t)
		{
			DiagnosticLog.logException(t); 
		}
	}
	
	private void buildLayout()
	{
		this.add(durationLabel);
	}

	private final ReusableLabel durationLabel = new ReusableLabel();
	private SessionSlot encounter = null;
	private Session4 ward = null;
	private EpisodeSelectionListener selectionListener = null;
	
	/**
	 * Initializes the tile with an encounter to display.
	 * 
	 * @param encounter the encounter
	 */
	public void bind(SessionSlot encounter, Session4 ward, EpisodeSelectionListener selectionListener)
	{
		// Kept so that mouseClicked can hand them to the listener.
		this.encounter = encounter;
		this.ward = ward;
		this.selectionListener = selectionListener;
		
		//Show the start time and the length in minutes
		FuzzyDate start = encounter.getStart();
		FuzzyDate end = encounter.getEnd();
		int colour = encounter.getColour(); 

		// Negative colours fall back to black (0x000000).
		if (colour < 0)
		{
			colour = 0x000000; 
		}
		
		String dateFormat = FuzzyDate.formatStyled(start, 2); 

		String datePart = "";

		//60000 milliseconds per minute
		long minsDiff = FuzzyDate.unitsBetween(start, end, 60000L); 
		// Appends the length in 60000 ms units, so the label reads, e.g., the formatted start
		// followed by " (45 mins)".
		datePart += " (" + minsDiff + " mins)";

		String dateTimePart = dateFormat + datePart;
		durationLabel.setText(dateTimePart);
		
		// Color.decode parses the decimal text of colour, so 255 gives pure blue (0x0000FF) and 0
		// gives black.
		Border border = WidgetUtils.colorBorder(Color.decode("" + colour));
		this.setBackground(WidgetUtils.WHITE_COLOR); 
		this.setBorder(border);
		
		this.addMouseListener(this);
	}	

	/**
	 * @see java.awt.event.MouseListener#mouseClicked(java.awt.event.MouseEvent)
	 */
	public void mouseClicked(MouseEvent e)
	{
		//Restore the normal background.		
		this.setBackground(WidgetUtils.WHITE_COLOR);
		this.getParent().repaint();

		//Select tile.		
		selectionListener.onEpisodeSelected(encounter, ward); 
	}

	/**
	 * @see java.awt.event.MouseListener#mousePressed(java.awt.event.MouseEvent)
	 */
	public void mousePressed(MouseEvent e)
	{
	}

	/**
	 * @see java.awt.event.MouseListener#mouseReleased(java.awt.event.MouseEvent)
	 */
	public void mouseReleased(MouseEvent e)
	{
	}

	/**
	 * @see java.awt.event.MouseListener#mouseEntered(java.awt.event.MouseEvent)
	 */
	public void mouseEntered(MouseEvent e)
	{
		// The parent is repainted, not just the tile, so that the new background is drawn.
		this.setBackground(WidgetUtils.MINT_COLOR);
		this.getParent().repaint();
	}

	/**
	 * @see java.awt.event.MouseListener#mouseExited(java.awt.event.MouseEvent)
	 */
	public void mouseExited(MouseEvent e)
	{
		//Return color scheme on mouse exit.		
		this.setBackground(WidgetUtils.WHITE_COLOR);
		this.getParent().repaint();
		
	}

}
