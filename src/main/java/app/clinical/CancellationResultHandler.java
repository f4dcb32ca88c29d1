/*
 * Callback for the cancellation save result: on true it shows a translated success dialog that
 * CloseDialogAction dismisses by popping the screen.
 */
package app.clinical;

class CancellationResultHandler implements Callback<Boolean>
	{
	final CancelReasonListener owner;

	CancellationResultHandler(CancelReasonListener owner)
		{
		this.owner = owner;
		}

	@Override
	public void accept(Boolean result)
		{
		if (result)
			{
			Messages.showMessage(TranslationCalls.translate("Cancellation successful."),
					"px.mw.core.message_util.generic_dialog",
					new CloseDialogAction(this));
			}
		}

	}
