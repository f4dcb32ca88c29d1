/*
 * After the OCR review save finishes, pops the review screen and then runs the full history menu
 * item.
 */
package app.clinical;

class SaveCompleteAction implements Runnable
	{
	final OcrCodeReviewScreen screen;

	SaveCompleteAction(OcrCodeReviewScreen screen)
		{
		this.screen = screen;
		}

	@Override
	public void run()
		{
		ScreenNavigator.popScreen();
		MenuItems.fullHistoryItem.perform();
		}

	}
