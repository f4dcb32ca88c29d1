/*
 * Runs after the patient save completes and finishes the record entry screen.
 */
package app.clinical;

class RecordSaveAction implements Runnable
	{
	final RecordEntryScreen screen;

	RecordSaveAction(RecordEntryScreen screen)
		{
		this.screen = screen;
		}

	@Override
	public void run()
		{
		this.screen.finish();
		}

	}
