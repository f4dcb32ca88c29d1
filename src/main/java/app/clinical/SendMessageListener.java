package app.clinical;

/**
 * Listens for a recipient being chosen from the list of providers, then opens
 * a new message task to start a new conversation with that provider.
 */
final class SendMessageListener implements Callback {

	public void onRecipientChosen(LabelSource recipient) {
		Task task = Task.newConversation();
		// The new conversation is marked dirty and bound to the background patient before the
		// message screen opens for the chosen recipient.
		task.setDirty(true);
		task.setPatient(PatientCache.getBackgroundPatient());
		MessageScreen.openWithProfessional(task, Professional.of(recipient));
	}

	@Override
	public void accept(Object item) {
		onRecipientChosen((LabelSource) item);
	}
}
