/*
 * Status bar action labelled Utility that opens a new UtilitiesPanel in the main window each time
 * it runs, with an 18 by 18 icon.
 */
package app.clinical;

import java.awt.event.ActionEvent;

import javax.swing.Icon;

public class UtilityAction extends StatusBarAction
{
	/**
	 * @see StatusBarAction#performAction(java.awt.event.ActionEvent)
	 */
	@Override
	public void performAction(ActionEvent ae)
	{
		MainWindow.getInstance().openScreen(new UtilitiesPanel());
	}

	/**
	 * @see StatusBarAction#getIcon()
	 */
	@Override
	public Icon getIcon()
	{
		return IconFactory.sizedIcon("res\\windows\\statusBar\\","utility.png",18,18);
	}

	/**
	 * @see StatusBarAction#getLabel()
	 */
	@Override
	public String getLabel()
	{
		return "Utility";
	}
}
