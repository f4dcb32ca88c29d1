/*
 * Lets the user pick recall types from a searchable list and keep selections as named presets.
 * Presets live in the map of session descriptor 60, keyed by name, each value the selected unique
 * ids joined by ';'. Each preset becomes a chip whose action and delete commands are a prefix plus
 * the name, and handleCustomButton routes these back. Saving and removing go through
 * PresetNameCallback, SavePresetTask, DeletePresetConfirm and RemovePresetTask, which call
 * savePreset, deletePreset and refreshPresets. The current selection is written to descriptor 51
 * whenever the user goes back.
 */
package app.clinical;

import java.util.Collection;
import java.util.HashMap;

/**
 * Lets the user select recall types, and save or reuse selections as named presets.
 */
public class RecallTypesScreen extends SearchableDialog {
	// Separates the ids stored in a preset; also ends each command prefix.
	private static final String SEPARATOR = ";";
	/**
	 * Each prefix ends with SEPARATOR. For example, preset 'Diabetes' gives the chip commands
	 * 'UsePreset;Diabetes' and 'RemovePreset;Diabetes'. SavePresetTask refuses names containing
	 * ';'.
	 */
	private static final String USE_PRESET_PREFIX = "UsePreset;";
	private static final String REMOVE_PRESET_PREFIX = "RemovePreset;";
	private static final String SAVE_PRESET_PREFIX = "SavePreset;";
	
	private BoxLayout2 presetPanel = null;
	
	public RecallTypesScreen() {
		setTitleTx2("Recall Types");
	}
	
	protected RecallTypeList createAdapter() {
		return new RecallTypeList(this);
	}

	@Override
	protected boolean hasSearch() {
		return true;
	}

	@Override
	protected Toggleable buildHeader() {
		BoxLayout2 panel = newFlexRow(Orientation.VERTICAL);
		presetPanel = newFlexRow(Orientation.VERTICAL);
		panel.add(presetPanel);
		ButtonWidget saveButton = newButtonWithLabel(ButtonEmphasis.HIGH_EMPHASIS, "Save Current Selection As Preset");
		saveButton.setActionCommand(SAVE_PRESET_PREFIX);
		panel.add(saveButton);
		
		return panel;
	}
	
	@Override
	protected ItemList buildToolbar() {
		// The toolbar is a RecallTypeList; several methods below cast getToolbar() back to it.
		return createAdapter();
	}
	
	@Override
	public void onShown() {
		restoreSelection();	
	}
	
	private void restoreSelection() {
		// Loads every recall type before marking the stored selection, so the selected objects are
		// among the listed items.
		DataList recallTypes = CallRecallType.getAllRecallTypes();
		RecallTypeList list = (RecallTypeList) getToolbar();
		list.setItems(recallTypes);
		selectRecallTypes(CallRecallType.getSelectedRecallTypes());
	}

	@Override
	public void onResume() {
		super.onResume();
		refreshPresets();
	}
	
	final void refreshPresets() {
		// Clearing first stops chips being duplicated when this runs again after a save or a
		// removal.
		presetPanel.clear();
		// Preset names, sorted.
		DataList names = presetStore().keyList();
		names.sort();
		
		for (int i = 0; i < names.size(); i++) {
			String s = (String) names.get(i);

			ChipView chip = new ChipView(this);
			chip.setText(s);
			
			chip.setActionCommand(USE_PRESET_PREFIX + s);
			chip.setDeleteCommand(REMOVE_PRESET_PREFIX + s);

			presetPanel.add(chip);
		}
	}

	private KeyValueMap presetStore() {
		Preference descriptor = Session2.getDescriptor(60L);
		return descriptor.getMap();
	}
	
	boolean presetExists(String s) {
		return presetStore().containsKey(s);
	}

	private void selectRecallTypes(DataList ids) {
		RecallTypeList list = (RecallTypeList) getToolbar();
		ItemCache selected = new ItemCache();
		for (int i = 0; i < ids.size(); i++) {
			String s = (String) ids.get(i);
			// The ids become objects in a new cache that replaces the list's selection, so any
			// type missing from ids ends up unselected.
			CallRecallType recallType = CallRecallType.getByUniqueId(s);
			selected.add(recallType);
		}
		list.setItemCache(selected);
	}
	

	@Override
	public boolean handleCustomButton(String actionCommand) {
		// Save is matched with equals because its command is exactly the prefix. Use and remove
		// carry a name after the prefix and are matched with startsWith. Any other command returns
		// false.
		if (actionCommand.equals(SAVE_PRESET_PREFIX)) {
			promptSavePreset();
		} else if (actionCommand.startsWith(USE_PRESET_PREFIX)) {
			usePreset(actionCommand);
		} else if (actionCommand.startsWith(REMOVE_PRESET_PREFIX)) {
			confirmDelete(actionCommand);
		}
		else {
			return false;
		}
		return true;
	}

	private void promptSavePreset() {
		StringEntryDialog.show(
				"Add Filter Preset", 
				"Preset name", 
				"You must enter a name", 
				50, 
				new PresetNameCallback(this));
	}
	
	/**
	 * Called by SavePresetTask once the name has passed its checks. For example, selected ids A
	 * and B under the name 'X' store the string 'A;B' at key 'X'.
	 */
	void savePreset(String s) {
		DataList ids = currentSelectionIds();
	
		Preference descriptor = Session2.getDescriptor(60L);
		HashMap map = descriptor.getMap();
		map.put(s, DataList.join((Collection) ids,SEPARATOR));
		descriptor.setMap(map);
		Session2.saveDescriptor(descriptor);
		refreshPresets();
	}
	
	/**
	 * s is the whole 'RemovePreset;name' command; RemovePresetTask strips the prefix later.
	 */
	private void confirmDelete(String s) {
		Messages.showConfirm(
				new DeletePresetConfirm(this, s), 
				"Are you sure you want to delete this preset?", 
				null);
	}
	
	final void deletePreset(String s) {
		ThreadUtils.runOnUi(new RemovePresetTask(this, s));
	}
	
	/**
	 * For example, 'UsePreset;Diabetes' looks up 'Diabetes', splits its stored 'A;B' into [A, B]
	 * and selects those types. notifyItemsChanged then redraws the cards.
	 */
	private void usePreset(String s) {
		String presetName = StringUtils.removePrefix(s,USE_PRESET_PREFIX);
		selectRecallTypes(StringUtils.split((String) presetStore().get(presetName),SEPARATOR));
		((RecallTypeList) getToolbar()).notifyItemsChanged();
	}
	
	@Override
	public boolean allowsBack() {
		// Going back stores the current selection and is never blocked.
		saveCurrentSelection();
		return true;
	}

	private void saveCurrentSelection() {
		DataList ids = currentSelectionIds();
		Preference descriptor = Session2.getDescriptor(51L);
		descriptor.setList(ids);
		descriptor.setString("");
		Session2.saveDescriptor(descriptor);
	}

	private DataList currentSelectionIds() {
		DataList selected = ((RecallTypeList) getToolbar()).getItemCache().toList();
		DataList ids = new DataList();
		for (int i = 0; i < selected.size(); i++) {
			CallRecallType recallType = (CallRecallType) selected.get(i);
			// addIfAbsent keeps each id only once.
			ids.addIfAbsent(recallType.getUniqueId());
		}
		return ids;
	}
}
