/*
 * Status bar action labelled Home that opens a home screen in the main window each time it runs.
 */
package app.clinical;

import java.awt.event.ActionEvent;

import javax.swing.Icon;

public class HomeAction extends StatusBarAction
{
	/**
	 * @see StatusBarAction#performAction(java.awt.event.ActionEvent)
	 */
	@Override
	public void performAction(ActionEvent ae)
	{
		// A new HomeScreen instance is built on every call rather than reusing an earlier one.
		MainWindow.getInstance().openScreen(new HomeScreen());
	}

	/**
	 * @see StatusBarAction#getIcon()
	 */
	@Override
	public Icon getIcon()
	{
		return IconFactory.plainIcon("res\\windows\\statusBar\\","Home.png");
	}

	/**
	 * @see StatusBarAction#getLabel()
	 */
	@Override
	public String getLabel()
	{
		return "Home";
	}
}
