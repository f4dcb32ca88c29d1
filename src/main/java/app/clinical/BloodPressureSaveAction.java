/*
 * Runs after the patient save completes and finishes the blood pressure screen.
 */
package app.clinical;

class BloodPressureSaveAction implements Runnable
	{
	final BloodPressureScreen screen;

	BloodPressureSaveAction(BloodPressureScreen screen)
		{
		this.screen = screen;
		}

	@Override
	public void run()
		{
		this.screen.finish();
		}

	}
