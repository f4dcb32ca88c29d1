/*
 * Restores the options panel's default preferred size and revalidates it after OptionListPanel's
 * resize shrink.
 */
package app.clinical;

class RevalidateTask implements Runnable
{
	
	final OptionListPanel panel;
	RevalidateTask(OptionListPanel panel)
	{
		super();
		this.panel = panel;
	}

	public void run()
	{
		panel.optionsPanel.setPreferredSize(null); //return to default settings
		panel.optionsPanel.validate();
	}	
}
