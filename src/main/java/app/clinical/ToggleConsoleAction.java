/*
 * A status bar action labelled Toggle Console with an 18 by 18 console icon. Performing it toggles
 * the main window's visibility.
 */
package app.clinical;

import java.awt.event.ActionEvent;

import javax.swing.Icon;

class ToggleConsoleAction extends StatusBarAction
{
    final LoginPanel parent;

    ToggleConsoleAction(LoginPanel parent)
    {
	this.parent = parent;
    }

    @Override
    public String getLabel()
    {
	return "Toggle Console";
    }

    @Override
    public Icon getIcon()
    {
	return IconFactory.sizedIcon("res\\windows\\statusBar\\", "console.png", 18, 18);
    }

    @Override
    public void performAction(ActionEvent event)
    {
	// Acts on the MainWindow singleton, not on the stored LoginPanel.
	MainWindow.getInstance().toggleWindowVisibility();
    }

}
