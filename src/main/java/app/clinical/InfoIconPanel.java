package app.clinical;

import java.awt.FlowLayout;
import java.awt.event.MouseEvent;
import java.awt.event.MouseListener;

import javax.swing.Icon;

import app.ui.windows.screen.widget.BasePanel;
import app.ui.windows.screen.widget.ReusableLabel;
import app.ui.windows.screen.widget.WidgetUtils;

/**
 * An icon that shows its text as a timed message when clicked.
 */
public class InfoIconPanel extends BasePanel implements MouseListener
{
	public InfoIconPanel(Icon icon, String text)
	{
		// Stored before layout, so the text is kept even if building the layout fails.
		this.text = text;
		try
		{
			buildLayout();
			
			iconLabel.setIcon(icon);
			
			this.addMouseListener(this);
		}
		catch(Throwable t)
		{
			DiagnosticLog.logException(t); 
		}
	}
	
	private void buildLayout()
	{
		//No gaps around the icon
		FlowLayout fl = (FlowLayout)this.getLayout();
		fl.setVgap(0);
		fl.setHgap(0);

		this.add(iconLabel);
	}
	
	private final ReusableLabel iconLabel = new ReusableLabel();
	
	/**
	 * Text is displayed when the icon is clicked.
	 */
	private String text = null;
	private int duration = DEFAULT_DURATION;

	public void setText(String text)
	{
		this.text = text; 
		// Resets to the 1000 ms default, so a custom duration lasts only until the next setText.
		duration = DEFAULT_DURATION; 
	}

	/**
	 * Allows someone to specify how long to display a message.
	 */
	public void setTextWithDuration(String text, int duration)
	{
		this.text = text; 
		this.duration = duration; 
	}

	/** Same as setTextWithDuration. */
	public void setMessageAndDuration(String text, int duration)
	{
		setTextWithDuration(text, duration);
	}
	
	/**
	 * Number of milliseconds to display a message. 
	 */
	private final static int DEFAULT_DURATION = 1000; 
	
	/**
	 * @see java.awt.event.MouseListener#mouseClicked(java.awt.event.MouseEvent)
	 */
	public void mouseClicked(MouseEvent arg0)
	{
		// Blank text shows no message on click.
		if (!StringUtils.isBlank(text))   
		{
			WidgetUtils.showMessageTimed(text, duration); 
		}
	}

	/**
	 * @see java.awt.event.MouseListener#mousePressed(java.awt.event.MouseEvent)
	 */
	public void mousePressed(MouseEvent arg0)
	{
	}

	/**
	 * @see java.awt.event.MouseListener#mouseReleased(java.awt.event.MouseEvent)
	 */
	public void mouseReleased(MouseEvent arg0)
	{
	}

	/**
	 * @see java.awt.event.MouseListener#mouseEntered(java.awt.event.MouseEvent)
	 */
	public void mouseEntered(MouseEvent arg0)
	{
	}

	/**
	 * @see java.awt.event.MouseListener#mouseExited(java.awt.event.MouseEvent)
	 */
	public void mouseExited(MouseEvent arg0)
	{
	}

}
