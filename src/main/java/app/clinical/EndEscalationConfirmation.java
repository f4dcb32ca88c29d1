package app.clinical;

/**
 * Confirmation handler for ending an escalation: accepting opens the outcome screen with the
 * caller's save and cancel actions, and rejecting does nothing.
 */
final class EndEscalationConfirmation implements ShareDecision
{
	final Escalation escalation;
	final Runnable onConfirm;
	final Runnable onCancel;

	EndEscalationConfirmation(Escalation escalation,
		Runnable onConfirm, Runnable onCancel)
	{
		this.escalation=escalation;
		this.onConfirm=onConfirm;
		this.onCancel=onCancel;
	}
	
	@Override
	public void accept()
	{
		ScreenNavigator.pushScreen(new EscalationOutcomeScreen(escalation,
			onConfirm,onCancel));
	}

	@Override
	public void reject() {}
}
