package app.clinical;

// Called when user has named their filter preset.
class PresetNameCallback implements Callback {
	final RecallTypesScreen screen;

	PresetNameCallback(RecallTypesScreen owner) {
		super();
		screen = owner;
	}

	public void onPresetNameEntered(String s) {
		// Validation and saving are handed to SavePresetTask on the UI thread.
		ThreadUtils.runOnUi(new SavePresetTask(this, s));
	}

	@Override
	public void accept(Object result) {
		onPresetNameEntered( (String) result);
	}

}
