/*
 * Checks a newly entered preset name on the UI thread. Names containing ';' or already stored are
 * refused with a message; otherwise the screen saves the selection under that name.
 */
package app.clinical;

class SavePresetTask implements Runnable {
	final String presetName;
	final PresetNameCallback callback;

	SavePresetTask(PresetNameCallback nameCallback, String s) {
		super();
		callback = nameCallback;
		presetName = s;
	}

	@Override
	public void run() {
		if (presetName.contains(";") || callback.screen.presetExists(presetName) ) {
		    Messages.showFormatted("The name '{0}' is invalid or already in use", new Object[]{presetName});
		} else {
			callback.screen.savePreset(presetName);
		}
	}
}
