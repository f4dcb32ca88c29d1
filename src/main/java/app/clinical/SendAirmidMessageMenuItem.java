/*
 * Menu action, visible only when the session's role sub-code check passes, that opens an
 * escalation task screen for the active patient with a new task of type 332.
 */
package app.clinical;

/**
 * Class implementing the system menu item to send an Airmid message.
 *
 */
public class SendAirmidMessageMenuItem extends PxAction
{
	/**
	 * Construct a new menu item.
	 */
	public SendAirmidMessageMenuItem()
	{
		setName("Send Airmid message to patient");
	}
	
	@Override
	protected void performAction()
	{
		Patient		patient;
		Task		task;
		
		patient = PatientCache.getActivePatient();
		
		// A patient whose unique id is unset gets a message instead of a task screen.
		if (UniqueEntity.isUniqueIdUnset(patient.getUniqueId()))
		{
			Messages.showMessage("You cannot send an Airmid message to this patient as they are not an Airmid user.");
		}
		else
		{
			task = Task.newOfType(332);
			
			task.setPatient(patient);
			
			ScreenNavigator.push(new EscalationTaskScreen(task, patient, FuzzyDate.maxValue(), "Not Started"));
		}
	}
	
	@Override
	public boolean isVisible()
	{
		return(Session2.isRoleSubCodeThree());
	}

	@Override
	public int getActionId()
	{
		return(63);
	}
}
