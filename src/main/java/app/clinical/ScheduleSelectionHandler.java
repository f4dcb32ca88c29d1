/*
 * Receives the tag chosen in the schedule chooser. It shows a message and stops when the current
 * patient already has scheduled actions for the tag; otherwise it schedules the action after any
 * scoring-group age confirmation.
 */
package app.clinical;

import java.util.Collection;

final class ScheduleSelectionHandler implements Callback
{
	public void handleSelection(UniqueTag action)
	{
		Patient patient = PatientCache.getCurrentPatient();
		DataList schedule = patient.findScheduledActions(action);
		
		if (!CollectionUtils.isEmpty((Collection) schedule))
		{
			Messages.showInfo("This patient is already scheduled for this observation.");
			return;
		}

		ObservationUtil.runIfNotScored(action, patient, new ScheduleAddRunnable(this, action));
	}

	@Override
	public void accept(Object p1) 
	{
		handleSelection((UniqueTag) p1);
	}
}
