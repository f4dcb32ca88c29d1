/*
 * Runs after the patient save completes and finishes the documents screen.
 */
package app.clinical;

class DocumentsSaveAction implements Runnable
	{
	final DocumentsScreen screen;

	DocumentsSaveAction(DocumentsScreen screen)
		{
		this.screen = screen;
		}

	@Override
	public void run()
		{
		this.screen.finish();
		}

	}
