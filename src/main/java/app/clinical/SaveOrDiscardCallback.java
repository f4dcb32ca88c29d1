/*
 * Answer to the leave-review prompt: accept finishes the patient without adding codes, and reject
 * does nothing, so the screen stays.
 */
package app.clinical;

class SaveOrDiscardCallback implements ShareDecision
	{
	final OcrCodeReviewScreen screen;

	SaveOrDiscardCallback(OcrCodeReviewScreen screen)
		{
		this.screen = screen;
		}

	@Override
	public void accept()
		{
		this.screen.returnToRecord();
		}

	@Override
	public void reject()
		{
		}

	}
