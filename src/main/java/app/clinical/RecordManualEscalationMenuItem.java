package app.clinical;

/**
 * Class implementing the menu item for recording a manual escalation.
 *
 */
public final class RecordManualEscalationMenuItem extends PxAction
{
	/**
	 * Construct a new menu item.
	 */
	public RecordManualEscalationMenuItem()
	{
		setName("Record Manual Escalation");
	}
	
	@Override
	protected void performAction()
	{
		ObservationUtil.openTaskScreen();
	}

	@Override
	public int getActionId()
	{
		return(67);
	}
	
	@Override
	public boolean isVisible()
	{
		// Shown only when observations are enabled for patients. ScheduleObsMenuItem uses the same
		// condition.
		return(PatientListFactory.isObsEnabledForPatients());
	}
}
