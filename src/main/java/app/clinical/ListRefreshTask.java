/*
 * Runnable that shows the main window's wait dialog over the source screen's list panel for the
 * target screen; TemplateSearchScreen queues it with itself as both.
 */
package app.clinical;

class ListRefreshTask implements Runnable
{
	final TemplateSearchScreen targetScreen;
	final TemplateSearchScreen sourceScreen;

	ListRefreshTask(TemplateSearchScreen sourceScreen, TemplateSearchScreen targetScreen)
	{
		this.sourceScreen = sourceScreen;
		this.targetScreen = targetScreen;
	}
	
	@Override
	public void run()
	{
		MainWindow.showWaitDialog(sourceScreen.listPanel, targetScreen);
	}
}
