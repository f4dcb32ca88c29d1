/*
 * A LabelSource for free-text entries made by ActivityPicker.addOption: its title is the entered
 * text, its identifier and sort key are empty, and saveData stores null for it.
 */
package app.ui.windows.screen.widget;

import app.clinical.LabelSource;

class CustomEntryOption implements LabelSource {
	final ActivityPicker owner;

	public CustomEntryOption(ActivityPicker aOwner) {
		super();
		owner = aOwner;
		text = "";
	}

	public CustomEntryOption(ActivityPicker aOwner, String aText) {
		super();
		owner = aOwner;
		text = "";

		text = aText;
	}

	private String text;

	public String getTitle() {
		return text;
	}

	public String getItemIdentifier() {
		return "";
	}

	public String getSortKey() {
		return "";
	}

	public String getQuaternaryText() {
		return null;
	}
}
