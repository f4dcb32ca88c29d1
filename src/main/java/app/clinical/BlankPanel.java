package app.clinical;

import app.ui.windows.screen.widget.BasePanel;

/**
 * An empty panel.    
 */
public class BlankPanel extends BasePanel
{

	/**
	 * Nothing is added, so the panel keeps only BasePanel's own defaults.
	 */
	public BlankPanel()
	{
		this.buildLayout();
	}
	
	/**
	 * Builds the layout; this panel has no content.
	 */
	private void buildLayout()
	{
	}

}
