/*
 * Confirmation handler for deleting a preset: accepting passes the stored remove command to the
 * screen's deletePreset, and rejecting does nothing.
 */
package app.clinical;

class DeletePresetConfirm implements ShareDecision {
	final String presetName;
	final RecallTypesScreen screen;

	DeletePresetConfirm(RecallTypesScreen owner, String s) {
		super();
		screen = owner;
		presetName = s;
	}

	@Override
	public void accept() {
		screen.deletePreset(presetName);
	}

	@Override
	public void reject() {
	}

}
