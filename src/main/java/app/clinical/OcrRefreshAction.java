/*
 * Redraws the review screen after OCR: the messages first, then one row per extracted code.
 */
package app.clinical;

class OcrRefreshAction implements Runnable
	{
	final OcrCodeReviewScreen screen;

	OcrRefreshAction(OcrCodeReviewScreen screen)
		{
		this.screen = screen;
		}

	@Override
	public void run()
		{
		this.screen.refreshMessages();
		this.screen.refreshCodeRows();
		}

	}
