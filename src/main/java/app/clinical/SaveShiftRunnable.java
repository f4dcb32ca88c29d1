package app.clinical;

/**
 * Saves the shift details of the shift screen (queues their uploads) in the background; a failure
 * is marked for SaveShiftFailureRunnable, which runs afterwards.
 */
final class SaveShiftRunnable implements Runnable
{
	final ShiftDetailsScreen screen;
	final DataList saveList;

	SaveShiftRunnable(ShiftDetailsScreen screen, DataList saveList)
	{
		this.screen = screen;
		this.saveList = saveList;
	}

	@Override
	public void run()
	{
		for (int i = 0; i < saveList.size(); i++)
		{
			ShiftDetail detail = (ShiftDetail) saveList.get(i);
			if (!SaveEntityJob.saveEntity(detail))
			{
				DiagnosticLog.logErrorMessage("Failed to save shift detail " + detail.getUniqueId());
				SaveShiftFailureRunnable.markFailed(screen);
			}
		}
	}
}
