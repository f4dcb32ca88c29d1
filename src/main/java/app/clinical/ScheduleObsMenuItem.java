package app.clinical;

/**
 * Class implementing a menu item for scheduling observations.
 *
 */
public final class ScheduleObsMenuItem extends PxAction
{
	/**
	 * Construct a new menu item.
	 */
	public ScheduleObsMenuItem()
	{
		setName("Schedule Obs");
	}
	
	@Override
	protected void performAction()
	{
		ObservationUtil.showScheduleChooser();
	}

	@Override
	public int getActionId()
	{
		return(68);
	}
	
	@Override
	public boolean isVisible()
	{
		// Same visibility rule as RecordManualEscalationMenuItem.
		return(PatientListFactory.isObsEnabledForPatients());
	}
}
