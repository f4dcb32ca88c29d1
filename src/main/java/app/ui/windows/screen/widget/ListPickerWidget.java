package app.ui.windows.screen.widget;

import app.clinical.PrunitChoice;

/**
 * Select Pickable widget.
 */
public class ListPickerWidget extends OptionListPanel {
	private String type = null;
	private boolean allowAllOptions = true;
	/**
	 * Show the add list dialog.
	 */
	@Override
	public void showAddDialog() {
		// A new dialog is built on every call, so a change to allowAllOptions takes effect the
		// next time it opens.
		ReadCodeListView listView = new ReadCodeListView();
		listView.setAllowAllOptions(allowAllOptions);
		listView.setListener(this);
		listView.onActivated();
		WidgetUtils.showPanelTitled(listView,"");
	}

	@Override
	public String getType() {
		return type;
	}
	/**
	 * Set the choice type and load its choices.
	 * 
	 * @param type
	 */
	public void setType(String type) {
		this.type = type;
		// Choices are reloaded as soon as the type changes.
		this.setListData(PrunitChoice.getChoicesOfType(type));
	}

	/**
	 * @return whether all options are allowed.
	 */
	public boolean isAllowAllOptions() {
		return allowAllOptions;
	}

	public void setAllowAllOptions(boolean allowAllOptions){
		this.allowAllOptions = allowAllOptions;
	}
}
