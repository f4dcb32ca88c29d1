/*
 * On the UI thread, strips the 'RemovePreset;' prefix from the stored command, removes that name
 * from descriptor 60's map, saves the descriptor and rebuilds the screen's preset chips.
 */
package app.clinical;

import java.util.HashMap;

class RemovePresetTask implements Runnable {
	final String presetName;
	final RecallTypesScreen screen;

	RemovePresetTask(RecallTypesScreen owner, String s) {
		super();
		screen = owner;
		presetName = s;
	}

	@Override
	public void run() {
		String s = StringUtils.removePrefix(presetName, "RemovePreset;");
		Preference descriptor = Session2.getDescriptor(60L);
		HashMap map = descriptor.getMap();
		map.remove(s);
		descriptor.setMap(map);
		Session2.saveDescriptor(descriptor);
		screen.refreshPresets();
	}
}
