/*
 * Status bar action with no icon or label that starts logout by recording the last activity time
 * and showing the main window's busy overlay.
 */
package app.clinical;

import java.awt.event.ActionEvent;

import javax.swing.Icon;

public class LogoutAction extends StatusBarAction
{
	/*
	 * @see javax.swing.Action#actionPerformed(java.awt.event.ActionEvent)
	 */
	@Override
	public void actionPerformed(ActionEvent ae)
	{
		// Overrides the base actionPerformed, so the focus check there is skipped and logout runs
		// for any event.
		performAction(ae);
	}


	/*
	 * @see StatusBarAction#performAction(java.awt.event.ActionEvent)
	 */
	@Override
	public void performAction(ActionEvent ae)
	{
		logout();
	}


	public static void logout()
	{
		if (StringUtils.isEmpty(Session2.getUsername()))
		{ // there is no-one logged in
			return;
		}
		MainWindow mainWindow = MainWindow.getInstance();
		// The shown overlay is the only guard, so a second logout while it is up returns without
		// changes.
		if (mainWindow.isBusyOverlayShown())
		{
			//Already showing busy overlay
			return;
		}

		// The activity time is stored before the overlay appears.
		Session2.getCredentialStore().setLastActivity(FuzzyDate.now());

		mainWindow.showBusyOverlay();
	}

	/*
	 * @see StatusBarAction#getIcon()
	 */
	@Override
	public Icon getIcon()
	{
		return null;
	}


	/*
	 * @see StatusBarAction#getLabel()
	 */
	@Override
	public String getLabel()
	{
		return null;
	}
}
