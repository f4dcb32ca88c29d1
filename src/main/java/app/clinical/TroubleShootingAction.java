/*
 * Status bar action that, after a Yes or No question, deletes the local reference data folder so a
 * fresh copy is downloaded on the next logon. It then reports the outcome in a dialog.
 */
package app.clinical;

import java.awt.event.ActionEvent;
import java.io.File;

import javax.swing.Icon;

/**
 * MW status bar actions
 */

public class TroubleShootingAction extends StatusBarAction
{
	/*
	 * @see StatusBarAction#performAction(java.awt.event.ActionEvent)
	 */
	@Override
	public void performAction(ActionEvent ae)
	{
		deleteReferenceData();
	}

	@Override
	public Icon getIcon()
	{
		return IconFactory.sizedIcon("res\\windows\\statusBar\\","utility.png",18,18);
	}

	@Override
	public String getLabel()
	{
		return "Trouble Shooting";
	}

	private void deleteReferenceData()
	{
		String description = "If you are having problems logging on, you can try deleting reference data so you get a clean version after logging on. This should not be done on a regular basis. Are you sure you want to " +
				"continue?";
		String yes = "Yes";
		String option = QuestionBox.askWithOptions(description, "+~30~"+ yes +";-#No");

		// Only an answer equal to Yes goes on; any other answer returns without touching files.
		if(!option.equals(yes))
		{
			return;
		}
		
		try
		{
			// The folder name comes from SaltedHashUtil, using the reference folder name and the
			// entity database base directory. AppStorage then resolves that name to a file.
			String hashedPath = SaltedHashUtil.buildSaltedHash("reference\\", EntityDatabase.getInstance().getBaseDirectory());
			File referenceDB = AppStorage.getInstance().resolveFile(new File(hashedPath));

			final String OUTCOME_DELETED = "Successfully deleted your reference data. Login as normal and it will be downloaded again.";
			final String OUTCOME_FAILED_TO_DELETE = "It has not been possible to delete your reference data. Please contact Example Health Systems if you are unable to logon.";

			String outcome = "";

			// There are three outcomes: deleted, failed to delete, or nothing to delete. Each one
			// is shown in the same generic dialog.
			if(referenceDB.exists())
			{
				DiagnosticLog.logWithHeader("Deleting the reference DB because it is potentially corrupted which can " +
						"prevent logon.");
				// The result of the recursive delete picks the message. A partial failure reports
				// the failure text.
				if(FileUtils.deleteRecursively(referenceDB))
				{
					outcome = OUTCOME_DELETED;
				}
				else
				{
					outcome = OUTCOME_FAILED_TO_DELETE;
				}
			}
			else
			{
				outcome = "There is no reference data to delete. Please login as normal.";
			}

			Messages.showMessage(outcome, "px.mw.core.message_util.generic_dialog");
		}
		catch (Throwable e)
		{
			// A Throwable from building the path, deleting or showing the dialog is only logged,
			// and the user then sees no outcome message.
			DiagnosticLog.logException(e);
		}
	}
}
