package app.clinical;

import java.util.Collections;
import java.util.Set;
import java.util.WeakHashMap;

/**
 * Runs on the UI thread after a shift save: tells the user when SaveShiftRunnable could not save
 * the shift.
 */
final class SaveShiftFailureRunnable implements Runnable
{
	private static final Set<ShiftDetailsScreen> FAILED = Collections.synchronizedSet(Collections.newSetFromMap(new WeakHashMap<>()));

	final ShiftDetailsScreen screen;

	SaveShiftFailureRunnable(ShiftDetailsScreen screen)
	{
		this.screen = screen;
	}

	static void markFailed(ShiftDetailsScreen screen)
	{
		FAILED.add(screen);
	}

	@Override
	public void run()
	{
		if (FAILED.remove(screen))
		{
			Messages.showError("The shift details could not be saved. Please try again.");
		}
	}
}
