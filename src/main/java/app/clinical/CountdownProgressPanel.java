package app.clinical;

import java.awt.BorderLayout;
import java.awt.Container;
import java.awt.Dimension;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.util.HashMap;

import javax.swing.Icon;
import javax.swing.Timer;

import app.ui.windows.screen.widget.BasePanel;
import app.ui.windows.screen.widget.ProgressBarWidget;
import app.ui.windows.screen.widget.ReusableLabel;
import app.ui.windows.screen.widget.WidgetUtils;

/**
 * Displays a progress bar until the remaining count reaches zero.    
 */
public abstract class CountdownProgressPanel extends BasePanel implements ActionListener
{
	/**
	 * Returns the number of items still outstanding.  
	 */
	public abstract int computeMaximum(); 
	
	/**
	 * The key is stored first, so it is set even if layout fails.
	 */
	public CountdownProgressPanel(String key)
	{
		this.key = key; 
		
		try
		{
			buildLayout();
			
			this.setOpaque(false);
			WidgetUtils.setFontSize(progressBar, 9);	
		}
		catch(Throwable t)
		{
			DiagnosticLog.logException(t); 
		}
	}
	
	private void buildLayout()
	{
		this.setLayout(new BorderLayout(0, 0));
		this.add(progressBar, BorderLayout.CENTER);
		this.add(iconLabel, BorderLayout.WEST);
		
		progressBar.setStringPainted(true);
		progressBar.setPreferredSize(new Dimension(140, 20));
	}
	
	protected final ProgressBarWidget progressBar = new ProgressBarWidget();
	private final ReusableLabel iconLabel = new ReusableLabel();
	/**
	 * A javax.swing.Timer that calls actionPerformed on the event thread every 500 ms.
	 */
	private Timer timer = new Timer(500, this);

	/**
	 * Display a new countdown progress panel.  
	 */
	public void start(String iconFolder, String iconFile, String text)
	{
		setIconAndText(iconFolder, iconFile, text); 
		
		startProgress(); 
	}
	
	public void startProgress()
	{
		// The remaining count at the start becomes the bar maximum. Progress is then the maximum
		// minus what remains: starting at 10 with 4 left shows 6.
		int value = computeMaximum(); 
		
		progressBar.setMaximum(value); 
		progressBar.setValue(0); 
		
		//check every 1/2 second
		timer.start(); 
	}
	
	public void setIconAndText(String iconFolder, String iconFile, String text)
	{
		this.iconFolder = iconFolder;
		this.iconFile = iconFile; 
		
		Icon icon = IconFactory.scaledIcon(iconFolder, iconFile, 0.5f);
		iconLabel.setIcon(icon);
		progressBar.setString(text); 
	}	
	
	/**
	 * Update the progress of this bar. 
	 */
	public void tick()
	{
		//Get the current remaining count						
		int value = computeMaximum(); 
		
		int maximum = progressBar.getMaximum();
		
		//If we have exceeded the maximum, increase the limit
		if (value > maximum)
		{
			progressBar.setMaximum(value);
			progressBar.setValue(0);
		}
		else
		{
			progressBar.setValue(maximum - value);
		}
		
		this.validate(); 
		this.repaint();
		
		// Zero remaining stops the timer and removes the panel from its parent.
		if (value == 0)
		{
			//Finished
			finish();
		}		
	}
	
	/**
	 * Removes the panel from the screen. 
	 */
	protected void finish()
	{
		timer.stop();
		
		Container parent = this.getParent();
		if (parent != null)
		{
			//We are done with this entry so remove it 
			parent.remove(this);
			parent.validate();
			parent.repaint();
		}	
	}

	/**
	 * @see java.awt.event.ActionListener#actionPerformed(java.awt.event.ActionEvent)
	 */
	public void actionPerformed(ActionEvent e)
	{
		if (!timer.isRunning())
		{
			// The timer can deliver an event after stop, so a stopped timer's event is ignored.
			return; //ignore since this timer has been stopped 
		}

		//Attempt to tick 
		tick();
	}

	/**
	 * Show the failure and display a delay before starting the timer again.    
	 */
	public void showFailure()
	{
		timer.stop();
		
		// Uses the folder and file from the last setIconAndText, so that must have run first.
		Icon icon = IconFactory.effectIcon(iconFolder, iconFile, false, false, IconFactory.alertColor, 0.5f); 
		
		//Change the appearance of the panel to indicate state 
		iconLabel.setIcon(icon);
		progressBar.setString("Failed");
		progressBar.setForeground(IconFactory.alertColor);

		//Set longer delay before the next time we try again
		timer.setInitialDelay(5000); 
		timer.start();
		
		this.validate(); 
		this.repaint();
	}
	
	/**
	 * Hold onto the last set of values we used 
	 */
	private String iconFolder = null; 
	private String iconFile = null; 
	
	/**
	 * A single static map shared by all panels. finish removes a panel from the screen but never
	 * from this map.
	 */
	private static HashMap cache = new HashMap();
	
	public static HashMap getCache()
	{
		return cache; 
	}
	
	/**
     * Key that identifies this panel.
     */
    private String key = "";    

    
	public String getKey()
	{
		return key;
	}

	
	public void setKey(String key)
	{
		this.key = key;
	}
}
