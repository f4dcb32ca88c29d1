/*
 * Status bar action that asks the main window to go back unless the displayed screen overrides the
 * back action.
 */
package app.clinical;

import java.awt.Component;
import java.awt.event.ActionEvent;

import javax.swing.Icon;

import app.ui.windows.screen.widget.WidgetUtils;

public class BackAction extends StatusBarAction
{
	/**
	 * @see StatusBarAction#performAction(ActionEvent)
	 */
	@Override
	public void performAction(ActionEvent ae)
	{
		// When the displayed screen overrides back, this action does nothing.
		if (!MainWindow.getInstance().getDisplayedScreen().getOverrideBackAction())
		{
			// A null result is treated as nowhere to go back to, and a message is shown instead.
			if (MainWindow.createShortcutAction() == null)
			{
				WidgetUtils.showMessageAt((Component)null, "Cannot go back.");
			}
		}
	}

	/**
	 * @see StatusBarAction#getIcon()
	 */
	@Override
	public Icon getIcon()
	{
		return IconFactory.plainIcon("res\\windows\\statusBar\\","Back.png");
	}

	/**
	 * @see StatusBarAction#getLabel()
	 */
	@Override
	public String getLabel()
	{
		return "Back";
	}
}
