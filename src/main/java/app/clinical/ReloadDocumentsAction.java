/*
 * Reruns the OCR consent check on the DocumentsScreen held by its prompt callback.
 */
package app.clinical;

class ReloadDocumentsAction implements Runnable
	{
	final OcrPrivacyCallback prompt;

	ReloadDocumentsAction(OcrPrivacyCallback prompt)
		{
		this.prompt = prompt;
		}

	@Override
	public void run()
		{
		this.prompt.screen.checkOcrPrivacy();
		}

	}
