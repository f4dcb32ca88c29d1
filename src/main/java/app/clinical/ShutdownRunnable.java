package app.clinical;

import java.awt.Component;

/**
 * Runs a wait dialog's listener: onDeactivate on this (background) thread, then, on the UI thread,
 * removes the dialog's content and glass panel and calls onActivate.
 */
final class ShutdownRunnable implements Runnable
{
	final ActivityListener listener;
	final Component content;
	final MainWindow mainWindow;

	ShutdownRunnable(ActivityListener listener, Component content, MainWindow mainWindow)
	{
		this.listener = listener;
		this.content = content;
		this.mainWindow = mainWindow;
	}

	@Override
	public void run()
	{
		try
		{
			listener.onDeactivate();
		}
		catch (Throwable t)
		{
			DiagnosticLog.logException(t);
		}
		finally
		{
			ThreadUtils.runOnUi(this::finish);
		}
	}

	private void finish()
	{
		mainWindow.getLayeredPane().remove(content);
		mainWindow.hideModalPanel();
		mainWindow.repaint();
		listener.onActivate();
	}
}
